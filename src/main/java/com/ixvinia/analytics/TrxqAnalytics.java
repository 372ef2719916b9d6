package com.ixvinia.analytics;

import com.xl.data.StarExtendDataInfo;
import com.xl.data.StarPayInfo;
import com.xl.util.Func;

/**
 * The game's role and quit events. This build links no analytics service, so they go to the log.
 */
public class TrxqAnalytics {

    public static void SubmitExtendData(StarExtendDataInfo info, StarPayInfo payInfo) {
        Func.log("TrxqAnalytics.SubmitExtendData", "type:" + info.type + ",userId:" + info.userId
                + ",serverId:" + info.userServerId + (payInfo != null ? ",cporderid:" + payInfo.cporderid : ""));
    }

    public static void ExcuteOther(String type, String json) {
        Func.log("TrxqAnalytics.ExcuteOther", type + "," + json);
    }
}
