/*
 * Builds a floating debug panel that shows the current environment and config text. It lets a
 * tester switch or clear the environment, copy the config text and remove the floating icon, and
 * it fakes anti-addiction instructions and a failed login-refresh result. The constructor inflates
 * the layout and registers this one listener on every control. show attaches the panel to the
 * window manager from DebugConfig and dismiss detaches it. Each click then goes to DebugConfig, to
 * AntiAddictManager through showAntiAddictTip, or to LoginEventBus.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugConfigView extends LinearLayout implements View.OnClickListener {

    /**
     * Sent as the url field of every simulated anti-addiction instruction, for both the login and
     * the in-game buttons.
     */
    private static final String DEBUG_TIP_URL = "https://guardian.example///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=OPEN_ID_PLACEHOLDER\\u0026hpappid=APP_ID_PLACEHOLDER\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";

    /**
     * Fetched from DebugConfig on each show and kept here, so that dismiss removes the view
     * through the same manager it was added to.
     */
    private WindowManager windowManager;


    private Button closeButton;
    private Button formalButton;
    private Button testButton;
    private Button clearButton;
    private TextView infoText;
    private Button copyButton;
    private View loginTimerView;//用于刷新登录接口
    /**
     * A TextView, but it is clicked like the buttons and handled in onClick as the
     * remove-floating-icon action.
     */
    private TextView removeIconView;

    //login接口
    private Button loginTipsButton;
    private Button loginLogoutButton;
    private Button loginOpenUrlOneButton;
    private Button loginOpenUrlTwoButton;
    //时长
    private Button timeTipsButton;
    private Button timeLogoutButton;
    private Button timeOpenUrlOneButton;
    private Button timeOpenUrlTwoButton;


    /**
     * Each view is looked up by resource name through ResourceHelper. Every one of these names
     * must exist in the inflated layout, because findViewById returns null for a missing id and
     * the setOnClickListener calls below would then throw.
     */
    public DebugConfigView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("com_tencent_ysdk_debug_config_view_v2"), this);

        closeButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_close_button"));
        formalButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_formal_button"));
        testButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_test_button"));
        clearButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_clear_button"));
        infoText = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_info_text"));
        copyButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_copy_button"));
        removeIconView = findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_remove_icon"));

        // Login是登录时的防沉迷接口
        loginTipsButton =  this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
        loginLogoutButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"))    ;
        loginOpenUrlOneButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
        loginOpenUrlTwoButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));

        // time是游戏中的防沉迷接口
        timeTipsButton =  this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
        timeLogoutButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"))    ;
        timeOpenUrlOneButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
        timeOpenUrlTwoButton = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));
        loginTimerView  = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_timer_login"));//用于定时刷新登录态

        ((TextView) this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_env_val"))).setText(EnvHelper.getEnvName());

        // The panel itself is also a click target; a click on its background reaches onClick,
        // matches no branch and does nothing.
        this.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIconView.setOnClickListener(this);

        //Login防沉迷监听
        loginTipsButton.setOnClickListener(this);
        loginLogoutButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);
        //time出防沉迷监听
        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);
        //刷新登录态
        loginTimerView.setOnClickListener(this);

        setGravity(Gravity.LEFT | Gravity.START);  // 内容靠起始边对齐
    }



    /**
     * Packs the fields into a JSON object under the keys type, title, msg, modal, ruleFamily and
     * url. It wraps that as a single instruction inside an AntiAddictRet with an empty second
     * argument and dispatches it for the scene; onClick passes 1 for the login buttons and 2 for
     * the in-game timing buttons.
     */
    private void showAntiAddictTip(int scene, int type, String title, String msg, int modal, String ruleFamily, String url) {
        try {
            JSONObject testJson = new JSONObject();
            testJson.put("type",type);
            testJson.put("title",title);
            testJson.put("msg",msg);
            testJson.put("modal",modal);
            testJson.put("ruleFamily", ruleFamily);
            testJson.put("url",url);

            SingleInstructionModel testModel = new SingleInstructionModel(testJson);
            AntiAddictRet antiaddictRet = new AntiAddictRet(testModel, "");
            AntiAddictManager.getInstance().dispatchInstruction(scene, antiaddictRet);
        } catch (JSONException e) {
            ShellLog.log("DebugConfigView", "模拟防沉迷指令下发异常");
            ShellLog.log("DebugConfigView", e.getLocalizedMessage());
        }
    }

    /**
     * Read at click time, so the tip text carries whatever play time the manager holds at that
     * moment.
     */
    private int getPlayedSeconds() {
        return AntiAddictManager.getInstance().getTodayPlaySeconds();
    }

    /**
     * A no-op until show has fetched a window manager.
     */
    public void dismiss() {
        if (windowManager != null)
            windowManager.removeView(this);
    }

    /**
     * Refreshes the domain and config text on each call, so that reopening the panel shows current
     * values, then builds wrap-content, translucent, panel-type layout params.
     */
    public void show() {
        // Any Throwable in this block, such as a null window manager or a rejected addView, is
        // swallowed, and the panel then stays hidden with no message.
        try {
            TextView currentDomainText = this.findViewById(ResourceHelper.getId("com_tencent_ysdk_debug_config_current_domain_text"));
            currentDomainText.setText(DebugConfig.getInstance().getCurrentDomain());
            infoText.setText(DebugConfig.getInstance().getConfigInfo());
            windowManager = DebugConfig.getInstance().getWindowManager();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            // An attached view has a parent, so repeated show calls update the existing window
            // entry instead of adding the view a second time.
            if (this.getParent() == null) {
                windowManager.addView(this, layoutParams);
            } else {
                windowManager.updateViewLayout(this, layoutParams);
            }
        } catch (Throwable t) {
            // 展示失败时忽略
        }
    }


    /**
     * Matches the clicked view by reference in one if-else chain, so each click runs at most one
     * branch.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == testButton) {
            // The switch and clear calls only change the stored DebugConfig state; as the toasts
            // say, the new environment applies after the app restarts.
            DebugConfig.getInstance().switchToTestEnv();
            Toast.makeText(ShellContextHolder.getInstance().getApplication(), "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == formalButton) {
            DebugConfig.getInstance().switchToFormalEnv();
            Toast.makeText(ShellContextHolder.getInstance().getApplication(), "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == clearButton) {
            DebugConfig.getInstance().clearEnvConfig();
            Toast.makeText(ShellContextHolder.getInstance().getApplication(), "已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == copyButton) {
            // Newlines in the config text become commas before copying, so "a\nb" is copied as
            // "a,b".
            DebugConfig.getInstance().copyToClipboard(DebugConfig.getInstance().getConfigInfo().replace("\n", ","));
            Toast.makeText(ShellContextHolder.getInstance().getApplication(), "已复制进剪切板", Toast.LENGTH_LONG).show();
        } else if (v == removeIconView) {
            DebugConfig.getInstance().removeFloatingIcon();
            Toast.makeText(ShellContextHolder.getInstance().getApplication(), "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
        }else if(v == loginTipsButton){
            // Login scene with type 1 and modal 0; the message includes the current play time.
            String msg =  "您今天的游戏时长为"+getPlayedSeconds()+"秒(后台返回时长，每5分钟刷新一次)，" +
                    "为了您的健康着想，建议您适当休息，适度游戏。";
            String family = "xg_work_tip";
            showAntiAddictTip(1,1,"登录-游戏温馨提示",msg,0,family,DEBUG_TIP_URL);
        }else if(v == loginLogoutButton){
            // Same login scene, with type 2 and modal 1 and the no-play rule family.
            String msg =  "您今天的游戏时长为"+getPlayedSeconds()+"秒(后台返回时长，每5分钟刷新一次)，" +
                    "根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，" +
                    "仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
            String family = "xg_work_noplay";
            showAntiAddictTip(1,2,"登录-游戏温馨提示",msg,1,family,DEBUG_TIP_URL);
        }else if(v == loginOpenUrlOneButton){
            // Both open-url login buttons send type 3 and differ only in modal (0 here, 1 below)
            // and in rule family.
            String msg =  "登录时长OPENURl==1";
            String family = "xg_holiday_tip";
            showAntiAddictTip(1,3,"登录-游戏温馨提示",msg,0,family,DEBUG_TIP_URL);
        }else if(v == loginOpenUrlTwoButton){
            String msg =  "登录时长OPENURl != 1";
            String family = "xg_holiday_noplay";
            showAntiAddictTip(1,3,"登录-游戏温馨提示",msg,1,family,DEBUG_TIP_URL);
        }
        else if(v == timeTipsButton){
            // In-game scene 2. These four buttons mirror the login ones in type and modal, but all
            // of them use the same rule family.
            String msg =  "您今天的游戏时长为"+getPlayedSeconds()+"秒(后台返回时长，每5分钟刷新一次)，" +
                    "为了您的健康着想，建议您适当休息，适度游戏。";
            String family = "xg_alltime_noplaytime";
            showAntiAddictTip(2,1,"时长-游戏温馨提示",msg,0,family,DEBUG_TIP_URL);
        }else if(v == timeLogoutButton){
            String msg =  "您今天的游戏时长为"+getPlayedSeconds()+"秒(后台返回时长，每5分钟刷新一次)，" +
                    "根据国家防沉迷通知的相关要求和示例公司最新强化的防沉迷策略，由于您是未成年人，" +
                    "仅能在周五、周六、周日及法定节假日20时至21时进入游戏。";
            String family = "xg_alltime_noplaytime";
            showAntiAddictTip(2,2,"时长-游戏温馨提示",msg,1,family,DEBUG_TIP_URL);
        }else if(v == timeOpenUrlOneButton){
            String msg =  "登录时长OPENURl==1";
            String family = "xg_alltime_noplaytime";
            showAntiAddictTip(2,3,"时长-游戏温馨提示",msg,0,family,DEBUG_TIP_URL);
        }else if(v == timeOpenUrlTwoButton){
            String msg =  "登录时长OPENURl != 1";
            String family = "xg_alltime_noplaytime";
            showAntiAddictTip(2,3,"时长-游戏温馨提示",msg,1,family,DEBUG_TIP_URL);

        }
        else if(v == loginTimerView){
            // Fakes a failed refresh: flag and ret are -1 and the login type is 2, and the result
            // is handed straight to LoginEventBus.
            UserLoginRet userLoginRet = new UserLoginRet();
            userLoginRet.flag = -1;
            userLoginRet.ret = -1;
            userLoginRet.setLoginType(2); // 刷新登录态刷新逻辑区分
            userLoginRet.msg = "测试定时刷新登录态失败";
            LoginEventBus.getInstance().notifyLoginResult(userLoginRet);
        }
    }

}
