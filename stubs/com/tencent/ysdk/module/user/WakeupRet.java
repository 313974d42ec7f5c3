package com.tencent.ysdk.module.user;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: a wakeup by another app (QQ, WeChat).
 */
public class WakeupRet {
    public int flag;
    public String open_id;
}
