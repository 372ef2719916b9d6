/*
 * Holds a JSONObject set by callers and returns it as is; getPhoneNumber reads its "PhoneNum"
 * string through JsonUtils, and toString prints the whole object.
 */
package com.baidu.gamesdk.pay;

import org.json.JSONObject;

public class EncryptedInfoEntry2 extends BaseEntry {
    private JSONObject info;

    public JSONObject getInfo() {
        return info;
    }

    public void setInfo(JSONObject info) {
        this.info = info;
    }

    public String getPhoneNumber() {
        return JsonUtils.getString(info, "PhoneNum");
    }

    @Override
    public String toString() {
        return "EncryptedInfoEntry [RedDotItem=" + info.toString() + "]";
    }
}
