package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.LoginActivity;
import com.baidu.gamesdk.pay.AccountSelectDialog;
import com.baidu.gamesdk.pay.VisitorUpdateDialog;
import com.baidu.gamesdk.usercenter.SetPasswordActivity;
import com.baidu.mgame.onesdk.Config;
import com.xl.host.GameHost;
import com.xl.host.StandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The one platform's ways in on the SDK's login screen besides a password: register by name,
 * the saved account, QQ, WeChat, one-key SMS, phone verify and account at risk, and a visitor
 * who sets a password.
 */
@RunWith(RobolectricTestRunner.class)
public class OneSignInTest {
    private static final String LOGIN = "StarSDKLoginCallBack";
    private static final String SWITCH = "StarSDKAccountSwitchCallBack";
    private final GameHost host = new GameHost();
    /**
     * For a non-negative nanoTime this gives exactly 9 digits: adding 10^9 and dropping the
     * leading 1 keeps leading zeros. A nanoTime ending in 000000042 gives 1000000042, then
     * 000000042. With 13, 15 or 18 in front, it makes an 11-digit phone number.
     */
    private final String unique = String.valueOf(System.nanoTime() % 1000000000L + 1000000000L).substring(1);

    @After
    public void floatOff() {
        if (Config.isShowFloat && !host.stack.isEmpty()) {
            BDGameSDK.closeFloatView(host.top());
        }
        Config.isShowFloat = false;
    }

    /** The launcher starts, the game inits and calls login: the SDK's login screen. */
    private void loginScreen() throws Exception {
        host.launch("one");
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
        assertNotNull("the game gets no INIT callback", host.awaitMessage("StarSDKInitCallBack", 5));
        host.call("login", "");
        host.waitFor(1);
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    /**
     * Waits up to the given seconds for the callback, fails the test if none comes, and returns
     * its code field.
     */
    private String code(String method, double seconds) throws Exception {
        String message = host.awaitMessage(method, seconds);
        assertNotNull("the game gets no " + method, message);
        return new JSONObject(message).getString("code");
    }

    /** The float window's 切换帐号: the login screen again. */
    private void switchAccount() throws Exception {
        // Clearing the messages drops the first LOGIN, so the next code() reads the switch's own
        // callback. The agreement box is clicked on the new login screen before any route is
        // taken.
        host.waitFor(2);
        host.click("window");
        host.click("ll_change_account");
        host.waitFor(1);
        GameHost.clearMessages();
        host.click("cb_agreement");
    }

    private static standin.SdkServer.Account signedIn() {
        for (standin.SdkServer.Account a : standin.SdkServer.accounts.values()) {
            if (a.userId.equals(BDGameSDK.getLoginUid())) return a;
        }
        return null;
    }

    @Test
    public void registerByNameWithTheCaptchaShown() throws Exception {
        loginScreen();
        host.click("fastRegister");
        host.click("user_name_register");
        host.waitFor(1);
        host.type("edtAccount", "n" + unique);
        host.type("edtPass", "pass5678");
        host.type("edtVerifycode", "2222");
        host.click("cb_agreement");
        host.click("btnRegister");
        host.waitFor(2);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(host.awaitMessage(LOGIN, 0));
        host.type("edtVerifycode", standin.SdkServer.captcha());
        host.click("btnRegister");
        assertEquals("0", code(LOGIN, 5));
        assertEquals("n" + unique, signedIn().name);
    }

    @Test
    public void theSavedAccountSignsInFromItsEntry() throws Exception {
        Config.isShowFloat = true;
        standin.SdkServer.Account saved = standin.SdkServer.addAccount("s" + unique, "saved123");
        loginScreen();
        host.signIn(saved.name, "saved123");
        assertEquals("0", code(LOGIN, 5));
        switchAccount();
        // The arrow opens the saved accounts; the saved name fills both the list entry and the
        // account field.
        host.click("imgArrow");
        assertEquals(saved.name, host.text("txt_account"));
        assertEquals(saved.name, host.text("edtAccount"));
        // a password typed over the saved entry is the one that signs in, shown or not
        host.type("edtPass", "wrong999");
        host.click("imgPasswordShow");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) host.find("edtPass")).getInputType());
        host.click("btnLogin");
        host.waitFor(2);
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(host.awaitMessage(SWITCH, 0));
        // Picking the saved entry again replaces the typed password, and the login then succeeds
        // as a switch to the saved account.
        host.click("txt_account", saved.name);
        host.click("btnLogin");
        assertEquals("0", code(SWITCH, 5));
        assertEquals(saved.userId, BDGameSDK.getLoginUid());
    }

    @Test
    public void qqSignsInTheSameAccountEachTime() throws Exception {
        Config.isShowFloat = true;
        loginScreen();
        host.click("cb_agreement");
        host.click("img_third_qq");
        assertEquals("0", code(LOGIN, 5));
        standin.SdkServer.Account qq = signedIn();
        // The QQ route signs in an account with a qq_ prefix, and a second QQ sign-in reaches the
        // same userId.
        assertTrue(qq.name.startsWith("qq_"));
        switchAccount();
        host.click("img_third_qq");
        assertEquals("0", code(SWITCH, 5));
        assertEquals(qq.userId, BDGameSDK.getLoginUid());
    }

    @Test
    public void weChatSignsIn() throws Exception {
        loginScreen();
        host.click("cb_agreement");
        host.click("img_third_wechat");
        assertEquals("0", code(LOGIN, 5));
        assertTrue(signedIn().name.startsWith("wx_"));
    }

    @Test
    public void oneKeySmsSignsInTheLinesAccount() throws Exception {
        String line = "13" + unique;
        // The line set here is the number the signed-in account's phone must match after the
        // one-key SMS route, which gets up to 10 s.
        GameHost.sim(line);
        loginScreen();
        host.click("cb_agreement");
        host.click("btnOneKeyRegister");
        assertEquals("0", code(LOGIN, 10));
        assertEquals(line, signedIn().phone);
    }

    @Test
    public void anAccountThatMustVerifyItsPhoneSignsInWithTheCodeSentToIt() throws Exception {
        standin.SdkServer.Account a = standin.SdkServer.addAccount("v" + unique, "verify12");
        a.phone = "15" + unique;
        a.verifyPhone = true;
        loginScreen();
        host.signIn(a.name, "verify12");
        host.waitFor(2);
        assertEquals(a.phone, host.text("edtPhone"));
        host.type("edtVerifycode", standin.SdkServer.smsCode(a.phone));
        host.click("btnSubmit");
        assertEquals("0", code(LOGIN, 5));
        assertEquals(a.userId, BDGameSDK.getLoginUid());
    }

    @Test
    public void anAccountAtRiskIsSentToTheForgottenPassword() throws Exception {
        standin.SdkServer.Account a = standin.SdkServer.addAccount("r" + unique, "risky123");
        // atRisk answers the sign-in with an AccountSelectDialog. Its left button leads to the
        // forgotten-password screen, and no LOGIN is sent.
        a.atRisk = true;
        loginScreen();
        host.signIn(a.name, "risky123");
        host.waitFor(2);
        assertTrue(host.dialogs().get(0) instanceof AccountSelectDialog);
        host.click("btn_dialog_left");
        host.waitFor(1);
        assertNotNull(host.find("edt_forget_passwd"));
        assertNull(host.awaitMessage(LOGIN, 0));
    }

    @Test
    public void aVisitorWhoPaysSetsAPasswordAndCanPay() throws Exception {
        String phone = "18" + unique;
        loginScreen();
        host.click("cb_agreement");
        host.click("guestTryToPlay");
        assertEquals("0", code(LOGIN, 5));
        standin.SdkServer.Account guest = signedIn();
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"V" + unique + "\",\"productName\":\"60钻石\",\"fpid\":\"gem60\"}");
        host.waitFor(2);
        // The visitor's first pay opens the upgrade dialog, not the cashier. btnB starts the phone
        // upgrade, verified with the code sent to that phone.
        assertTrue(host.dialogs().get(0) instanceof VisitorUpdateDialog);
        host.click("btnB");
        host.type("et_Phone", phone);
        host.click("btn_GetVerifycode");
        host.waitFor(1);
        host.type("et_Verifycode", standin.SdkServer.smsCode(phone));
        host.click("btn_update");
        host.waitFor(2);
        assertEquals(SetPasswordActivity.class, host.top().getClass());
        // A 3-character password leaves the set-password screen open, while abc12345 is accepted.
        host.type("et_password", "abc");
        host.click("btn_update");
        assertEquals(SetPasswordActivity.class, host.top().getClass());
        host.type("et_password", "abc12345");
        host.click("btn_update");
        host.waitFor(3);
        assertEquals("账号升级成功", ShadowToast.getTextOfLatestToast());
        // After the upgrade the guest account's type is 0. Signing in with the phone and new
        // password lets the next pay open the cashier.
        assertEquals(0, guest.type);
        host.signIn(phone, "abc12345");
        host.waitFor(3);
        host.call("pay", "{\"price\":\"6\",\"cporderid\":\"W" + unique + "\",\"productName\":\"60钻石\",\"fpid\":\"gem60\"}");
        host.waitFor(2);
        assertEquals(com.baidu.gamesdk.CashierDeskActivity.class, host.top().getClass());
    }
}
