package com.tencent.ysdk.framework.login;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: what the game tells the login UI.
 */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
