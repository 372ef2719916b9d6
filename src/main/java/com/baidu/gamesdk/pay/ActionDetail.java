package com.baidu.gamesdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity (ActionInfo) data the server attaches to a balance, voucher or pay channel.
 */
public class ActionDetail {
    private JSONObject json;

    public static ActionDetail fromJson(JSONObject json) {
        ActionDetail detail = new ActionDetail();
        detail.json = json;
        return detail;
    }

    /**
     * Text that is not a JSON object gives null.
     */
    public static ActionDetail parse(String text) {
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }
}
