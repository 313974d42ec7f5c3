/*
 * Holds debug settings read from assets/ysdkconf.ini plus the chosen environment stored in private
 * SharedPreferences. load must run first and fixes env for the whole run, so the switch methods
 * only change the stored choice, which takes effect at the next load. When YSDK_DEBUG_ENABLE is
 * true, showFloatingIcon puts a clickable icon over an activity that opens DebugConfigView, and
 * removeFloatingIcon or hideFloatingIcon takes it off again.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.ysdk.shell.framework.ShellContextHolder;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 调试配置：环境（沙箱、正式，或不选由ysdkconf决定）的选择在下次启动生效；调试开启时在前台界面显示悬浮球
 */
public class DebugConfig {
    public static final String SANDBOX = "sandbox";
    public static final String FORMAL = "formal";
    private static final String KEY_ENV = "env";
    private static final DebugConfig instance = new DebugConfig();

    private Properties conf = new Properties();
    private String env = FORMAL;
    private boolean iconRemoved;
    private View floatingIcon;
    private WindowManager iconWindowManager;

    public static DebugConfig getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return ShellContextHolder.getInstance().getApplication()
                .getSharedPreferences("com_tencent_ysdk_debug_config", Context.MODE_PRIVATE);
    }

    /**
     * 应用启动时读取ysdkconf与上次选择的环境
     */
    public void load(Context context) {
        conf = new Properties();
        try {
            // A missing or unreadable file is only logged, leaving conf empty so every lookup
            // falls back to its default.
            InputStream in = context.getAssets().open("ysdkconf.ini");
            conf.load(in);
            in.close();
        } catch (Exception e) {
            ShellLog.log("DebugConfig", "read ysdkconf fail " + e.getMessage());
        }
        // Priority: the stored choice, then YSDK_ENV from the file, then "formal".
        env = prefs().getString(KEY_ENV, conf.getProperty("YSDK_ENV", FORMAL));
        iconRemoved = false;
        // Resetting these drops the icon state of a previous run, so the icon may show again.
        floatingIcon = null;
    }

    public String getEnv() {
        return env;
    }

    public String getCurrentDomain() {
        // Only the exact value "sandbox" selects the sandbox domain; any other env uses the formal
        // one, and a missing key yields an empty string.
        return conf.getProperty(SANDBOX.equals(env) ? "YSDK_SANDBOX_DOMAIN" : "YSDK_FORMAL_DOMAIN", "");
    }

    /**
     * ysdkconf中的配置，每项一行
     */
    public String getConfigInfo() {
        StringBuilder info = new StringBuilder();
        // Copying into a TreeMap sorts the lines by key, and trim drops the final newline.
        for (Map.Entry<Object, Object> entry : new TreeMap<>(conf).entrySet()) {
            info.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return info.toString().trim();
    }

    public WindowManager getWindowManager() {
        return (WindowManager) ShellContextHolder.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void switchToTestEnv() {
        // Only persists the choice; getEnv and getCurrentDomain keep the old value until load runs
        // again.
        prefs().edit().putString(KEY_ENV, SANDBOX).apply();
    }

    public void switchToFormalEnv() {
        prefs().edit().putString(KEY_ENV, FORMAL).apply();
    }

    public void clearEnvConfig() {
        prefs().edit().remove(KEY_ENV).apply();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) ShellContextHolder.getInstance().getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("ysdk", text));
    }

    /**
     * 本次运行不再显示悬浮球，下次启动恢复
     */
    public void removeFloatingIcon() {
        iconRemoved = true;
        hideFloatingIcon();
    }

    public void showFloatingIcon(final Activity activity) {
        // parseBoolean ignores case and gives false for a missing key; the floatingIcon check
        // stops a second icon being added.
        if (iconRemoved || floatingIcon != null || !Boolean.parseBoolean(conf.getProperty("YSDK_DEBUG_ENABLE"))) {
            return;
        }
        ImageView icon = new ImageView(activity);
        icon.setImageResource(ResourceHelper.getDrawableId("com_tencent_ysdk_debug_icon"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DebugConfigView(activity).show();
            }
        });
        // FLAG_NOT_FOCUSABLE leaves key input with the activity, and TYPE_APPLICATION places the
        // icon as a window of that activity's application.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The same window manager is kept so hideFloatingIcon removes the view from where it was
        // added.
        iconWindowManager = activity.getWindowManager();
        iconWindowManager.addView(icon, params);
        floatingIcon = icon;
    }

    public void hideFloatingIcon() {
        if (floatingIcon != null) {
            iconWindowManager.removeView(floatingIcon);
            floatingIcon = null;
        }
    }
}
