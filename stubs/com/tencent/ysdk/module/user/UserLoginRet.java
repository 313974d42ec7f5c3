package com.tencent.ysdk.module.user;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: a login result or record.
 */
public class UserLoginRet {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String access_token = "";
    public String pay_token = "";
    private int loginType;

    public String getAccessToken() {
        return access_token;
    }

    public String getPayToken() {
        return pay_token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
