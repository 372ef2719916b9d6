// Stand-in for the QQ app (package com.tencent.mobileqq, not on a test device) and the QQ sign-in
// service behind it. The QQ open SDK opens it for a result with the caller's app id ("qq_app_id");
// it signs the device's QQ user in to that app: RESULT_OK with "qq_response", the JSON of openid
// (one per user and app id), access_token and expires_in; without an app id, "qq_error_code".
// The tokens it issued are kept, for a server to check an openid against (openId).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QQApp extends Activity {
    /** the QQ number signed in on the device */
    public static final String USER = "10001";
    /** access_token -> the openid it was issued for */
    static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /** The openid an access token was issued for, or null. */
    public static String openId(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("qq_app_id");
        Intent answer = new Intent();
        if (appId == null || appId.isEmpty()) {
            answer.putExtra("qq_error_code", 100044);
            answer.putExtra("qq_error_msg", "app id missing");
        } else {
            String openId = SdkServer.md5(appId + ":" + USER).toUpperCase(Locale.US);
            String token = SdkServer.hex(SdkServer.bytes(16)).toUpperCase(Locale.US);
            tokens.put(token, openId);
            try {
                answer.putExtra("qq_response", new JSONObject().put("ret", 0).put("openid", openId)
                        .put("access_token", token).put("expires_in", "7776000").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
