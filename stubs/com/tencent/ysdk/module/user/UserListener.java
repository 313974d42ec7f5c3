package com.tencent.ysdk.module.user;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the account callbacks.
 */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
