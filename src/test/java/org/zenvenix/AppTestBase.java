/*
 * Base for Robolectric tests that start the xiayi activity and accept its agreement dialog. Before
 * each test it resets shared static state: the stub login, the billing flag, BaseSdk.instance, and
 * the login and anti-addiction flags. It also sends System.out into a buffer, builds the activity
 * through setup() and clicks the dialog's positive button. Subclasses read the buffered output
 * through game(), the SDK through sdk() and the newest dialog's text through dialogMessage().
 * restoreOut puts System.out back after each test.
 */
package org.zenvenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.liujin.publiclib.BaseSdk;
import com.tencent.ysdk.api.YSDKApi;

import org.cocos2dx.beauty.xiayi;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Starts the game as Android does and accepts the user agreement; what reaches the game is kept. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final ByteArrayOutputStream game = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected ActivityController<xiayi> controller;
    protected xiayi app;
    protected AlertDialog agreement;
    /**
     * BaseSdk.instance as it stood after setup but before the agreement click, so tests can
     * compare it with the instance the click leaves behind.
     */
    protected BaseSdk sdkBeforeAgreement;

    @Before
    public void startGame() throws Exception {
        // Static state outlives a single test in the same JVM, so it is cleared before the
        // activity starts; otherwise a login or SDK instance from an earlier test would carry
        // over.
        YSDKApi.logout();
        paid(false);
        BaseSdk.instance = null;
        TencentSdk.BLogin = false;
        YSDKCallback.mAntiAddictExecuteState = false;
        stdout = System.out;
        System.setOut(new PrintStream(game, true, "utf-8"));
        controller = Robolectric.buildActivity(xiayi.class).setup();
        app = controller.get();
        // Read before the click; if setup showed no dialog this is null and the getButton call
        // below fails.
        agreement = ShadowAlertDialog.getLatestAlertDialog();
        sdkBeforeAgreement = BaseSdk.instance;
        click(agreement.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    protected static void click(View view) {
        view.performClick();
        // Runs whatever the click posted to the main looper, such as a dialog button's handler
        // message, before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static TencentSdk sdk() {
        // Null passes through the cast; an instance of another BaseSdk subclass throws
        // ClassCastException.
        return (TencentSdk) BaseSdk.instance;
    }

    /** What the game's native library received. */
    protected String game() {
        return game.toString();
    }

    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The billing stand-in answers unpaid; only tests switch it. */
    protected static void paid(boolean paid) throws Exception {
        // Reflection, since the stub keeps paid private and offers no setter.
        java.lang.reflect.Field field = YSDKApi.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.set(null, paid);
    }
}
