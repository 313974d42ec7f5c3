package com.tencent.tmassistantbase.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the app store download SDK (tmassistantbase): the handler of its background thread.
 */
public class HandlerUtils {
    private static Handler sHandler;

    public static synchronized Handler getDefaulHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("tmassistant-default");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
