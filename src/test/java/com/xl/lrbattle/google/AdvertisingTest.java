package com.xl.lrbattle.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvinia.advertising.AdCode;
import com.xl.host.GameHost;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

/** The Pangle and TopOn rewarded videos, requested by excuteOther as the game does (google platform). */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
    /**
     * The first %s is ad_type and the second is cporderid. The uid "r1" and unit "unit_1" show up
     * in the TopOn trans_id prefix checked below.
     */
    private static final String AD = "{\"ad_type\":\"%s\",\"ad_unitId\":\"unit_1\",\"cporderid\":\"%s\",\"ad_extra\":\"x\",\"uid\":\"r1\"}";
    private final GameHost host = new GameHost();

    private void start() throws Exception {
        host.launch("google");
        host.call("init", "{\"ObserverGameObject\":\"Game\"}");
        GameHost.clearMessages();
    }

    /** The rewarded-ad status messages the game got within the given time, once one with this code came. */
    private JSONObject status(int code, double seconds) throws Exception {
        // The loop polls every 0.05 seconds, seconds * 20 + 1 times. For 5 seconds that is 101
        // checks, about 5 seconds in all. It returns the first matching payload or null.
        for (int i = 0; i <= seconds * 20; i++) {
            for (String m : GameHost.messages()) {
                // A message reads "unity <object> <method> <json>". Splitting into 4 keeps the
                // JSON whole even if it has spaces.
                String[] w = m.split(" ", 4);
                if (w[2].equals(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK) && new JSONObject(w[3]).getInt("code") == code) {
                    return new JSONObject(w[3]);
                }
            }
            host.waitFor(0.05);
        }
        return null;
    }

    @Test
    public void pangleRewardedVideoRewardsTheGame() throws Exception {
        start();
        host.call("excuteOther", "ad_pangle " + String.format(AD, "RewardedVideo", "ad-p1"));
        JSONObject done = status(AdCode.Finish, 5);
        assertNotNull("no Finish", done);
        assertEquals("ad-p1", done.getString("oid"));
    }

    @Test
    public void toponRewardedVideoIsRewardedByTheServer() throws Exception {
        start();
        host.call("excuteOther", "ad_topon " + String.format(AD, "RewardedVideo", "ad-t1"));
        JSONObject done = status(AdCode.Finish, 5);
        assertNotNull("no Finish", done);
        assertEquals("ad-t1", done.getString("oid"));
        JSONObject kept = null;
        for (JSONObject r : GameServer.adRewards.values()) {
            if (r.getString("cporderid").equals("ad-t1")) kept = r;
        }
        assertNotNull("the server kept no reward", kept);
        // The server's transaction id starts with uid and unit id joined by colons.
        assertTrue(kept.getString("trans_id").startsWith("r1:unit_1:"));
    }

    @Test
    public void networkWhoseFlagIsOffIsNotCreated() throws Exception {
        // This is set before start(), so the launch already reads the ad_topon flag as "0".
        GameHost.metaData().putString("ad_topon", "0");
        start();
        host.call("excuteOther", "ad_topon " + String.format(AD, "RewardedVideo", "ad-off"));
        host.waitFor(3);
        // "[]" means the game got no message at all, not even a failure status.
        assertEquals("[]", GameHost.messages().toString());
    }

    @Test
    public void onlyRewardedVideoIsLoaded() throws Exception {
        start();
        host.call("excuteOther", "ad_pangle " + String.format(AD, "Interstitial", "ad-i1"));
        host.call("excuteOther", "ad_topon " + String.format(AD, "Interstitial", "ad-i2"));
        host.waitFor(3);
        assertEquals("[]", GameHost.messages().toString());
    }
}
