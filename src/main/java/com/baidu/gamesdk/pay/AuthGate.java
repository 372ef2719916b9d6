/*
 * Returns false and starts authentication only when the setting is on and the given user has an
 * empty getBduss value and is not verified. A null user, or any other case, returns true.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

public class AuthGate {

    public static boolean checkRealNameAuth(Context context, UserInfo loginUser) {
        if (SdkSettings.getInstance().isLogoEnabled()) {
            if (loginUser != null && TextUtils.isEmpty(loginUser.getBduss())) {
                if (!loginUser.isVerified()) {
                    SessionManager.getInstance().authenticate(context, null);
                    return false;
                }
            }
        }
        return true;
    }
}
