package com.xl.lrbattle.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.gamesdk.CashierDeskActivity;
import com.xl.host.GameHost;
import com.xl.host.StandIns;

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
        host.launch("baidu");
        host.call("init", "{}");
        host.waitFor(2);
        host.call("login", "");
        host.waitFor(1);
        host.signIn(StandIns.ACCOUNT, StandIns.PASSWORD);
        String login = host.awaitMessage("StarSDKLoginCallBack", 5);
        assertNotNull("the game gets no LOGIN callback", login);
        String uid = new JSONObject(login).getString("uid");
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"B" + System.nanoTime() + "\",\"productName\":\"60钻石\","
                + "\"fpid\":\"gem60\",\"openid\":\"" + uid + "\"}");
        host.waitFor(2);
        assertEquals(CashierDeskActivity.class, host.top().getClass());
        // QQ钱包: the QQ app is not on this device, so the result page shows a failure
        host.click("bdp_paycenter_tv_payment_text", "QQ钱包");
        host.waitFor(2);
        host.click("btn_back");
        String pay = host.awaitMessage("StarSDKPayCallBack", 3);
        assertNotNull("the game hears nothing of a failed pay", pay);
        assertEquals("-1", new JSONObject(pay).getString("code"));
        assertNull(host.awaitMessage("StarSDKPayCancelCallBack", 0));
    }
}
