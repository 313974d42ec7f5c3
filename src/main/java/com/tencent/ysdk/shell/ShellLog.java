/*
 * Writes shell log messages at Android debug level under the caller's tag.
 */
package com.tencent.ysdk.shell;

import android.util.Log;

/**
 * 壳日志
 */
public class ShellLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
