package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.CashierDeskActivity;
import com.xl.host.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The one platform's pay, from the launcher as the game calls StarSDKUtil.pay: OneSDK's order
 * number, the SDK's cashier with its channels, and the result the game gets (PAY, PAYCANCEL,
 * CHECKORDER) after the game server's order check.
 */
@RunWith(RobolectricTestRunner.class)
public class OnePayTest {
    private final GameHost host = new GameHost();
    private final String order = "G" + System.nanoTime();

    @Before
    public void signIn() throws Exception {
        assertNotNull("the game gets no LOGIN callback", host.launchSignedIn("one"));
        GameHost.clearMessages();
    }

    /** The game's pay call for this test's order; the cashier opens with the billing stand-in's channels. */
    private void payOpensTheCashier() throws Exception {
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"" + order + "\",\"productName\":\"60钻石\",\"productInfo\":\"60钻石\","
                + "\"fpid\":\"gem60\",\"userId\":\"r1\",\"userName\":\"hero\",\"userLv\":\"3\",\"userCreateT\":\"0\","
                + "\"userServerId\":\"1\",\"userServerName\":\"s1\"}");
        host.waitFor(2);
        assertEquals(CashierDeskActivity.class, host.top().getClass());
    }

    /** The person picks a channel; its order reaches the billing stand-in, made for OneSDK's order number. */
    private standin.SdkServer.Order choose(String channel) throws Exception {
        host.click("bdp_paycenter_tv_payment_text", channel);
        String number = null;
        for (standin.OneSdkServer.Order o : standin.OneSdkServer.orders.values()) {
            if (o.gameOrderNo.equals(order)) number = o.number;
        }
        assertNotNull("OneSDK's server made no order", number);
        for (int i = 0; i < 50 && standin.SdkServer.ordersFor(number).isEmpty(); i++) host.waitFor(0.1);
        List<standin.SdkServer.Order> made = standin.SdkServer.ordersFor(number);
        assertEquals(1, made.size());
        assertEquals("600", made.get(0).amount);
        return made.get(0);
    }

    /** The pay result dialog's "返回游戏", once the cashier has its result. */
    private void backToTheGame() throws Exception {
        host.awaitView("btn_back", 6);
        host.click("btn_back");
    }

    @Test
    public void backingOutOfTheCashierReachesTheGameAsPayCancel() throws Exception {
        payOpensTheCashier();
        host.back();
        host.click("btnB");
        assertEquals("{\"code\":\"0\"}", host.awaitMessage("StarSDKPayCancelCallBack", 3));
        assertNull(host.awaitMessage("StarSDKPayCallBack", 0));
    }

    @Test
    public void paidOrderReachesTheGameAsPaySuccess() throws Exception {
        payOpensTheCashier();
        standin.SdkServer.Order made = choose("百度钱包");
        assertTrue(standin.SdkServer.markPaid(made.serial));
        backToTheGame();
        JSONObject pay = new JSONObject(host.awaitMessage("StarSDKPayCallBack", 5));
        assertEquals("0", pay.getString("code"));
        assertEquals("pay success", pay.getString("msg"));
    }

    @Test
    public void channelFailureReachesTheGameAsPayFailureNotCancel() throws Exception {
        payOpensTheCashier();
        choose("QQ钱包");
        backToTheGame();
        assertEquals("-1", new JSONObject(host.awaitMessage("StarSDKPayCallBack", 3)).getString("code"));
        assertNull(host.awaitMessage("StarSDKPayCancelCallBack", 0));
    }

    @Test
    public void orderOneSdksServerRefusesReachesTheGameAsPayFailureWithoutTheCashier() throws Exception {
        host.call("pay", "{\"price\":\"0\",\"cporderid\":\"" + order + "\",\"productName\":\"60钻石\",\"fpid\":\"gem60\"}");
        assertEquals("-1", new JSONObject(host.awaitMessage("StarSDKPayCallBack", 3)).getString("code"));
        assertEquals(UnityPlayerActivity.class, host.top().getClass());
    }

    @Test
    public void paidOrderTheGameServerNeverConfirmsEndsInCheckOrderFailure() throws Exception {
        payOpensTheCashier();
        standin.SdkServer.Order made = choose("百度钱包");
        standin.SdkServer.markPaid(made.serial);
        // the game server has not learnt of the payment: every check of the order answers unpaid
        standin.GameServer.paid.remove(order);
        backToTheGame();
        String check = host.awaitMessage("StarSDKCheckOrderCallBack", 12);
        assertNotNull("the game gets no CHECKORDER callback after the retries", check);
        assertEquals("-1", new JSONObject(check).getString("code"));
        assertNull(host.awaitMessage("StarSDKPayCallBack", 0));
    }
}
