package com.tencent.ysdk.module.bugly;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the crash report callbacks.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
