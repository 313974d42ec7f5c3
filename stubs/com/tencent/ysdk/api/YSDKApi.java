package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.AntiAddictManager;
import com.tencent.ysdk.shell.LoginEventBus;

import java.util.UUID;

/**
 * Stand-in for the platform SDK's API (YSDK: sign-in, payment, anti-addiction service), which is
 * not part of this project. A login signs the player in as a local account of the chosen platform
 * and keeps it as the login record; the billing answers unpaid; anti-addiction instructions and
 * login results go out through the shell's AntiAddictManager and LoginEventBus.
 */
public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static UserLoginRet record;
    private static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
    /** the billing service's answer: never paid here */
    private static boolean paid = false;

    /**
     * Empty here, as is start(): the real SDK sets itself up in init, while this stub needs no
     * setup.
     */
    public static void init(boolean autoLogin) {
    }

    public static void start() {
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
        LoginEventBus.getInstance().setUserListener(listener);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictManager.getInstance().setAntiAddictListener(listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    /**
     * Unlike the real SDK, which signs in through the QQ or WeChat app or page, this signs in at
     * once. It uses fresh random tokens and an open_id of "local_" plus the lower-cased platform
     * name, such as local_qq.
     */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 0;
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = "local_" + platform.name().toLowerCase();
        ret.access_token = UUID.randomUUID().toString();
        ret.pay_token = UUID.randomUUID().toString();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        record = ret;
        UserLoginRet result = new UserLoginRet();
        getLoginRecord(result);
        LoginEventBus.getInstance().notifyLoginResult(result);
    }

    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        login(config.getLoginPlatforms()[0]);
        UserLoginRet result = new UserLoginRet();
        getLoginRecord(result);
        callback.onYsdkLoginSuccess(result, new IYsdkLoginController() {
            @Override
            public void onGameLoginSuccess() {
                Log.d(TAG, "game login success");
            }
        });
    }

    public static void logout() {
        record = null;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.flag = -1;
            return;
        }
        ret.ret = record.ret;
        ret.flag = record.flag;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.access_token = record.access_token;
        ret.pay_token = record.pay_token;
        ret.pf = record.pf;
        ret.pf_key = record.pf_key;
    }

    public static void setAntiAddictGameStart() {
        AntiAddictManager.getInstance().onGameStart();
    }

    public static void setAntiAddictGameEnd() {
        AntiAddictManager.getInstance().onGameEnd();
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long executeTime) {
        Log.d(TAG, "reportAntiAddictExecute type=" + ret.type + " title=" + ret.title + " time=" + executeTime);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    /**
     * WeChat's intent: the same account (or none named) keeps the login (3302), another
     * account is 3303.
     */
    public static void handleIntent(Intent intent) {
        WakeupRet ret = new WakeupRet();
        ret.open_id = intent.getStringExtra("openid");
        boolean same = ret.open_id == null || record != null && ret.open_id.equals(record.open_id);
        ret.flag = same ? 3302 : 3303;
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
        }
    }

    /**
     * No login record means no pay token: flag 3100.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, PayListener listener) {
        // Unlike the real SDK, no payment screen opens: the listener is called before this
        // returns. With a login record, payState is 1 (unpaid) unless the private paid flag is
        // set, in which case realSaveNum is saveValue parsed as an int.
        PayRet ret = new PayRet();
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
        } else {
            ret.ret = 0;
            ret.flag = 0;
            ret.payState = paid ? 0 : 1;
            if (paid) {
                ret.realSaveNum = Integer.parseInt(saveValue);
                ret.ysdkExtInfo = ysdkExtInfo;
            }
        }
        listener.OnPayNotify(ret);
    }
}
