/*
 * Gives read-only access to the saved login values: user name, auto-login sign, auto-login flag
 * and SIM number. Each getter opens a preferences file named after the current IMSI, or a fixed
 * name when no IMSI is available, so values saved under one IMSI are not visible under another.
 * Missing keys return null, or false for the flag.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesStore {

    // Context.MODE_APPEND
    private static final int PREFS_MODE = 32768;

    private static SharedPreferences getPrefs(Context context) {
        String imsi = DeviceInfo.getImsi(context);
        String name = imsi;
        if (name == null) {
            name = "snsPreferences";
        }
        return context.getSharedPreferences(name, PREFS_MODE);
    }

    public static String getUserName(Context context) {
        SharedPreferences sharedPrefs = getPrefs(context);
        return sharedPrefs.getString("userName", null);
    }

    public static String getAutoLoginSign(Context context) {
        SharedPreferences sharedPrefs = getPrefs(context);
        return sharedPrefs.getString("autoLoginSign", null);
    }

    public static boolean isAutoLogin(Context context) {
        SharedPreferences sharedPrefs = getPrefs(context);
        return sharedPrefs.getBoolean("autoLogin", false);
    }

    public static String getSimNum(Context context) {
        SharedPreferences sharedPrefs = getPrefs(context);
        return sharedPrefs.getString("simNum", null);
    }

}
