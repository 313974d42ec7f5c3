/*
 * Runs the game activity prepared by AppTestBase through the start-up agreement, both login paths
 * and failed login. It also covers wake-up by another account, logout, the SDK's state objects,
 * SDK notices, and activity result, back key and destroy. Calls that reached the native game are
 * checked as "[game]" lines in the text from game(). The current state object is read from
 * TencentSdk's private sdkState field by reflection.
 */
package org.zenvenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.liujin.publiclib.BaseSdk;
import com.liujin.publiclib.ThirdPartyActiviy;
import com.liujin.tencentlib.R;
import com.tencent.tmgp.xiayi.wxapi.WXEntryActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.AntiAddictManager;

import org.cocos2dx.beauty.xiayi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class AppTest extends AppTestBase {
    /**
     * True when any log under the tag starts with the prefix.
     */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }

    /**
     * Reads the private field so tests can check which state class is current without a getter.
     */
    private static Object state() throws Exception {
        java.lang.reflect.Field field = TencentSdk.class.getDeclaredField("sdkState");
        field.setAccessible(true);
        return field.get(sdk());
    }

    @Test
    public void startAsksAgreementThenSetsUpSdk() {
        assertEquals("用户协议与隐私政策", shadowOf(agreement).getTitle());
        // No SDK existed until the agreement was accepted.
        assertNull(sdkBeforeAgreement);
        assertTrue(sdk() instanceof sdk);
        assertSame(app, ThirdPartyActiviy.s_BeautyActivityIntance);
        assertEquals("http://center.example:7031/centerappstore/tencentNotify.jsp", TencentSdk.getUrl);
        // One callback object serves as both the crash-message listener and the window-close
        // listener.
        assertSame(sdk().getYsdkCallback(), YSDKApi.buglyListener);
        assertSame(sdk().getYsdkCallback(), YSDKApi.antiRegisterWindowCloseListener);
    }

    @Test
    public void refusedAgreementClosesGameWithoutSdk() {
        xiayi other = Robolectric.buildActivity(xiayi.class).setup().get();
        // Cleared so that the check below shows refusing does not create the SDK.
        BaseSdk.instance = null;
        // Refusing the second activity's agreement finishes that activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(other.isFinishing());
        assertNull(BaseSdk.instance);
    }

    @Test
    public void loginWithSavedRecordHandsPlayerToGame() {
        // A platform login first leaves a saved record, so BaseSdk.login logs in without asking.
        YSDKApi.login(ePlatform.WX);
        BaseSdk.login();
        // The sdk number sent to the game differs between the ePlatform.WX and ePlatform.QQ paths,
        // as loginByChoiceShowsSwitchThenLogsIn shows.
        assertTrue(game().contains("[game] nativesetsdknum 504117002"));
        assertTrue(game().contains("[game] nativeSDKLogining openid=local_wx token="));
        assertEquals("local_wx", sdk().getPlayerId());
    }

    @Test
    public void loginByChoiceShowsSwitchThenLogsIn() {
        // With no saved record a choice view is shown, and it is gone once the qqlogin view is
        // clicked.
        BaseSdk.login();
        View decor = app.getWindow().getDecorView();
        click(decor.findViewById(R.id.qqlogin));
        assertNull(decor.findViewById(R.id.weixinlogin));
        assertTrue(game().contains("[game] nativesetsdknum 504117001"));
        assertTrue(game().contains("[game] nativeSDKLogining openid=local_qq"));
    }

    @Test
    public void failedLoginShowsMessageAndGoesBackToLogin() {
        YSDKApi.login(ePlatform.QQ);
        BaseSdk.login();
        UserLoginRet ret = new UserLoginRet();
        // Flag 1004 is answered with the message asserted below. The player is then dropped and
        // the game goes back to login.
        ret.flag = 1004;
        sdk().getYsdkCallback().OnLoginNotify(ret);
        assertEquals("手机未安装手Q，请安装后重试", dialogMessage());
        assertFalse(sdk().hasPlayerId());
        assertTrue(game().contains("[game] nativegoBackLogin"));
    }

    @Test
    public void wakeupByAnotherAccountGoesBackToLogin() {
        YSDKApi.login(ePlatform.WX);
        BaseSdk.login();
        // A wake-up carrying the current openid changes nothing. A different openid sends the game
        // back to login and clears the player.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("openid", "local_wx")).setup();
        assertFalse(game().contains("nativegoBackLogin"));
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("openid", "other")).setup();
        assertTrue(game().contains("[game] nativegoBackLogin"));
        assertFalse(sdk().hasPlayerId());
    }

    @Test
    public void logoutClearsPlayerAndRecord() {
        YSDKApi.login(ePlatform.QQ);
        BaseSdk.login();
        BaseSdk.logout();
        UserLoginRet ret = new UserLoginRet();
        // A non-zero flag from getLoginRecord shows that no record is left.
        YSDKApi.getLoginRecord(ret);
        assertNotEquals(0, ret.flag);
        assertFalse(sdk().hasPlayerId());
    }

    @Test
    public void stateClassesLogInAndOut() throws Exception {
        // init moves the state from no-init to has-init.
        sdk().getSdkNoInitState().init();
        assertTrue(state() instanceof SdkHasInitState);
        // login sets the player but keeps the state until changeSdkState moves it to has-login.
        sdk().getSdkHasInitState().login();
        assertEquals("local_qq", sdk().getPlayerId());
        sdk().changeSdkState();
        assertTrue(state() instanceof SdkHasLoginState);
        // logout moves the state to has-logout and clears the player.
        sdk().getSdkHasLoginState().logout();
        assertTrue(state() instanceof SdkHasLogoutState);
        assertFalse(sdk().hasPlayerId());
        // Logging in from has-logout returns to has-init, not has-login, and logs in again, so
        // exactly two logining lines appear.
        sdk().getSdkHasLogoutState().login();
        assertTrue(state() instanceof SdkHasInitState);
        // split yields one more piece than there are matches, hence the minus one.
        assertEquals(2, game().split("nativeSDKLogining openid=local_qq").length - 1);
    }

    @Test
    public void sdkNoticesAreAnswered() {
        // Closing the anti-addiction window shows the real-name verification notice.
        YSDKApi.antiRegisterWindowCloseListener.onWindowClose();
        assertTrue(dialogMessage().contains("所有用户必须使用真实有效身份信息进行实名认证"));
        assertTrue(YSDKApi.buglyListener.OnCrashExtMessageNotify().startsWith("new Upload extra crashing message for bugly on "));
        // Relation results are logged under the callback's tag.
        sdk().getYsdkCallback().OnRelationNotify(new UserRelationRet());
        assertTrue(logged("YSDKCallback", "OnRelationNotify"));
    }

    @Test
    public void activityResultBackKeyAndDestroy() {
        app.startActivityForResult(new Intent("share"), 7);
        // The result is passed on to YSDKApi with request code 7 and RESULT_OK, which is -1.
        shadowOf(app).receiveResult(new Intent("share"), Activity.RESULT_OK, null);
        assertTrue(logged("YSDKApi", "onActivityResult requestCode=7 resultCode=-1"));
        YSDKApi.login(ePlatform.QQ);
        BaseSdk.login();
        // Back while logged in finishes the activity.
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(app.isFinishing());
        // After destroy the play timer stops: 30 s more on the clock leave today's seconds
        // unchanged.
        controller.destroy();
        int played = AntiAddictManager.getInstance().getTodayPlaySeconds();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertEquals(played, AntiAddictManager.getInstance().getTodayPlaySeconds());
    }
}
