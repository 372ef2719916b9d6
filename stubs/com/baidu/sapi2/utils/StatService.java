// Stand-in for the passport sign-in SDK's StatService (com.baidu.sapi2.utils): events go to the log.
package com.baidu.sapi2.utils;

import android.util.Log;

public class StatService {

    public static void onEvent(StatEvent event) {
        Log.d("SapiStat", "event: " + event);
    }
}
