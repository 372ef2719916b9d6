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

    @Override
    public String toString() {
        return "EncryptedInfoEntry [RedDotItem=" + info.toString() + "]";
    }
}
