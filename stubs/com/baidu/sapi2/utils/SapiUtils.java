// Stand-in for the passport sign-in SDK's SapiUtils (com.baidu.sapi2.utils).
package com.baidu.sapi2.utils;

import android.content.Context;

public class SapiUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
