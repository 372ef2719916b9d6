package com.xl.lrbattle.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.googleclient_v2.GoogleBridge;
import com.xl.host.GameHost;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.GameInterFace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** The google platform's jobs, called as the game calls StarSDKUtil. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlatformTest {
    /**
     * The %s is the cporderid. The userId and userServerId are the role and zone the server sees
     * with the order.
     */
    private static final String PAY = "{\"price\":\"0.99\",\"cporderid\":\"%s\",\"productName\":\"60 gems\","
            + "\"fpid\":\"gem_60\",\"openid\":\"\",\"userId\":\"r1\",\"userServerId\":\"s1\"}";
    private final GameHost host = new GameHost();
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = host.launch("google");
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
    }

    /**
     * An empty reply counts as having arrived and gives null, while no reply at all fails the
     * test.
     */
    private JSONObject message(String method) throws Exception {
        String m = host.awaitMessage(method, 5);
        assertNotNull(method + " never came", m);
        return m.isEmpty() ? null : new JSONObject(m);
    }

    /**
     * The pay side caches openid and zoneid in this file, and logout clears the openid.
     */
    private SharedPreferences payPrefs() {
        return activity.getSharedPreferences("Star_Payment_Share", Context.MODE_PRIVATE);
    }

    @Test
    public void initTellsTheGameItsPlatform() throws Exception {
        JSONObject init = message(GameInterFace.STARSDK_INIT_CALLBACK);
        assertEquals("0", init.getString("code"));
        assertEquals("google", init.getString("platformType"));
        assertEquals("1001", init.getString("acid"));
        // The object named in init's ObserverGameObject is the one the game's messages are
        // addressed to.
        assertTrue(GameHost.messages().get(0).startsWith("unity Game "));
    }

    @Test
    public void initWithoutObserverKeepsTheDefaultObject() throws Exception {
        host.launch("google");
        host.call("init", "{}");
        // With no ObserverGameObject in init, messages go to the object "DragonStarSDK".
        assertTrue(GameHost.messages().get(0).startsWith("unity DragonStarSDK "));
    }

    @Test
    public void facebookLoginGivesProfileAndToken() throws Exception {
        host.call("login", "Facebook");
        JSONObject login = message(GameInterFace.STARSDK_LOGIN_CALLBACK);
        assertEquals("0", login.getString("code"));
        assertEquals(com.facebook.Profile.getCurrentProfile().getId(), login.getString("uid"));
        assertEquals(com.facebook.AccessToken.getCurrentAccessToken().getToken(), login.getString("sessionkey"));
        assertEquals("Facebook", login.getString("logintype"));
    }

    @Test
    public void googleLoginCachesOpenidAndOtherTypesHaveNoSdk() throws Exception {
        host.call("login", "Google");
        JSONObject login = message(GameInterFace.STARSDK_LOGIN_CALLBACK);
        assertEquals("0", login.getString("code"));
        assertFalse(login.getBoolean("isBind"));
        // A Google login stores its uid as the openid that later purchase checks use.
        assertEquals(login.getString("uid"), payPrefs().getString("openid", null));

        // The messages are cleared so that message() waits for the Guest reply rather than finding
        // the Google login again.
        GameHost.clearMessages();
        host.call("login", "Guest");
        // Login types other than Facebook and Google end with code "-2".
        assertEquals("-2", message(GameInterFace.STARSDK_LOGIN_CALLBACK).getString("code"));
    }

    @Test
    public void logoutClearsTheCachedLogin() throws Exception {
        host.call("login", "Google");
        message(GameInterFace.STARSDK_LOGIN_CALLBACK);
        host.call("logout", "");
        assertEquals("0", message(GameInterFace.STARSDK_LOGOUT_CALLBACK).getString("code"));
        assertNull(payPrefs().getString("openid", null));
    }

    @Test
    public void skuDetailsComeFromTheStore() throws Exception {
        host.call("getSkuDetails", "gem_60,gem_300");
        JSONObject sku = message(GameInterFace.STARSDK_SKUDETAILS_CALLBACK);
        assertEquals("0", sku.getString("code"));
        JSONArray details = new JSONArray(sku.getString("details"));
        assertEquals("gem_300", details.getJSONObject(1).getString("productId"));
    }

    @Test
    public void unpaidPurchaseEndsInCancel() throws Exception {
        // Without setPurchaseApproved the store leaves the purchase unpaid. The server still makes
        // the order, but never marks it paid.
        host.call("pay", String.format(PAY, "c-cancel"));
        assertEquals("0", message(GameInterFace.STARSDK_PAYCANCEL_CALLBACK).getString("code"));
        assertNotNull(findOrder("c-cancel"));
        assertFalse(GameServer.paid.contains("c-cancel"));
    }

    @Test
    public void paidPurchaseIsCheckedByTheServerAndConsumed() throws Exception {
        host.call("submitExtendData", "{\"type\":\"enterServer\",\"openid\":\"o1\",\"userId\":\"r1\",\"userServerId\":\"s1\"}");
        // From here the store bridge treats purchases as paid. Purchase data then goes to the
        // server to be checked, and after that it is consumed.
        GoogleBridge.getInstance().setPurchaseApproved(true);
        host.call("pay", String.format(PAY, "c-paid"));
        JSONObject pay = message(GameInterFace.STARSDK_PAY_CALLBACK);
        assertEquals("0", pay.getString("code"));
        assertEquals("pay success", pay.getString("msg"));
        assertTrue(GameServer.paid.contains("c-paid"));
        // consumed: nothing is pending any more
        host.call("checkOrderSuccess", "");
        // A code of "-1" from checkOrderSuccess means no purchase was pending, which proves the
        // pay above consumed its purchase.
        assertEquals("-1", message(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
    }

    @Test
    public void serverRepliesThatAreNotJsonEndThePayment() throws Exception {
        // the stand-in answers an unknown address with an empty body
        StarSDK.SDKURL = "http://127.0.0.1:18080/auth/none";
        host.call("pay", String.format(PAY, "c-noorder"));
        assertEquals("-1", message(GameInterFace.STARSDK_PAY_CALLBACK).getString("code"));
        // The game is relaunched and init is called again before the second case. In that case the
        // order is made but the purchase check goes to an address with an empty reply, so the game
        // gets CHECKORDER "-1" and the server never marks the order paid.
        host.launch("google");
        host.call("init", "{}");
        StarSDK.NotifyURL = "http://127.0.0.1:18080/auth/none/";
        GoogleBridge.getInstance().setPurchaseApproved(true);
        host.call("pay", String.format(PAY, "c-nocheck"));
        assertEquals("-1", message(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
        assertFalse(GameServer.paid.contains("c-nocheck"));
    }

    @Test
    public void checkOrderVerifiesAPendingPurchase() throws Exception {
        host.call("pay", String.format(PAY, "c-pending"));
        message(GameInterFace.STARSDK_PAYCANCEL_CALLBACK);
        PayInfo info = new PayInfo();
        info.fpid = "gem_60";
        // The server keys its orders by order id. That id is the PayInfo sign the store purchase
        // carries, which links the purchase to the order "c-pending".
        for (java.util.Map.Entry<String, JSONObject> e : GameServer.orders.entrySet()) {
            if (e.getValue().optString("cporderid").equals("c-pending")) info.sign = e.getKey();
        }
        // the store took the money, but the game stopped before it could check the purchase
        GoogleBridge.getInstance().setPurchaseApproved(true);
        // Calling the bridge directly, with callbacks that do nothing, leaves a paid purchase that
        // no one has checked or consumed.
        GoogleBridge.getInstance().doPay(activity, info, new com.googleclient_v2.BaseBridge.GoogleBridge_PaycallBack() {
            public void Success(String purchaseData, String signature) { }
            public void Fail(String jsonValue) { }
            public void Cancel() { }
        });
        host.call("checkOrderSuccess", "");
        assertEquals("0", message(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
        // The wait gives the server time to record the purchase as paid after the check reply
        // arrives.
        host.waitFor(0.5);
        assertTrue(GameServer.paid.contains("c-pending"));
        GameHost.clearMessages();
        host.call("checkOrderSuccess", "");
        // The first check consumed the purchase, so a second check finds nothing pending.
        assertEquals("-1", message(GameInterFace.STARSDK_CHECKORDER_CALLBACK).getString("code"));
    }

    @Test
    public void extendDataIsCachedForPurchaseChecks() throws Exception {
        // Any submitExtendData type caches openid, and caches userServerId as zoneid, for later
        // purchase checks.
        host.call("submitExtendData", "{\"type\":\"levelUp\",\"openid\":\"o9\",\"userId\":\"r9\",\"userServerId\":\"z9\"}");
        assertEquals("o9", payPrefs().getString("openid", null));
        assertEquals("z9", payPrefs().getString("zoneid", null));
    }

    @Test
    public void bindAccountLogsInWithTheBindFlag() throws Exception {
        // bindAccount logs in the same way as login, with isBind set to true in the LOGIN
        // callback.
        host.call("excuteOther", "bindAccount {}");
        JSONObject login = message(GameInterFace.STARSDK_LOGIN_CALLBACK);
        assertEquals("0", login.getString("code"));
        assertTrue(login.getBoolean("isBind"));
    }

    @Test
    public void shareToFacebookReportsTheShare() throws Exception {
        host.call("excuteOther", "shareToFacebook {\"url\":\"https://example.org/p\"}");
        assertEquals("{}", host.awaitMessage(GameInterFace.STARSDK_SHARE_CALLBACK, 5));
    }

    @Test
    public void exitDialogAsksFirst() throws Exception {
        host.call("showExitDialog", "");
        assertEquals(1, host.dialogs().size());
        // button2 is the AlertDialog's negative button. Clicking it closes the dialog and leaves
        // the activity running.
        host.click("button2");
        assertTrue(host.dialogs().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void channelIdsComeFromTheManifest() throws Exception {
        assertEquals("1001", host.call("getChannelId", ""));
        assertEquals("0", host.call("getSubChannelId", ""));
    }

    @Test
    public void canLogoutFollowsTheManifest() throws Exception {
        // For api 1 the msg is itself a JSON string whose "open" value comes from Star_CanLogout.
        // An unknown api such as 99 returns an empty string.
        assertEquals("{\"api\":1,\"code\":0,\"msg\":\"{\\\"open\\\":1}\"}", host.call("excuteDataGet", "1"));
        GameHost.metaData().putInt("Star_CanLogout", 0);
        assertEquals("{\"open\":0}", new JSONObject((String) host.call("excuteDataGet", "1")).getString("msg"));
        assertEquals("", host.call("excuteDataGet", "99"));
    }

    @Test
    public void bindInfoIsEmpty() throws Exception {
        assertEquals("{\"binds\":[]}", host.call("bindInfo", ""));
    }

    /**
     * Returns the first order whose cporderid matches, or null. The search looks at the server's
     * values because the map keys are the server's own order ids.
     */
    private static JSONObject findOrder(String cporderid) {
        for (JSONObject o : GameServer.orders.values()) {
            if (cporderid.equals(o.optString("cporderid"))) return o;
        }
        return null;
    }
}
