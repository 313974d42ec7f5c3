/*
 * Receives YSDK login, wake-up, payment, crash-report and anti-addiction callbacks, and turns each
 * one into actions on the TencentSdk passed to the constructor. A successful login reads the
 * stored login record to set the platform and log into the game. A failed login maps the flag to a
 * message, shows it and logs out. A completed payment is written to a file and handed to a
 * PostOrder. Anti-addiction notices with ret 0 open either an alert dialog or a web popup, and a
 * static flag stops a second notice from opening while one is still showing.
 */
package org.zenvenix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.liujin.tencentlib.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 各种回调委托
 */
public class YSDKCallback implements BuglyListener, UserListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener, IYsdkLoginCallback {
    private static final String TAG = "YSDKCallback";
    /**
     * Every callback acts through this object, so it must be non-null from construction on.
     */
    private TencentSdk sdk;

    public YSDKCallback(TencentSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d(TAG, "OnLoginNotify");
        //关闭登陆框后不执行登陆操作
        if (!sdk.BLogin)
            return;
        // flag为回调状态码
        if (ret.flag == 0) {     // 登录成功
            dealLoginSuccess();
            // Anti-addiction game start is reported for every login type except 2.
            if (ret.getLoginType() != 2) {
                YSDKApi.setAntiAddictGameStart();
            }
        } else { // 登录取消或失败
            // Any nonzero flag, cancellation included, goes through dealLoginError and so ends in
            // a logout.
            dealLoginError(ret.flag);
        }
    }

    /**
     * Fills a fresh UserLoginRet from YSDK's stored login record, so the platform, open id and
     * access token come from that record and not from the notify argument. The platform is set
     * before LoginGame is called.
     */
    private void dealLoginSuccess() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        sdk.SetPlatform(ePlatform.getEnum(ret.platform), false);
        sdk.LoginGame(ret.open_id, ret.getAccessToken());
    }

    /**
     * Maps a YSDK error flag to a user message. For example, 2000 gives the WeChat-not-installed
     * text. Flags not listed leave strErr empty, so no dialog is shown.
     */
    private void dealLoginError(int nError) {
        String strErr = "";
        switch (nError) {
            case 1004:
                strErr = "手机未安装手Q，请安装后重试";
                break;
            case 2000:
                strErr = "手机未安装微信，请安装后重试";
                break;
            case 1005:
                strErr = "手机手Q版本太低，请升级后重试";
                break;
            case 2001:
                strErr = "手机微信版本太低，请升级后重试";
                break;
            case 3105:
                strErr = "您已退出登录，请重新登录";
                break;
            case 3103:
                strErr = "您的账号没有进行实名认证，请完成实名认证后重试";
                break;
            case 3104:
                strErr = "免登录校验失败，请重启重试";
                break;
            case 3101:
                strErr = "您的账号没有进行实名认证，请实名认证后重试";
                break;
            case 1002:
                strErr = "QQ登录失败，请重试";
                break;
            case 1001:
                strErr = "用户取消授权，请重试";
                break;
            case 1003:
                strErr = "QQ登录异常，请重试";
                break;
            case 2004:
                strErr = "微信登录失败，请重试";
                break;
            default:
                break;
        }

        if (!strErr.isEmpty())
            sdk.showDialog("提示", strErr);

        // Logout runs whether or not a message was shown, so every failed or cancelled login
        // leaves the SDK logged out.
        sdk.sdklogout();
    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(TAG, "OnWakeupNotify");
        // ios叫拉起，Android叫唤醒，统一叫唤醒。
        if (3302 == ret.flag) {
            // 保持当前登录态
        } else if (3303 == ret.flag) {
            // Only flag 3302 keeps the current session; 3303, 3301 and every other flag log out.
            sdk.sdklogout();
        } else if (3301 == ret.flag) {
            sdk.sdklogout();
        } else {
            sdk.sdklogout();
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        Log.d(TAG, "OnRelationNotify");
    }

    @Override
    public String OnCrashExtMessageNotify() {
        //此处游戏补充crash时上报的额外信息
        Log.d("xiayi", String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));

        // The extra crash text is stamped with the device's local time in yyyy-MM-dd HH:mm:ss
        // form.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + dateFormat.format(date);
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // No extra binary data is attached to crash reports.
        return null;
    }


    @Override
    public void OnPayNotify(PayRet ret) {
        Log.d("xiayi", ret.toString());
        // 支付完成回调
        if (ret.ret == 0) {
            // The order is recorded only when both ret.ret and payState are 0; other pay states
            // are ignored.
            if (ret.payState == 0) {
                // 支付成功，记录订单并通知服务端
                UserLoginRet loginInfo = new UserLoginRet();
                YSDKApi.getLoginRecord(loginInfo);
                // The order record is in query-string form (orderid, openid, money), built from
                // ysdkExtInfo, the current login's open id and realSaveNum.
                String content = "orderid=" + ret.ysdkExtInfo + "&openid=" + loginInfo.open_id + "&money=" + ret.realSaveNum;
                AppUtils.doUpdateFile(content, loginInfo.open_id, true);
                // PostOrder takes the pay token, pf and pf_key from the same login record, and is
                // started as soon as it is created.
                PostOrder postOrder = new PostOrder(loginInfo.open_id, loginInfo.getPayToken(), loginInfo.pf, loginInfo.pf_key);
                postOrder.start();
            }
        } else if (ret.flag == 3100) {    //  支付token失败， 跳转登录
            sdk.sdklogout();
        }
    }

    //以下为防沉迷回调
    public static boolean mAntiAddictExecuteState = false;

    /**
     * 登陆限制通知
     *
     * @param ret 登陆防沉迷限制回包
     */
    @Override
    public void onLoginLimitNotify(final AntiAddictRet ret) {

        if (ret.ret == 0) //只处理防沉迷返回正常的情况，其他错误码不处理
        {
            executeInstruction(ret);
        }
    }

    /**
     * 时长限制通知
     *
     * @param ret 游戏内防沉迷限制回包
     */
    @Override
    public void onTimeLimitNotify(final AntiAddictRet ret) {

        // Same filter as the login-limit notice: only ret 0 reaches executeInstruction.
        if (ret.ret == 0) {
            executeInstruction(ret);
        }
    }


    /**
     * Types 1 and 2 show a non-cancelable alert; type 3 shows a web popup; any other type does
     * nothing. Each path sets the static flag before showing and reports the execution to YSDK
     * after. Only the dialog button or the popup close button clears the flag, so notices that
     * arrive meanwhile are dropped, not queued.
     */
    public void executeInstruction(final AntiAddictRet ret) {
        // Copied into a final local so the close listener can read it later.
        final int modal = ret.modal;
        int type = ret.type;
        if (type == 1 || type == 2) {
            if (!mAntiAddictExecuteState) //判断是否已经弹窗，防止重复弹窗
            {
                changeExecuteState(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(sdk.getGameActivity());
                builder.setTitle(ret.title);
                builder.setMessage(ret.content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Type 2 logs out when acknowledged; type 1 only closes the dialog.
                        if (ret.type == 2) {
                            sdk.sdklogout();
                        }
                        changeExecuteState(false);
                    }
                });
                // Since the dialog cannot be cancelled, its button is the only path that clears
                // the flag.
                builder.setCancelable(false);
                builder.show();//弹出窗口
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
        } else if (type == 3) {
            if (!mAntiAddictExecuteState) {
                changeExecuteState(true);
                View contentView = View.inflate(this.sdk.getGameActivity(), R.layout.pop_window_web_layout, null);
                WebView webView = contentView.findViewById(R.id.pop_window_webview);
                final Button close_btn = contentView.findViewById(R.id.pop_window_close);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(ret.url);
                // The popup is a fixed 1000 by 1000 pixels, whatever the screen size.
                final PopupWindow popupWindow = new PopupWindow(contentView, 1000, 1000);
                popupWindow.setTouchable(true);
                // Outside touches do not close the popup, so the close button is the only way to
                // clear the flag on this path.
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modal == 1)//强制模式下退出登陆
                        {
                            sdk.sdklogout();
                        }
                        // Dismissal and flag reset happen on every close, in forced mode or not.
                        popupWindow.dismiss();
                        changeExecuteState(false);
                    }
                });
                popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0); //显示在屏幕中间
                YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
            }
        }
    }

    /**
     * The flag is static, so this guard is shared by all YSDKCallback instances.
     */
    private void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * AntiRegisterWindowCloseListener 回调接口实现 ――游戏防沉迷 start
     ***/
    @Override
    public void onWindowClose() {
        // Shown when the real-name registration window is closed.
        sdk.showDialog("游戏温馨提示", "根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。");
    }
    /**** AntiRegisterWindowCloseListener 回调接口实现 ――游戏防沉迷 end **/


    /****
     * IYsdkLoginCallback 登录回调接口实现 start
     ***/
    @Override
    public void onYsdkLoginSuccess(UserLoginRet info, IYsdkLoginController controller) {
        // Game login success is passed to the controller first; the rest only logs.
        controller.onGameLoginSuccess();
        Log.d("YSDKCallback", "onYsdkLoginSuccess");
        // 登录平台标识
        Log.d("YSDKCallback", "platform" + info.platform);
        // 渠道号
        Log.d("YSDKCallback", "sdkNum" + this.sdk.getSDKNum());
        Log.d("YSDKCallback", "playerId" + this.sdk.getPlayerId());
    }

    @Override
    public boolean onYsdkLoginFail(UserLoginRet info) {
        // Reuses dealLoginError, so this failure also shows the mapped message and logs out.
        dealLoginError(info.flag);
        Log.d("YSDKCallback", "onYsdkLoginFail");
        return false;
    }

    @Override
    public void onYsdkLoginKickOut(UserLoginRet info) {
        // Kick-out, UI close and the two anti-addiction controller callbacks only log; popups come
        // from onLoginLimitNotify and onTimeLimitNotify instead.
        Log.d("YSDKCallback", "onYsdkLoginKickOut");
    }

    @Override
    public void onYsdkLoginUiClose(UserLoginRet info) {
        Log.d("YSDKCallback", "onYsdkLoginUiClose");
    }

    @Override
    public void onAntiAddictionLoginLimit(AntiAddictRet info) {
        Log.d("YSDKCallback", "onAntiAddictionLoginLimit");
    }

    @Override
    public void onAntiAddictionTimeLimit(AntiAddictRet info) {
        Log.d("YSDKCallback", "onAntiAddictionTimeLimit");
    }
}
