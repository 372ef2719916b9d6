/*
 * Signs in on the baidu platform and starts a 6-yuan pay through the game's pay call. It then
 * picks Alipay in the cashier and leaves the result page. The game must hear StarSDKPayCallBack
 * with code -1, and must not hear a pay-cancel message.
 */
package com.xl.lrbattle.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.gamesdk.CashierDeskActivity;
import com.xl.host.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The baidu platform's pay results: the cashier's failure reaches the game through StarSDK_baidu. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPayTest {
    private final GameHost host = new GameHost();

    @Test
    public void channelFailureInTheCashierReachesTheGameAsPayFailure() throws Exception {
        String login = host.launchSignedIn("baidu");
        assertNotNull("the game gets no LOGIN callback", login);
        String uid = new JSONObject(login).getString("uid");
        // The "B" plus nanoTime order id is new on each run, and openid is the uid the LOGIN
        // callback gave.
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"B" + System.nanoTime() + "\",\"productName\":\"60钻石\","
                + "\"fpid\":\"gem60\",\"openid\":\"" + uid + "\"}");
        host.waitFor(2);
        assertEquals(CashierDeskActivity.class, host.top().getClass());
        // 支付宝: the Alipay stand-in answers "cancelled", which the result page shows as a failure
        host.click("bdp_paycenter_tv_payment_text", "支付宝");
        host.waitFor(2);
        host.click("btn_back");
        String pay = host.awaitMessage("StarSDKPayCallBack", 3);
        assertNotNull("the game hears nothing of a failed pay", pay);
        assertEquals("-1", new JSONObject(pay).getString("code"));
        // A wait of 0 seconds checks only the messages that have already come.
        assertNull(host.awaitMessage("StarSDKPayCancelCallBack", 0));
    }
}
