/*
 * Wraps a configuration JSON object and reads its string values by key through JsonUtils.
 * checkRequiredKeys checks a raw JSON object before it is wrapped and reports the first required
 * key that is absent or empty. Its Pair2 result carries TRUE and null on success, or FALSE and the
 * name of the failing key.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConfigData {
    public static final String KEY_GET_PASSWORD_USER_BAIDU = "GetPassword_UserBaidu";
    public static final String KEY_GET_PASSWORD_USER_DUOKU = "GetPassword_UserDuoku";
    public static final String KEY_GET_PASSWORD_USER_91 = "GetPassword_User91";
    public static final String KEY_GET_PASSWORD_PAY_BAIDU = "GetPassword_PayBaidu";
    public static final String KEY_GET_PASSWORD_PAY_91 = "GetPassword_Pay91";
    public static final String KEY_BAIDU_SERVICE_PHONE = "BaiduServicePhone";
    public static final String KEY_ANNOUNCE_TIME_INTERVAL = "AnnounceTimeInterval";
    public static final String KEY_BAIDU_USER_CSS_URL = "BaiduUserCssUrl";
    public static final String KEY_TASK_IS_OPEN = "Task_IsOpen";
    public static final String KEY_BAIDU_PHONE_ASSISTANT_SITE_URL = "BaiduPhoneAssistant_SiteUrl";
    public static final String KEY_BAIDU_PASSPORT_REGISTER_URL = "BaiduPassportReigster_Url";
    private JSONObject json;

    public ConfigData(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getString(String key) {
        return JsonUtils.getString(json, key);
    }

    /**
     * 校验必须存在的几个key
     */
    public static Pair2<Boolean, String> checkRequiredKeys(Context context, JSONObject json) {
        // Six of the eleven key constants are required; the rest, such as GetPassword_PayBaidu and
        // BaiduServicePhone, may be absent.
        List<String> keys = new ArrayList<String>(6);
        keys.add(KEY_GET_PASSWORD_USER_BAIDU);
        keys.add(KEY_GET_PASSWORD_USER_DUOKU);
        keys.add(KEY_GET_PASSWORD_USER_91);
        keys.add(KEY_GET_PASSWORD_PAY_91);
        keys.add(KEY_ANNOUNCE_TIME_INTERVAL);
        keys.add(KEY_BAIDU_PASSPORT_REGISTER_URL);
        // Keys are checked in list order and the loop stops at the first failure, so only one key
        // is reported even if several are missing; an empty string counts as missing.
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = JsonUtils.getString(json, key);
            if (TextUtils.isEmpty(value)) {
                // 必须存在的Key在json中不存在
                return new Pair2<Boolean, String>(Boolean.FALSE, key);
            }
        }
        // 必须存在的Key在json中都存在，校验成功
        return new Pair2<Boolean, String>(Boolean.TRUE, null);
    }
}
