package com.baidu.gamesdk.pay;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON读取工具，字段不存在（或为null）时返回null。
 */
public class JsonUtils {

    public static Object parse(byte[] data, String charset) throws Exception {
        return new JSONTokener(new String(data, charset)).nextValue();
    }

    public static String getString(JSONObject json, String key) {
        Object value = json.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static Number getNumber(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof Number ? (Number) value : null;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getJsonArray(json, key);
    }

    public static JSONArray getArray(JSONObject json, String key) {
        return getJsonArray(json, key);
    }
}
