package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

public class AuthGate {

    public static boolean checkRealNameAuth(Context context, UserInfo loginUser) {
        if (SdkSettings.getInstance().isLogoEnabled()) {
            if (loginUser != null && TextUtils.isEmpty(loginUser.getLoginName())) {
                if (!loginUser.isVerified()) {
                    AccountManager.getInstance().showRealNameAuth(context, loginUser.getLoginRecord(), ServerClock.now());
                    return false;
                }
            }
        }
        return true;
    }
}
