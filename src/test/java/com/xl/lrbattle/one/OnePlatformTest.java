package com.xl.lrbattle.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.LoginActivity;
import com.baidu.gamesdk.pay.LogoDialog;
import com.baidu.gamesdk.pay.SdkCore;
import com.baidu.gamesdk.pay.SessionKeys;
import com.baidu.gamesdk.usercenter.UserCenterActivity;
import com.baidu.mgame.onesdk.Config;
import com.bytedance.applog.AppLog;
import com.xl.host.GameHost;
import com.xl.lrbattle.StarSDK;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The one platform's jobs, from the launcher, as the game calls StarSDKUtil. */
@RunWith(RobolectricTestRunner.class)
public class OnePlatformTest {
    private static final String SWITCH = "StarSDKAccountSwitchCallBack";
    private final GameHost host = new GameHost();

    @After
    public void floatOff() {
        // the float window goes with the game's activity, as OneSDK.onDestroy closes it
        if (Config.isShowFloat && !host.stack.isEmpty()) {
            BDGameSDK.closeFloatView(host.top());
        }
        Config.isShowFloat = false;
    }

    /** The launcher starts, and the game calls init once its engine is up. */
    private void init() throws Exception {
        host.launch("one");
        // Waiting up to 5 s for INIT means a test that calls this starts after init has finished,
        // not while it is still running.
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
        assertNotNull("the game gets no INIT callback", host.awaitMessage(GameInterFace.STARSDK_INIT_CALLBACK, 5));
    }

    /**
     * Counts the recorded messages whose third space-separated field equals the method name. The
     * split limit of 4 keeps any spaces in the payload inside the fourth piece, so they never
     * shift the field being compared.
     */
    private static int count(String method) {
        int n = 0;
        for (String m : GameHost.messages()) {
            if (m.split(" ", 4)[2].equals(method)) n++;
        }
        return n;
    }

    // ---- the jobs

    @Test
    public void initShowsTheSplashThenTellsTheGameOnce() throws Exception {
        host.launch("one");
        // OneSDK asks its server for the popup config first; the splash shows once it answers
        for (int i = 0; i < 100 && host.dialogs().isEmpty(); i++) host.waitFor(0.05);
        assertTrue("no splash", host.dialogs().get(0) instanceof LogoDialog);
        host.call("init", "{}");
        assertNotNull(host.awaitMessage(GameInterFace.STARSDK_INIT_CALLBACK, 5));
        // The extra second gives a duplicate INIT time to arrive, so the count of exactly 1 also
        // rules out a second callback.
        host.waitFor(1);
        assertEquals(1, count(GameInterFace.STARSDK_INIT_CALLBACK));
        assertTrue("the splash stays", host.dialogs().isEmpty());
        // the SDK's game call at init carries its action and the device's data
        boolean begun = false;
        // Reads a copy of the reports as an array. begun turns true if any single report has act
        // 41, action loginbeg and a data field.
        for (JSONObject r : standin.SdkServer.reports.toArray(new JSONObject[0])) {
            begun |= r.optInt("act") == 41 && r.optString("action").equals("loginbeg") && r.has("data");
        }
        assertTrue("no loginbeg report", begun);
    }

    @Test
    public void loginOpensTheSdkLoginScreen() throws Exception {
        init();
        host.call("login", "");
        host.waitFor(1);
        assertEquals(LoginActivity.class, host.top().getClass());
        assertNotNull(host.find("edtAccount"));
        assertNotNull(host.find("btnLogin"));
    }

    @Test
    public void loginTheGamesOwnWay() throws Exception {
        init();
        // With Star_loginSelectUI set to 1, an empty login call answers -4 and stays on the game's
        // activity. Only a call naming Guest opens the SDK login screen.
        GameHost.metaData().putString("Star_loginSelectUI", "1");
        host.call("login", "");
        assertEquals("-4", new JSONObject(host.awaitMessage(GameInterFace.STARSDK_LOGIN_CALLBACK, 1)).getString("code"));
        assertEquals(UnityPlayerActivity.class, host.top().getClass());
        host.call("login", "Guest");
        host.waitFor(1);
        assertEquals(LoginActivity.class, host.top().getClass());
    }

    @Test
    public void logoutTellsTheGame() throws Exception {
        init();
        host.call("login", "");
        host.waitFor(1);
        host.signIn("player1", "pass1234");
        assertNotNull(host.awaitMessage(GameInterFace.STARSDK_LOGIN_CALLBACK, 5));
        host.call("logout", "");
        assertEquals("{\"code\":\"0\"}", host.awaitMessage(GameInterFace.STARSDK_LOGOUT_CALLBACK, 1));
        assertFalse(BDGameSDK.isLogined());
    }

    @Test
    public void switchAccountFromTheFloatWindow() throws Exception {
        Config.isShowFloat = true;
        // A per-run name avoids a clash with accounts other tests add. For a nanoTime ending in
        // 1234567890, % 100000000 gives 34567890, so the name is s34567890.
        String name = "s" + System.nanoTime() % 100000000;
        standin.SdkServer.Account other = standin.SdkServer.addAccount(name, "other123");
        init();
        host.call("login", "");
        host.waitFor(1);
        host.signIn("player1", "pass1234");
        // Gives the float window time to show after login before it is clicked.
        host.waitFor(3);
        host.click("window");
        assertEquals(UserCenterActivity.class, host.top().getClass());
        host.click("ll_change_account");
        host.waitFor(1);
        assertEquals(LoginActivity.class, host.top().getClass());
        host.signIn(name, "other123");
        // The second sign-in reaches the game as a switch, and the SDK's uid becomes the new
        // account's.
        assertEquals("0", new JSONObject(host.awaitMessage(SWITCH, 5)).getString("code"));
        assertEquals(other.userId, BDGameSDK.getLoginUid());
    }

    @Test
    public void exitLeavesItToTheGame() throws Exception {
        init();
        host.call("showExitDialog", "");
        // The exit request hands the game an empty DOEXIT payload and leaves the activity running,
        // so quitting is the game's choice.
        assertEquals("", host.awaitMessage(GameInterFace.STARSDK_DOEXIT_CALLBACK, 1));
        assertFalse(host.top().isFinishing());
    }

    @Test
    public void channelIdsAreOneSdks() throws Exception {
        init();
        assertEquals("duoku", host.call("getChannelId", ""));
        assertEquals("duoku_100002", host.call("getSubChannelId", ""));
    }

    @Test
    public void canLogout() throws Exception {
        init();
        // The msg field is itself a JSON string, so its quotes are escaped twice in this literal:
        // once for JSON, once for Java.
        assertEquals("{\"api\":1,\"code\":0,\"msg\":\"{\\\"open\\\":1}\"}", host.call("excuteDataGet", "1"));
    }

    @Test
    public void adjustReportsRoleDataToRangers() throws Exception {
        init();
        // Cleared so the comparison below sees only events raised by these three calls.
        AppLog.events.clear();
        host.call("excuteOther", "Adjust {\"key\":\"login\",\"param\":\"{\\\"uid\\\":\\\"r1\\\",\\\"name\\\":\\\"hero\\\",\\\"lv\\\":3,"
                + "\\\"timeCreate\\\":1700000000,\\\"serverId\\\":1,\\\"serverName\\\":\\\"s1\\\"}\"}");
        host.call("excuteOther", "Adjust {\"key\":\"createRole\",\"param\":\"{\\\"uid\\\":\\\"r1\\\"}\"}");
        host.call("excuteOther", "Adjust {\"key\":\"lvup\",\"param\":\"{\\\"lv\\\":4}\"}");
        // The login key raises no event, while createRole and lvup raise one each. The level from
        // lvup (4) replaces the 3 that login stored in payInfo; the name stays as login set it.
        assertEquals(Arrays.asList("create_gamerole r1", "update_level 4"), AppLog.events);
        // the role data the pay job sends with its orders
        assertEquals("hero", StarSDK.getInstance().payInfo.userName);
        assertEquals("4", StarSDK.getInstance().payInfo.userLv);
    }

    @Test
    public void suppleOrderAsksOneSdkNothing() throws Exception {
        init();
        GameHost.clearMessages();
        host.call("excuteOther", "SuppleOrder {\"id\":\"order-1\"}");
        host.waitFor(1);
        assertTrue(GameHost.messages().isEmpty());
    }

    @Test
    public void rewardedAdReportsItsOrder() throws Exception {
        init();
        host.call("submitExtendData", "{\"userId\":\"u1\"}");
        host.call("excuteOther", "Ad unit-1");
        host.call("excuteOther", "AdOld {\"ad_unitId\":\"unit-1\",\"ad_extra\":\"chest\"}");
        JSONObject end = new JSONObject(host.awaitMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, 5));
        assertEquals(0, end.getInt("code"));
        JSONObject order = standin.GameServer.adOrders.get(end.getString("oid"));
        assertEquals("u1", order.getString("uid"));
        assertEquals("chest", order.getString("ad_extra"));
    }

    // ---- the rules and error paths these jobs rest on

    @Test
    public void initWaitsForTheGameAndOneSdk() throws Exception {
        host.launch("one");
        // After three seconds with no init call, no dialog is showing and no INIT has been sent,
        // so INIT waits for the game's call.
        host.waitFor(3);
        assertTrue("OneSDK's init has not ended", host.dialogs().isEmpty());
        assertEquals(0, count(GameInterFace.STARSDK_INIT_CALLBACK));
        host.call("init", "{}");
        assertNotNull(host.awaitMessage(GameInterFace.STARSDK_INIT_CALLBACK, 1));
    }

    @Test
    public void initWaitsForThePermissionsOneSdkNeeds() throws Exception {
        // The refused READ_PHONE_STATE holds init back. After 3 s there is no INIT, and the one
        // dialog shown is not the splash.
        host.refused.add(Manifest.permission.READ_PHONE_STATE);
        host.launch("one");
        host.call("init", "{}");
        host.waitFor(3);
        assertEquals(0, count(GameInterFace.STARSDK_INIT_CALLBACK));
        assertEquals("the SDK's init ran", 1, host.dialogs().size());
        assertFalse("the SDK's init ran", host.dialogs().get(0) instanceof LogoDialog);
        // PermissionUtils sends the person to the app's settings; they allow it there and come back
        host.click("button1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(host.top()).receiveResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null)), Activity.RESULT_CANCELED, null);
        assertNotNull(host.awaitMessage(GameInterFace.STARSDK_INIT_CALLBACK, 5));
        assertEquals(1, count(GameInterFace.STARSDK_INIT_CALLBACK));
    }

    @Test
    public void theActivitysOwnPermissionResultDoesNotInitAgain() throws Exception {
        init();
        SessionKeys session = SdkCore.getInstance().getSession();
        AppLog.events.clear();
        // Request code 401 with grant result 0 (PERMISSION_GRANTED) goes straight to the activity.
        // Seeing the same session object, one INIT, no dialogs and no AppLog events shows that no
        // part of init ran again.
        host.top().onRequestPermissionsResult(401, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        host.waitFor(3);
        assertEquals(1, count(GameInterFace.STARSDK_INIT_CALLBACK));
        assertSame(session, SdkCore.getInstance().getSession());
        assertTrue(host.dialogs().isEmpty());
        assertTrue(AppLog.events.isEmpty());
    }

    @Test
    public void loginAndSwitchCancelled() throws Exception {
        Config.isShowFloat = true;
        init();
        host.call("login", "");
        host.waitFor(1);
        // Backing out of the login screen answers the login callback with -3. The same back press
        // on the switch's login screen answers the switch callback with -3.
        host.back();
        assertEquals("-3", new JSONObject(host.awaitMessage(GameInterFace.STARSDK_LOGIN_CALLBACK, 2)).getString("code"));
        host.call("login", "");
        host.waitFor(1);
        host.signIn("player1", "pass1234");
        host.waitFor(3);
        host.click("window");
        host.click("ll_change_account");
        host.waitFor(1);
        host.back();
        assertEquals("-3", new JSONObject(host.awaitMessage(SWITCH, 2)).getString("code"));
    }

    @Test
    public void unknownRequestsDoNothing() throws Exception {
        init();
        GameHost.clearMessages();
        host.call("excuteOther", "Share {}");
        // An unknown excuteOther job sends nothing, and an unknown excuteDataGet key returns an
        // empty string.
        assertEquals("", host.call("excuteDataGet", "7"));
        host.waitFor(1);
        assertTrue(GameHost.messages().isEmpty());
    }

    @Test
    public void adOldWithoutAnAdUnitAsksForNoOrder() throws Exception {
        init();
        // Counting before the call keeps orders left by other tests out of the comparison.
        int orders = standin.GameServer.adOrders.size();
        host.call("excuteOther", "AdOld {\"ad_extra\":\"chest\"}");
        // With no ad_unitId key there is no callback and no new order. An empty ad_unitId, in the
        // next test, instead gets a refusal with code 3.
        assertNull(host.awaitMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, 3));
        assertEquals(orders, standin.GameServer.adOrders.size());
    }

    @Test
    public void anAdOrderTheServerRefuses() throws Exception {
        init();
        host.call("excuteOther", "AdOld {\"ad_unitId\":\"\",\"ad_extra\":\"chest\"}");
        assertEquals("{\"code\":3}", host.awaitMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, 3));
    }
}
