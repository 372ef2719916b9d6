package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.CashierDeskActivity;
import com.xl.host.GameHost;
import com.xl.host.StandIns;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The one platform's cashier, its other channels: the balance channels, the prepaid card and its
 * confirm dialog, and WeChat app pay, from the game's pay call to the result the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private final GameHost host = new GameHost();
    private final String order = "G" + System.nanoTime();

    @Before
    public void signIn() throws Exception {
        assertNotNull("the game gets no LOGIN callback", host.launchSignedIn("one"));
        GameHost.clearMessages();
    }

    /** The game pays 6 yuan for this test's order; the person picks a channel in the cashier. */
    private void payWith(String channel) throws Exception {
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"" + order + "\",\"productName\":\"60钻石\",\"fpid\":\"gem60\"}");
        host.waitFor(2);
        assertEquals(CashierDeskActivity.class, host.top().getClass());
        assertEquals("支付金额：6", host.text("bdp_paycenter_tv_pay_money"));
        host.click("bdp_paycenter_tv_payment_text", channel);
        host.waitFor(1);
    }

    /** The billing server's order for this test's game order (made for OneSDK's order number). */
    private standin.SdkServer.Order made() throws Exception {
        String number = null;
        for (standin.OneSdkServer.Order o : standin.OneSdkServer.orders.values()) {
            if (o.gameOrderNo.equals(order)) number = o.number;
        }
        for (int i = 0; i < 50 && standin.SdkServer.ordersFor(number).isEmpty(); i++) host.waitFor(0.1);
        assertEquals(1, standin.SdkServer.ordersFor(number).size());
        return standin.SdkServer.ordersFor(number).get(0);
    }

    /** The pay result the game gets once the person leaves the result dialog (the result page polls every 3 s). */
    private String payResult() throws Exception {
        host.awaitView("btn_back", 15);
        host.click("btn_back");
        return new JSONObject(host.awaitMessage("StarSDKPayCallBack", 5)).getString("code");
    }

    @Test
    public void balanceChannelAsksThePayPasswordAndPaysFromTheBalance() throws Exception {
        standin.SdkServer.Account account = standin.SdkServer.accounts.get(StandIns.ACCOUNT);
        account.balance = "100";
        account.payPassword = "pay888";
        try {
            payWith("91豆");
            assertEquals("支付后91豆余额：94", host.text("bdp_paycenter_tv_pay_after_balance"));
            host.click("bdp_paycenter_btn_pay");
            host.type("bdp_paycenter_input", "pay888");
            host.click("bdp_paycenter_btn_dialog_pay");
            assertEquals("0", payResult());
            assertEquals("94.00", account.balance);
        } finally {
            // the run's account has no balance for the other tests
            account.balance = "0";
            account.payPassword = "";
        }
    }

    @Test
    public void prepaidCardTakesItsNumberAndPasswordLengthsAndConfirmsWithItsAmounts() throws Exception {
        payWith("话费充值卡");
        assertEquals("温馨提示：卡号17位，密码18位", host.text("bdp_paycenter_tv_tip_sweet_info"));
        host.type("bdp_paycenter_et_card_number", "12");
        host.type("bdp_paycenter_et_card_password", "123456789012345678");
        host.click("bdp_paycenter_btn_game_card_pay");
        assertEquals("充值卡卡号有误，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        host.type("bdp_paycenter_et_card_number", "12345678901234567");
        host.type("bdp_paycenter_et_card_password", "123456789012345678");
        host.click("bdp_paycenter_btn_game_card_pay");
        host.waitFor(0.5);
        // the 10-yuan card for the 6-yuan order
        assertEquals("支付金额：6元", host.text("txtTitle"));
        assertEquals("面额超出订单的4元将存入您的账户", host.text("txtContent"));
        assertEquals("支付10元", host.text("btnA"));
        host.click("btnA");
        standin.SdkServer.Order card = made();
        assertEquals(361, card.act);
        assertTrue(standin.SdkServer.markPaid(card.serial));
        assertEquals("0", payResult());
    }

    @Test
    public void weChatPayWithoutThePluginOffersToInstallIt() throws Exception {
        payWith("微信支付");
        assertEquals("使用微信支付需先安装微信支付插件", host.text("txtContent"));
        assertEquals("安装", host.text("btnB"));
    }

    @Test
    public void weChatPayGoesThroughThePluginAndItsPaidOrderReachesTheGame() throws Exception {
        GameHost.install(standin.WxPayPlugin.PACKAGE);
        payWith("微信支付");
        assertTrue(standin.SdkServer.markPaid(made().serial));
        assertEquals("0", payResult());
    }
}
