// Stand-in for the device-id library's CommonParam (com.baidu.android.common.util): the CUID is the Android ID.
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class CommonParam {

    public static String getCUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
