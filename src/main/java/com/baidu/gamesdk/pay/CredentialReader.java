/*
 * Loads the saved user name and auto-login sign into a SavedCredential. It returns null when
 * either value is empty, or when the stored SIM number differs from the current IMSI. If either of
 * those two IDs is null, the SIM check is skipped rather than failing.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

public class CredentialReader {

    public static SavedCredential read(Context context) {
        String imsi = DeviceInfo.getImsi(context);
        String simNum = PreferencesStore.getSimNum(context);
        if (imsi != null && simNum != null && !imsi.equals(simNum)) {
            return null;
        }
        String userName = PreferencesStore.getUserName(context);
        String autoLoginSign = PreferencesStore.getAutoLoginSign(context);
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(autoLoginSign)) {
            return null;
        }
        SavedCredential credential = new SavedCredential();
        credential.setUserName(userName);
        credential.setAutoLoginSign(autoLoginSign);
        return credential;
    }

}
