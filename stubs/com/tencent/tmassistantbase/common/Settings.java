package com.tencent.tmassistantbase.common;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store download SDK (tmassistantbase): its settings; only the device models on which
 * the store may not be used for updates (empty until something adds to it).
 */
public class Settings {
    private static final Settings sInstance = new Settings();
    private final Set<String> mBlackList = new HashSet<>();

    public static Settings get() {
        return sInstance;
    }

    public Set<String> getBlackList() {
        return mBlackList;
    }
}
