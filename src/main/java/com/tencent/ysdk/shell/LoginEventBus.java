/*
 * Passes login results from a process-wide singleton to the single UserListener set last. Each
 * result is logged first and is dropped after logging when no listener is set.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * 登录结果分发：交给游戏注册的UserListener
 */
public class LoginEventBus {
    private static final LoginEventBus instance = new LoginEventBus();
    private UserListener userListener;

    public static LoginEventBus getInstance() {
        return instance;
    }

    public void setUserListener(UserListener listener) {
        // A later call replaces the earlier listener, and passing null stops delivery.
        userListener = listener;
    }

    public void notifyLoginResult(UserLoginRet ret) {
        ShellLog.log("LoginEventBus", "notifyLoginResult flag=" + ret.flag + " msg=" + ret.msg);
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }
}
