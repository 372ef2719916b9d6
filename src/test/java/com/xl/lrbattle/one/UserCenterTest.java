/*
 * Tests the user center that a tap on the float window opens after a signed-in launch on the "one"
 * platform, driving the app through a GameHost that clicks and types into views by id and waits
 * for screens and messages. Each test adds a fresh account to the SdkServer and signs in with it
 * through signIn, then opens the center's home with openUserCenter and walks one page: account
 * safety, password change, the bean and order histories, or the customer service and real-name
 * pages. The history tests first place an order with orderThroughTheCashier so the lists have a
 * row. Config.isShowFloat is switched on in signIn and reset in floatOff after every test.
 */
package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BaiduBeanDetailActivity;
import com.baidu.gamesdk.OrderDetailActivity;
import com.baidu.gamesdk.pay.SharedPrefs;
import com.baidu.gamesdk.usercenter.AccountSafeActivity;
import com.baidu.gamesdk.usercenter.ModifyPwdActivity;
import com.baidu.gamesdk.usercenter.UserCenterActivity;
import com.baidu.mgame.onesdk.Config;
import com.xl.host.GameHost;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user center's jobs, from the float window after sign-in on the one platform. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private final GameHost host = new GameHost();
    /**
     * "u" plus the last eight digits of nanoTime gives each run a fresh account name. For example,
     * 123456789012 % 100000000 is 56789012, which gives "u56789012".
     */
    private final String name = "u" + System.nanoTime() % 100000000;
    /**
     * %08d zero-pads, so the number always has 11 digits. For example, a remainder of 4521 gives
     * "13800004521".
     */
    private final String phone = "138" + String.format("%08d", System.nanoTime() % 100000000);

    @After
    public void floatOff() {
        // The guard keeps top() from being called when no activity is open.
        if (!host.stack.isEmpty()) {
            BDGameSDK.closeFloatView(host.top());
        }
        // The flag is static, so it is reset here so that the next test starts with the float
        // window off.
        Config.isShowFloat = false;
    }

    /** A new account (bound to phone, or to none) signs in; the float window is shown. */
    private void signIn(String boundPhone) throws Exception {
        Config.isShowFloat = true;
        // The account must be on the server before the launch signs in with it. An empty
        // boundPhone leaves it with no phone bound.
        standin.SdkServer.addAccount(name, "pass1234").phone = boundPhone;
        assertNotNull(host.launchSignedIn("one", name, "pass1234"));
    }

    /** A tap on the float window (once it has slid in) opens the user center's home. */
    private void openUserCenter() throws Exception {
        host.waitFor(3);
        host.click("window");
        assertEquals(UserCenterActivity.class, host.top().getClass());
    }

    /** The game pays through the cashier with QQ钱包 (not installed: the order stays unpaid) and is back. */
    private void orderThroughTheCashier() throws Exception {
        // The price "6" is what the bean history later shows as "+6.00". The cporderid is made
        // unique by nanoTime so that orders do not repeat.
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"G" + System.nanoTime() + "\",\"productName\":\"60钻石\","
                + "\"productInfo\":\"60钻石\",\"fpid\":\"gem60\",\"userId\":\"r1\",\"userName\":\"hero\",\"userLv\":\"3\","
                + "\"userCreateT\":\"0\",\"userServerId\":\"1\",\"userServerName\":\"s1\"}");
        host.waitFor(2);
        host.click("bdp_paycenter_tv_payment_text", "QQ钱包");
        host.waitFor(2);
        host.click("btn_back");
        // The test only checks that a pay callback arrives within 3, not what it says.
        assertNotNull(host.awaitMessage(GameInterFace.STARSDK_PAY_CALLBACK, 3));
    }

    @Test
    public void accountSafetyShowsTheBoundPhoneAndVerifiesItBeforeBindingANewOne() throws Exception {
        signIn(phone);
        openUserCenter();
        host.click("ll_account_safe");
        host.waitFor(1);
        assertEquals(AccountSafeActivity.class, host.top().getClass());
        // The bound phone is shown masked: the first three digits, four stars, and the last four.
        // For example, "13800004521" is shown as "138****4521".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), host.text("tv_secrecy_phone_tv"));
        host.click("user_secrecy_phone_relative");
        host.click("getVerCodeTV");
        // This picks a code that cannot match. If the server's code is "000000" it types "111111",
        // and otherwise it types "000000".
        host.type("verCode", "000000".equals(standin.SdkServer.smsCode(phone)) ? "111111" : "000000");
        host.click("btn_phone_ver_code_submit");
        host.waitFor(1);
        // The code page still being there means the wrong code was turned down.
        assertNotNull("a wrong code is let through", host.find("common_phone_ver_code"));
        host.type("verCode", standin.SdkServer.smsCode(phone));
        host.click("btn_phone_ver_code_submit");
        host.waitFor(1);
        // The new number keeps the same eight digits under the prefix 137. For example,
        // "13800004521" becomes "13700004521", so it always differs from the bound phone.
        String next = "137" + phone.substring(3);
        host.type("edtPhoneNumAccount", next);
        host.click("getVerCodeTVSecNew");
        host.type("verNewCode", standin.SdkServer.smsCode(next));
        host.click("btn_phone_ver_safe_submit");
        assertTrue("no success dialog", host.awaitView("bd_ok", 5));
        // The rebinding must reach the server's record of the account, not just the screen.
        assertEquals(next, standin.SdkServer.accounts.get(name).phone);
    }

    @Test
    public void passwordChangeChecksTheCurrentPasswordAndTheNewOneSignsIn() throws Exception {
        signIn("");
        openUserCenter();
        host.click("ll_modify_pwd");
        host.waitFor(1);
        assertEquals(ModifyPwdActivity.class, host.top().getClass());
        host.type("edtPass_sure", "wrong999");
        host.click("btn_phone_sure_code_submit");
        host.waitFor(1);
        // The confirm page staying open means the wrong current password was refused.
        assertNotNull("a wrong password is let through", host.find("common_sure_password"));
        host.type("edtPass_sure", "pass1234");
        host.click("btn_phone_sure_code_submit");
        host.waitFor(1);
        host.type("edt_onePass", "newpass77");
        host.type("edtPasssuretwo", "newpass77");
        host.click("btn_phone_sure_pwd_submit");
        host.waitFor(1);
        host.click("bd_ok");
        // signed out: the game signs in again (the remembered sign), then the person switches to
        // the same account with the new password
        host.call("login", "");
        openUserCenter();
        host.click("ll_change_account");
        host.waitFor(1);
        host.signIn(name, "newpass77");
        // A code of "0" in the switch callback shows that the new password signed in.
        assertEquals("0", new JSONObject(host.awaitMessage("StarSDKAccountSwitchCallBack", 5)).getString("code"));
    }

    @Test
    public void beanHistoryListsTheAccountsOrders() throws Exception {
        signIn("");
        orderThroughTheCashier();
        openUserCenter();
        host.click("ll_bean_detail");
        host.waitFor(2);
        assertEquals(BaiduBeanDetailActivity.class, host.top().getClass());
        // This is the single order of price 6 placed by orderThroughTheCashier.
        assertEquals("+6.00", host.text("txt_bean"));
        // Bean history dates use dots: year.month.day, then hours:minutes.
        assertTrue(host.text("txt_time").matches("\\d{4}\\.\\d{1,2}\\.\\d{1,2} \\d\\d:\\d\\d"));
    }

    @Test
    public void orderHistoryShowsEachOrdersTimeAndTheGamesName() throws Exception {
        signIn("");
        orderThroughTheCashier();
        openUserCenter();
        host.click("ll_records");
        host.waitFor(2);
        assertEquals(OrderDetailActivity.class, host.top().getClass());
        // The name shown must be the game's app label, read from the top activity's application
        // info.
        assertEquals(host.top().getApplicationInfo().loadLabel(host.top().getPackageManager()).toString(), host.text("txt_name"));
        // Unlike bean history, order dates use dashes.
        assertTrue(host.text("txt_time").matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d\\d:\\d\\d"));
    }

    @Test
    public void realNameAndCustomerServicePagesCloseToTheHome() throws Exception {
        signIn("");
        openUserCenter();
        host.click("ll_customer_service");
        assertEquals("联系客服", host.text("bdp_tv_title"));
        host.back();
        // After back, the home's real-name entry being present shows the customer service page
        // closed to the home.
        assertNotNull(host.find("ll_realname_auth"));
        host.click("ll_realname_auth");
        assertEquals("实名认证", host.text("bdp_tv_title"));
        String uid = BDGameSDK.getLoginUid();
        // This feeds the page's JS bridge a real-name result for the signed-in uid, in the form
        // the page's callback takes.
        host.page("BaiDuMobileGameJsBridge", "onRealNameAuthResult",
                "{\"ResultCode\":\"0\",\"AccountId\":\"" + uid + "\",\"IsRealNameAuth\":\"1\"}");
        // The result must be kept in SharedPrefs under that uid.
        assertEquals("1", new JSONObject(SharedPrefs.getAuthenticateState(host.top(), uid)).getString("IsRealNameAuth"));
        assertNotNull("the page stays", host.find("ll_realname_auth"));
    }
}
