// Stand-in for com.tencent.stat.StatService (Tencent MTA analytics SDK, not served as a jar): keeps the context and the started state.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    private static Context context;
    private static String startedAppKey;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static boolean startStatService(Context ctx, String appKey, String sdkVersion) throws MtaSDkException {
        if (appKey == null || appKey.length() == 0) {
            throw new MtaSDkException("empty app key");
        }
        context = ctx;
        startedAppKey = appKey;
        return true;
    }
}
