/*
 * Each test starts signed in on the baidu platform, with the uid kept for pay calls. The messages
 * are cleared first, so a test only sees the callbacks its own calls cause.
 */
package com.xl.lrbattle.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.baidu.gamesdk.CashierDeskActivity;
import com.xl.host.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The baidu platform: the game calls BDGameSDK through StarSDK_baidu, from its own activity. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPlatformTest {
    private final GameHost host = new GameHost();
    private String uid;

    @Before
    public void signIn() throws Exception {
        String login = host.launchSignedIn("baidu");
        assertNotNull("the game gets no LOGIN callback", login);
        JSONObject json = new JSONObject(login);
        assertEquals("0", json.getString("code"));
        uid = json.getString("uid");
        // Clearing here keeps the LOGIN callback from the sign-in out of the awaitMessage checks
        // below.
        GameHost.clearMessages();
    }

    @Test
    public void payCancelledInTheCashierReachesTheGameAsPayCancel() throws Exception {
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"B" + System.nanoTime() + "\",\"productName\":\"60钻石\","
                + "\"fpid\":\"gem60\",\"openid\":\"" + uid + "\"}");
        host.waitFor(2);
        assertEquals(CashierDeskActivity.class, host.top().getClass());
        // Back on the cashier, followed by btnB, is expected to reach the game only as a pay
        // cancel with code "0".
        host.back();
        host.click("btnB");
        assertEquals("{\"code\":\"0\"}", host.awaitMessage("StarSDKPayCancelCallBack", 3));
    }

    @Test
    public void logoutEndsTheSdkSession() throws Exception {
        host.call("logout", "");
        assertEquals("{\"code\":\"0\"}", host.awaitMessage("StarSDKLogoutCallBack", 3));
        // The game's logout must also end the SDK's own session, not just send the callback.
        assertEquals(false, com.baidu.gamesdk.BDGameSDK.isLogined());
    }
}
