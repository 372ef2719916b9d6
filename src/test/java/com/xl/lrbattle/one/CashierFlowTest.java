package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xl.host.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The cashier's other channels, from the game's pay call: the game card, the bank cards bound with
 * an SMS code (QuickPay, YiBaoCashCardPay), and the web pays whose page (a WebView that loads
 * nothing here) the host plays. Each test signs in with an account of its own, so its bank cards
 * are its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierFlowTest {
    private final GameHost host = new GameHost();
    private final String order = "G" + System.nanoTime();
    private int pays;

    @Before
    public void signIn() throws Exception {
        String name = "c" + System.nanoTime() % 100000000;
        standin.SdkServer.addAccount(name, "pass1234");
        assertNotNull("the game gets no LOGIN callback", host.launchSignedIn("one", name, "pass1234"));
        GameHost.clearMessages();
    }

    /** The game's pay call for a new game order of 6 yuan, and the channel the person picks; returns the order id. */
    private String pay(String channel) throws Exception {
        String id = order + "-" + ++pays;
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"" + id + "\",\"productName\":\"60钻石\",\"productInfo\":\"60钻石\","
                + "\"fpid\":\"gem60\",\"userId\":\"r1\",\"userName\":\"hero\",\"userLv\":\"3\",\"userCreateT\":\"0\","
                + "\"userServerId\":\"1\",\"userServerName\":\"s1\"}");
        host.waitFor(2);
        host.click("bdp_paycenter_tv_payment_text", channel);
        host.waitFor(1);
        return id;
    }

    /** The billing stand-in's order made for the game order (through OneSDK's order number). */
    private standin.SdkServer.Order made(String gameOrder) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (standin.OneSdkServer.Order o : standin.OneSdkServer.orders.values()) {
                if (o.gameOrderNo.equals(gameOrder) && !standin.SdkServer.ordersFor(o.number).isEmpty()) {
                    List<standin.SdkServer.Order> made = standin.SdkServer.ordersFor(o.number);
                    return made.get(made.size() - 1);
                }
            }
            host.waitFor(0.1);
        }
        return null;
    }

    /** The result dialog's title, once the cashier has its result; then "返回游戏" and the game's PAY code. */
    private void result(String expected, String payCode) throws Exception {
        host.awaitView("btn_back", 15);
        assertEquals(expected, host.text("txt_type"));
        host.click("btn_back");
        assertEquals(payCode, new JSONObject(host.awaitMessage("StarSDKPayCallBack", 3)).getString("code"));
        GameHost.clearMessages();
    }

    /** A bank card channel with no card bound yet: the person enters a card and its phone and gets the SMS code. */
    private String newCard(String channel, String cardNo, String phone) throws Exception {
        String id = pay(channel);
        host.type("bdp_paycenter_et_bank_card_no", cardNo);
        host.type("bdp_paycenter_et_bank_card_phone", phone);
        host.click("bdp_paycenter_btn_get_code");
        host.waitFor(1);
        return id;
    }

    /** On the bank card dialog: the code the bank stand-in sent, then 确认支付. */
    private void confirmWithCode(String phone) {
        host.type("bdp_paycenter_et_sms_code", standin.SdkServer.smsCode(phone));
        host.click("bdp_paycenter_btn_dialog_pay");
    }

    @Test
    public void gameCardNumberAndPasswordPayTheOrder() throws Exception {
        String id = pay("游戏卡");
        host.type("bdp_paycenter_et_card_number", "1234567890123456");
        host.type("bdp_paycenter_et_card_password", "654321");
        host.click("bdp_paycenter_btn_game_card_pay");
        host.waitFor(0.5);
        assertEquals("支付10元", host.text("btnA"));
        host.click("btnA");
        standin.SdkServer.Order card = made(id);
        assertEquals(362, card.act);
        assertEquals("1000", card.amount);
        standin.SdkServer.markPaid(card.serial);
        result("支付成功", "0");
    }

    @Test
    public void gameCardWithoutANumberIsRefused() throws Exception {
        String id = pay("游戏卡");
        host.type("bdp_paycenter_et_card_password", "654321");
        host.click("bdp_paycenter_btn_game_card_pay");
        host.waitFor(0.5);
        assertEquals("充值卡卡号有误，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue("the page asked to confirm", host.dialogs().isEmpty());
        assertNull("an order without a card number was made", made(id));
    }

    @Test
    public void creditCardIsBoundWithItsSmsCodeListedPaidWithAndUnbound() throws Exception {
        String first = newCard("信用卡", "6225880012343456", "13800138000");
        assertEquals(358, made(first).act);
        host.type("bdp_paycenter_et_sms_code", "000000");
        host.click("bdp_paycenter_btn_dialog_pay");
        host.waitFor(1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        confirmWithCode("13800138000");
        standin.SdkServer.markPaid(made(first).serial);
        result("支付成功", "0");

        // the next order lists the card; the person pays with it
        String second = pay("信用卡");
        assertEquals("银行卡（尾号3456）", host.text("bdp_paycenter_tv_card_name"));
        host.click("btn_pay");
        host.click("bdp_paycenter_btn_get_code");
        host.waitFor(1);
        assertEquals(359, made(second).act);
        confirmWithCode("13800138000");
        standin.SdkServer.markPaid(made(second).serial);
        result("支付成功", "0");

        // the third removes it: with no card left, the card page closes and the new-card form opens
        pay("信用卡");
        host.click("btn_content_card_manage");
        host.click("bdp_paycenter_bank_card_remove_bind");
        host.click("bdp_paycenter_btn_dialog_ensure");
        assertTrue("the new-card form does not open", host.awaitView("bdp_paycenter_et_bank_card_no", 3));
        assertFalse("the card page still lists the removed card", host.shown("cccl_choose"));
    }

    @Test
    public void cashCardIsBoundThroughItsOwnActsAndPays() throws Exception {
        String id = newCard("储蓄卡", "6222020012347890", "13700137000");
        assertEquals(379, made(id).act);
        confirmWithCode("13700137000");
        standin.SdkServer.markPaid(made(id).serial);
        result("支付成功", "0");
    }

    @Test
    public void mo9PageSubmittingAnUnpaidOrderEndsAsSubmitted() throws Exception {
        String id = pay("先玩后付");
        assertEquals(354, made(id).act);
        host.page("url", "http://127.0.0.1/return?BDP_91_SDK_ACTION=BDPPayResult&Result=1000&Message=", "");
        result("订单已提交", "-1");
    }

    @Test
    public void tencentWapPageReportingAPaidOrderEndsAsSuccess() throws Exception {
        String id = pay("财付通");
        assertEquals(355, made(id).act);
        standin.SdkServer.markPaid(made(id).serial);
        host.page("url", "http://127.0.0.1/return?BDP_91_SDK_ACTION=BDPPayResult&Result=1&Message=", "");
        result("支付成功", "0");
    }

    @Test
    public void weixinH5PageGoingToWeChatEndsInTheOrdersResult() throws Exception {
        GameHost.install("com.tencent.mm");
        String id = pay("微信H5支付");
        assertEquals(386, made(id).act);
        standin.SdkServer.markPaid(made(id).serial);
        host.page("url", "weixin://wap/pay?prepayid=1", "");
        result("支付成功", "0");
    }
}
