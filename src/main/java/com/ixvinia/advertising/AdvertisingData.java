/*
 * Reads one ad request from JSON; optString yields an empty string, never null, for a missing key,
 * so uid can be tested by length.
 */
package com.ixvinia.advertising;

import org.json.JSONObject;

public class AdvertisingData {
    public String ad_type;     //"RewardedVideo"
    public String ad_unitId;
    public String cporderid;
    public String ad_extra;
    public String uid;

    public AdvertisingData(JSONObject json) {
        ad_type = json.optString("ad_type");
        ad_unitId = json.optString("ad_unitId");
        cporderid = json.optString("cporderid");
        ad_extra = json.optString("ad_extra");
        uid = json.optString("uid");
    }
}
