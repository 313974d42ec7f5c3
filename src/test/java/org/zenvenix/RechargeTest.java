/*
 * Drives the recharge flow against a local GameServer. Each test is logged in on QQ and calls
 * BaseSdk.recharge, then waits for any PostOrder threads. It then checks the order file
 * local_qq.txt, the notifies the server recorded, the newest dialog and the game's output. The
 * tests expect three things: a notify that fails stays in the file and goes out with the next
 * recharge, an amount the server owes is reissued once, and a missing login sends the game back to
 * login.
 */
package org.zenvenix;

import static org.junit.Assert.*;

import centerappstore.GameServer;

import com.liujin.publiclib.BaseSdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.util.Map;

public class RechargeTest extends AppTestBase {
    private GameServer server;

    /** The game server stand-in, reached as the HTTP proxy: the code's addresses stay as written. */
    private void serve(Map<String, Integer> owed) throws Exception {
        // Port 0 lets the system choose a free port; the JVM-wide proxy properties then route the
        // app's plain HTTP requests here.
        server = new GameServer(0, owed);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Before
    public void login() throws Exception {
        // JUnit runs the superclass @Before first, so the agreement is already accepted when this
        // logs in; the QQ login gives the open_id local_qq.
        serve(Map.of());
        YSDKApi.login(ePlatform.QQ);
        BaseSdk.login();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void recharge(String order) throws Exception {
        BaseSdk.recharge("developer", "cp" + order, 6f, 60, order, "");
        // Posting runs on PostOrder threads, so each live one is joined for at most ten seconds
        // before any assertion runs; threads that have already ended are not listed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PostOrder) {
                thread.join(10000);
            }
        }
    }

    private String orders() throws Exception {
        // The file is named after the open_id, local_qq.
        return AppUtils.readInStream(new FileInputStream(app.getFileStreamPath("local_qq.txt")));
    }

    @Test
    public void unpaidRechargeRecordsNothing() throws Exception {
        recharge("order1");
        assertFalse(app.getFileStreamPath("local_qq.txt").exists());
        assertTrue(server.notifies.isEmpty());
    }

    @Test
    public void paidOrderIsSentAndKeptUntilServerAnswersSuccess() throws Exception {
        paid(true);
        // With the server stopped the notify fails, so order1 stays in the file, ending in '|',
        // with the 6f amount shown as money=600.
        server.stop();
        recharge("order1");
        assertEquals("orderid=order1&openid=local_qq&money=600|", orders());
        // Once a server is back, recharging order2 sends order1 first, as notifies.get(0) shows,
        // and empties the file, for two notifies in all.
        serve(Map.of());
        recharge("order2");
        assertEquals("", orders());
        assertEquals(2, server.notifies.size());
        assertTrue(server.notifies.get(0).startsWith("openkey="));
        assertTrue(server.notifies.get(0).endsWith("&peersite=504117001&orderid=order1&openid=local_qq&money=600"));
    }

    @Test
    public void owedAmountIsReissuedByNextRecharge() throws Exception {
        server.stop();
        // The server owes local_qq 300, so the query answers 300 and order9 reissues it. That
        // notify brings the debt to max(0, 300 - 300) = 0, so the second round sends nothing and
        // one notify remains.
        serve(Map.of("local_qq", 300));
        BaseSdk.SdkSubmitExtendData(1, "enterServer", "role", "10", "0", "s1", "r1");
        recharge("order9");
        assertEquals("补发充值成功，请到游戏中查看！", dialogMessage());
        assertTrue(server.notifies.get(0).startsWith("orderid=order9&money=300&openid=local_qq&openkey="));
        BaseSdk.SdkSubmitExtendData(1, "enterServer", "role", "10", "0", "s1", "r1");
        recharge("order10");
        assertEquals(1, server.notifies.size());
    }

    @Test
    public void unreachableServerOwesNothingAndLostPayTokenGoesBackToLogin() throws Exception {
        server.stop();
        BaseSdk.SdkSubmitExtendData(1, "enterServer", "role", "10", "0", "s1", "r1");
        recharge("order1");
        // No new dialog appeared: the newest is still the agreement, so an unreachable server
        // brings no reissue message.
        assertSame(agreement, ShadowAlertDialog.getLatestAlertDialog());
        // Without a login record the stub's recharge answers flag 3100, which is expected to send
        // the game back to login.
        YSDKApi.logout();
        recharge("order2");
        assertTrue(game().contains("[game] nativegoBackLogin"));
        assertFalse(sdk().hasPlayerId());
    }
}
