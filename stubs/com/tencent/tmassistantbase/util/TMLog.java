package com.tencent.tmassistantbase.util;

import android.util.Log;

import com.tencent.tmassistantbase.common.GlobalManager;

/**
 * Stand-in for the app store download SDK (tmassistantbase): its logger, handing on to android.util.Log while
 * the log switch is on.
 */
public class TMLog {
    public static void i(String tag, String msg) {
        if (GlobalManager.self().isLogEnabled()) Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (GlobalManager.self().isLogEnabled()) Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (GlobalManager.self().isLogEnabled()) Log.d(tag, msg);
    }
}
