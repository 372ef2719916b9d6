/*
 * Parses JSON text holding an array of objects into the list of their PayChannelId strings;
 * ActivityDispatcher uses it to find the channels an activity names.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelList {

    /**
     * PayChannelId
     */
    private List<String> channelIds;

    /**
     * Null when the input is empty or cannot be parsed as a JSON array. Otherwise it is a list of
     * the non-empty ids in array order, possibly empty.
     */
    public List<String> getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(List<String> channelIds) {
        this.channelIds = channelIds;
    }

    public PayChannelList(String src) {
        parseChannelIds(src);
    }

    private void parseChannelIds(String src) {
        if (TextUtils.isEmpty(src)) {
            return;
        }

        try {
            JSONArray array = new JSONArray(src);
            if (JSONObject.NULL.equals(array)) {
                return;
            }

            channelIds = new ArrayList<String>();
            for (int i = 0; i < array.length(); ++i) {
                // Entries without a non-empty PayChannelId are left out.
                JSONObject object = array.optJSONObject(i);
                String channel = JsonUtils.getString(object, "PayChannelId");
                if (!TextUtils.isEmpty(channel)) {
                    channelIds.add(channel);
                }
            }
        } catch (JSONException e) {
        }
    }

}
