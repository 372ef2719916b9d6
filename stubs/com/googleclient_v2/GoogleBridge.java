// Stand-in for the store bridge library (Play billing and Google sign-in, not rebuilt). Sign-in
// gives this device's local Google account, kept in the app's preferences.
package com.googleclient_v2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GoogleBridge extends BaseBridge {
    private static final GoogleBridge instance = new GoogleBridge();

    public static GoogleBridge getInstance() {
        return instance;
    }

    public void doLogin(Activity activity, GoogleBridge_LogincallBack callBack) {
        SharedPreferences prefs = activity.getSharedPreferences("google_standin", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid", null);
        if (openid == null) {
            openid = "g" + Math.abs(UUID.randomUUID().getMostSignificantBits());
            prefs.edit().putString("openid", openid).apply();
        }
        callBack.Success(openid, UUID.randomUUID().toString(), "{\"openid\":\"" + openid + "\"}");
    }

    public void doLogout() {
    }
}
