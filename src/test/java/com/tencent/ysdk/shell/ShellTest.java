/*
 * Checks the shell's debug panel, simulated anti-addiction instructions, failed login refresh and
 * LoginButtonView on the game that AppTestBase sets up. The helpers search the root view of every
 * window known to WindowManagerGlobal, since the floating icon, the panel and the instruction
 * pop-ups are found as window roots of their own. tap reopens the panel from the floating icon
 * when it is gone. Tests can therefore press panel views one after another without tracking
 * whether the panel is open.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.liujin.publiclib.BaseSdk;
import com.liujin.tencentlib.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.shell.libware.ui.view.LoginButtonView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.zenvenix.AppTestBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShellTest extends AppTestBase {
    /**
     * Root views of all windows currently attached.
     */
    private static List<View> windows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            roots.add(global.getRootView(name));
        }
        return roots;
    }

    /**
     * First window root of the given type, or null. The panel and the floating ImageView are each
     * found this way.
     */
    private static <T> T window(Class<T> type) {
        return windows().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * Searches every window for the id, so views inside pop-ups are found too. Returns null once
     * the pop-up is gone.
     */
    private static View find(int id) {
        return windows().stream().map(v -> (View) v.findViewById(id)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    /** Opens the debug panel from the floating icon and taps the named view on it. */
    private static DebugConfigView tap(String name) {
        DebugConfigView panel = window(DebugConfigView.class);
        // When the panel is closed, the first ImageView root is clicked as the floating icon to
        // open it.
        if (panel == null) {
            click(window(ImageView.class));
            panel = window(DebugConfigView.class);
        }
        click(panel.findViewById(ResourceHelper.getId(name)));
        return panel;
    }

    private static long reports() {
        // Counts the execute reports logged by YSDKApi, one per instruction that reached the game.
        return ShadowLog.getLogsForTag("YSDKApi").stream().filter(l -> l.msg.startsWith("reportAntiAddictExecute")).count();
    }

    private static String text(View panel, String name) {
        return ((TextView) panel.findViewById(ResourceHelper.getId(name))).getText().toString();
    }

    @Test
    public void debugPanelShowsEnvDomainAndConfigThenCloses() {
        // The first tap opens the panel before it presses the info text.
        DebugConfigView panel = tap("com_tencent_ysdk_debug_config_info_text");
        // Shows the formal environment and its domain, and the info text lists the loaded config
        // one key per line.
        assertEquals("正式环境", text(panel, "com_tencent_ysdk_debug_env_val"));
        assertEquals("https://ysdk.example", text(panel, "com_tencent_ysdk_debug_config_current_domain_text"));
        assertTrue(text(panel, "com_tencent_ysdk_debug_config_info_text").contains("YSDK_ENV=formal\n"));
        tap("com_tencent_ysdk_debug_config_close_button");
        // Closing removes the panel window entirely.
        assertNull(window(DebugConfigView.class));
    }

    @Test
    public void envChoiceTakesEffectAtNextStart() {
        // The sandbox choice is saved, but the current domain stays formal until DebugConfig.load
        // runs again, as it does on the next start.
        tap("com_tencent_ysdk_debug_config_test_button");
        assertEquals("已切换至沙箱环境，重启应用生效", ShadowToast.getTextOfLatestToast());
        assertEquals("https://ysdk.example", DebugConfig.getInstance().getCurrentDomain());
        DebugConfig.getInstance().load(app);
        assertEquals("沙箱环境", EnvHelper.getEnvName());
        assertEquals("https://ysdk-sandbox.example", DebugConfig.getInstance().getCurrentDomain());
        // Choosing formal and reloading switches back.
        tap("com_tencent_ysdk_debug_config_formal_button");
        DebugConfig.getInstance().load(app);
        assertEquals("正式环境", EnvHelper.getEnvName());
        tap("com_tencent_ysdk_debug_config_test_button");
        // Clearing drops the saved choice. After reload, YSDK_ENV=formal from the loaded config
        // applies, even though sandbox was picked just before.
        tap("com_tencent_ysdk_debug_config_clear_button");
        assertEquals("已清除环境配置，以ysdkconf中配置生效，重启应用生效", ShadowToast.getTextOfLatestToast());
        DebugConfig.getInstance().load(app);
        assertEquals("正式环境", EnvHelper.getEnvName());
    }

    @Test
    public void copyPutsConfigOnOneLineAndIconCanBeRemoved() {
        // Copy joins the config entries with commas on one line, in the order shown.
        tap("com_tencent_ysdk_debug_config_copy_button");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YSDK_DEBUG_ENABLE=true,YSDK_ENV=formal,YSDK_FORMAL_DOMAIN=https://ysdk.example,"
                + "YSDK_SANDBOX_DOMAIN=https://ysdk-sandbox.example", clipboard.getPrimaryClip().getItemAt(0).getText());
        // The removal must outlast a pause and resume, even though each resume calls
        // showFloatingIcon through ShellContextHolder.
        tap("com_tencent_ysdk_debug_config_remove_icon");
        controller.pause().resume();
        assertNull(window(ImageView.class));
    }

    @Test
    public void eightSimulatedInstructionsReachGameOneAtATime() {
        String[] buttons = {"loginantiaddictuon_tips_button", "loginantiaddictuon_logout_halfhours_button",
                "loginantiaddictuon_openurl_one_button", "loginantiaddictuon_openurl_two_button",
                "timeantiaddictuon_tips_button", "timeantiaddictuon_logout_button",
                "timeantiaddictuon_openurl_one_button", "timeantiaddictuon_openyrl_two_button"};
        // Expected logout per button: the second button of each pair logs the player out.
        boolean[] logsOut = {false, true, false, true, false, true, false, true};
        for (int i = 0; i < 8; i++) {
            // Each round logs in again, so a logout from the previous round does not carry over.
            YSDKApi.login(ePlatform.QQ);
            BaseSdk.login();
            // 90 s of play per round, so eight rounds give the 720 s checked at the end.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
            tap("com_tencent_ysdk_debug_" + buttons[i]);
            // The second tap of the same button adds no report, since reports must equal exactly i
            // + 1.
            tap("com_tencent_ysdk_debug_" + buttons[i]);
            assertEquals(i + 1, reports());
            // Indexes 0, 1, 4 and 5 (tips and logout) answer with a dialog. Its title is the login
            // one for the first four buttons and the time one for the rest. The other buttons open
            // the web pop-up.
            if (i % 4 < 2) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(i < 4 ? "登录-游戏温馨提示" : "时长-游戏温馨提示", shadowOf(dialog).getTitle());
                // The message begins with today's played seconds as AntiAddictManager counts them.
                assertTrue(dialogMessage().startsWith("您今天的游戏时长为" + AntiAddictManager.getInstance().getTodayPlaySeconds() + "秒"));
                click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            } else {
                assertTrue(shadowOf((android.webkit.WebView) find(R.id.pop_window_webview)).getLastLoadedUrl()
                        .startsWith("https://guardian.example"));
                // Closing the pop-up removes its window.
                click(find(R.id.pop_window_close));
                assertNull(find(R.id.pop_window_close));
            }
            // hasPlayerId is false exactly after the buttons that log out.
            assertEquals(logsOut[i], !sdk().hasPlayerId());
        }
        assertTrue(AntiAddictManager.getInstance().getTodayPlaySeconds() >= 720);
    }

    @Test
    public void instructionWithErrorRetShowsNothing() throws Exception {
        // A well-formed instruction, but ret 1 marks the result as an error.
        AntiAddictRet ret = new AntiAddictRet(new SingleInstructionModel(
                new JSONObject("{type:1,title:t,msg:m,modal:0,url:u}")), "");
        ret.ret = 1;
        AntiAddictManager.getInstance().dispatchInstruction(2, ret);
        // Nothing is shown: the newest dialog is still the agreement from start-up, and no execute
        // report is logged.
        assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, reports());
    }

    @Test
    public void failedLoginRefreshSendsGameBackToLogin() {
        YSDKApi.login(ePlatform.QQ);
        BaseSdk.login();
        // The panel's timer_login control reports a failed login refresh. The game is sent back to
        // login and loses its player.
        tap("com_tencent_ysdk_timer_login");
        assertTrue(game().contains("[game] nativegoBackLogin"));
        assertFalse(sdk().hasPlayerId());
    }

    @Test
    public void loginButtonShowsBackgroundIconAndText() {
        LoginButtonView button = new LoginButtonView(app);
        // Added to the activity content so that the button has a window.
        app.addContentView(button, new android.view.ViewGroup.LayoutParams(-2, -2));
        // Background, icon and text are set by resource name. The assertions check that they
        // resolve to the matching drawable ids.
        button.setLoginBackground("goldcoin01");
        button.setLoginIcon("tx_switch_qq");
        button.setLoginText("QQ登录");
        click(button);
        ImageView icon = button.findViewById(ResourceHelper.getViewId("com_tencent_ysdk_login_dialog_common_login_icon"));
        assertEquals(R.drawable.tx_switch_qq, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.goldcoin01, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals("QQ登录", ((TextView) button.findViewById(ResourceHelper.getViewId(
                "com_tencent_ysdk_login_dialog_common_login_text"))).getText().toString());
        // An empty icon name hides the icon rather than leaving an empty image.
        button.setLoginIcon("");
        assertEquals(View.GONE, icon.getVisibility());
    }
}
