package org.cocos2dx.beauty;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.liujin.publiclib.BaseSdk;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.zenvenix.TencentSdk;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class XiayiTest {
    @Test
    public void start() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        xiayi app = Robolectric.buildActivity(xiayi.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(BaseSdk.instance);
        YSDKApi.login(com.tencent.ysdk.framework.common.ePlatform.QQ);
        BaseSdk.login();
        System.setOut(old);
        System.out.println(out);
    }
}
