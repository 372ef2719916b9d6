package com.ixvinia.advertising;

import com.xl.data.StarExtendDataInfo;
import com.xl.util.Func;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad networks of this build. excuteOther(flag, {ad_type, ad_unitId, cporderid, ad_extra})
 * loads and shows a rewarded ad on the network whose flag it names, for the role last submitted.
 */
public class TrxqAdvertising {
    private static final List<Advertising> ads = new ArrayList<Advertising>();
    private static StarExtendDataInfo extendInfo;

    public static void SubmitExtendData(StarExtendDataInfo info) {
        extendInfo = info;
    }

    public static void ExcuteOther(String type, String json) {
        for (Advertising ad : ads) {
            if (!ad.getFlag().equals(type)) {
                continue;
            }
            try {
                AdvertisingData data = new AdvertisingData(new JSONObject(json));
                if (data.uid.length() == 0 && extendInfo != null) {
                    data.uid = extendInfo.userId;
                }
                ad.LoadAd(data, true);
            } catch (JSONException e) {
                Func.log("TrxqAdvertising.ExcuteOther", e.getMessage());
            }
        }
    }
}
