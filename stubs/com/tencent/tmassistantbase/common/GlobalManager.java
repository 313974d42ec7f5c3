package com.tencent.tmassistantbase.common;

/**
 * Stand-in for the app store download SDK (tmassistantbase): the log switch and the server mode. The update
 * service's base URL is the system property tmselfupdate.server, or tmselfupdate.server.debug in debug mode
 * (1) when that is set.
 */
public class GlobalManager {
    private static final GlobalManager sInstance = new GlobalManager();
    private volatile boolean mLogEnabled = true;
    private volatile int mServerType;

    public static GlobalManager self() {
        return sInstance;
    }

    public void switchLog(boolean enable) {
        mLogEnabled = enable;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public void setServerTypeDebugMode(int serverType) {
        mServerType = serverType;
    }

    public String getServerUrl() {
        String release = System.getProperty("tmselfupdate.server");
        return mServerType == 1 ? System.getProperty("tmselfupdate.server.debug", release) : release;
    }
}
