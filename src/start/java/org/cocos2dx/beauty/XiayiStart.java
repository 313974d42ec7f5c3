package org.cocos2dx.beauty;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liujin.publiclib.BaseSdk;
import com.liujin.tencentlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game under Robolectric as Android would (README's start command, not a test): the
 * player accepts the user agreement, the game makes its login call as the native game would and
 * the player picks QQ. Prints what the screen shows; "[game]" lines are what reached the game.
 */
@RunWith(RobolectricTestRunner.class)
public class XiayiStart {
    private static void print(View view) {
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view.isShown() && text != null && text.length() > 0) {
            System.out.println("[screen] " + view.getClass().getSimpleName() + ": " + text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void tap(View view) {
        System.out.println("[player] taps " + (view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        xiayi game = Robolectric.buildActivity(xiayi.class).setup().get();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        print(agreement.getWindow().getDecorView());
        tap(agreement.getButton(AlertDialog.BUTTON_POSITIVE));
        System.out.println("[call] the game calls BaseSdk.login()");
        BaseSdk.login();
        print(game.getWindow().getDecorView());
        tap(game.findViewById(R.id.qqlogin));
        System.out.println("[sdk] player id: " + ((org.zenvenix.TencentSdk) BaseSdk.instance).getPlayerId());
    }
}
