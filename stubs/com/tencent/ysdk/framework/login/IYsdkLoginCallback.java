package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the login UI's callback.
 */
public interface IYsdkLoginCallback {
    void onYsdkLoginSuccess(UserLoginRet info, IYsdkLoginController controller);

    boolean onYsdkLoginFail(UserLoginRet info);

    void onYsdkLoginKickOut(UserLoginRet info);

    void onYsdkLoginUiClose(UserLoginRet info);

    void onAntiAddictionLoginLimit(AntiAddictRet info);

    void onAntiAddictionTimeLimit(AntiAddictRet info);
}
