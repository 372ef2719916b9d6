package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baidu.gamesdk.LoginActivity;
import com.baidu.gamesdk.pay.SdkCore;
import com.baidu.gamesdk.pay.SessionKeys;
import com.xl.host.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The one platform's init and login reach the SDK's servers (the stand-ins on this machine) and get their answers. */
@RunWith(RobolectricTestRunner.class)
public class OneSdkServerTest {
    private final GameHost host = new GameHost();

    @Before
    public void start() throws Exception {
        host.launch("one");
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
    }

    @Test
    public void initExchangesTheSessionKey() throws Exception {
        String init = host.awaitMessage("StarSDKInitCallBack", 5);
        assertNotNull("the game gets no INIT callback", init);
        assertEquals("0", new JSONObject(init).getString("code"));
        SessionKeys session = SdkCore.getInstance().getSession();
        assertNotNull("the SDK holds no session", session);
        // Only the lengths of the token and key arrays are checked, 32 and 16, not their content.
        assertEquals(32, session.getSessionToken().length);
        assertEquals(16, session.getSessionKey().length);
    }

    @Test
    public void loginReturnsASessionAndAWrongPasswordIsRefused() throws Exception {
        // A name unique to the run: nanoTime % 100000000 leaves at most 8 digits after the u.
        String name = "u" + System.nanoTime() % 100000000;
        standin.SdkServer.addAccount(name, "right123");
        assertNotNull(host.awaitMessage("StarSDKInitCallBack", 5));
        host.call("login", "");
        host.waitFor(1);
        assertEquals(LoginActivity.class, host.top().getClass());
        host.signIn(name, "wrong123");
        host.waitFor(2);
        // A wrong password keeps the login screen open with a toast and sends no LOGIN callback.
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, host.top().getClass());
        assertNull(host.awaitMessage("StarSDKLoginCallBack", 0));

        // Only the password is typed again; the account field still holds the name from the failed
        // attempt.
        host.type("edtPass", "right123");
        host.click("btnLogin");
        String login = host.awaitMessage("StarSDKLoginCallBack", 5);
        assertNotNull("the game gets no LOGIN callback", login);
        JSONObject json = new JSONObject(login);
        assertEquals("0", json.getString("code"));
        assertFalse(json.getString("uid").isEmpty());
        assertFalse(json.getString("sessionkey").isEmpty());
    }
}
