package com.tencent.ysdk.libware.file;

import android.util.Log;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: its logger, handing on to android.util.Log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
