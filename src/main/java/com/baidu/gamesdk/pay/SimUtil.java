/*
 * Reports true only when the app holds SEND_SMS and the telephony service says the SIM is ready; a
 * missing permission returns false before the telephony lookup.
 */
package com.baidu.gamesdk.pay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class SimUtil {
    public static boolean isSimReady(Context context) {
        // 判断有无短信发送权限
        if (context.checkCallingOrSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 判断SIM卡状态
        int simState = tm.getSimState();
        // Any other SIM state, such as absent, locked or unknown, yields false.
        return simState == TelephonyManager.SIM_STATE_READY;
    }
}
