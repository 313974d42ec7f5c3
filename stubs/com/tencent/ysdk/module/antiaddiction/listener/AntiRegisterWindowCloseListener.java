package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the callback when the real-name registration window closes.
 */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
