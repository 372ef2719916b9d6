/*
 * Turns the "ActivityList" array of a JSON response into ChannelDetail records, reusing their
 * fields. label holds ActivityId, selected is true unless IsExpire is "0", iconUrl and tip hold
 * BeginTime and EndTime, and code holds the raw ActivityInfo text.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityListResponse {

    /**
     * Stays null until an ActivityList array is found; ActivityDispatcher treats null as a failed
     * load.
     */
    private List<ChannelDetail> activities;

    public List<ChannelDetail> getActivities() {
        return activities;
    }

    public void parseActivities(JSONObject jsonData) {
        if (jsonData == null || JSONObject.NULL.equals(jsonData)) {
            return;
        }

        try {
            JSONArray array = JsonUtils.getJSONArray(jsonData, "ActivityList");
            if (array == null) {
                return;
            }
            activities = new ArrayList<ChannelDetail>();
            for (int i = 0; i < array.length(); ++i) {

                JSONObject activity = array.optJSONObject(i);
                String type = JsonUtils.getString(activity, "ActivityId");
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                String isExpire = JsonUtils.getString(activity, "IsExpire");
                // A missing IsExpire counts as "0", so the entry gets selected false and skips the
                // later date check.
                if (TextUtils.isEmpty(isExpire)) {
                    isExpire = "0";
                }
                String startTime = JsonUtils.getString(activity, "BeginTime");
                String endTime = JsonUtils.getString(activity, "EndTime");

                ChannelDetail info = new ChannelDetail();
                info.setLabel(type);
                if (isExpire.equals("0")) {
                    info.setSelected(false);
                } else {
                    info.setSelected(true);
                }
                info.setIconUrl(startTime);
                info.setTip(endTime);
                String channelsStr = JsonUtils.getString(activity, "ActivityInfo");
                info.setCode(channelsStr);
                activities.add(info);
            }
        } catch (Exception e) {
            // Any exception stops parsing, but the entries added before it stay in the list.
            e.printStackTrace();
        }
    }
}
