// Stand-in for the TopOn (AnyThink) ad SDK (ad service, not rebuilt): init keeps the app id and
// key; an ad loads only after it.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {
    private static boolean networkLogDebug;
    private static String appId;

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    /** The stand-in links no ad network adapters, so there is nothing to check. */
    public static void integrationChecking(Context context) {
        if (networkLogDebug) {
            Log.i("anythink", "integration: stand-in, no network adapters");
        }
    }

    public static void init(Context context, String id, String key) {
        appId = id.isEmpty() || key.isEmpty() ? null : id;
    }

    public static boolean isInitialised() {
        return appId != null;
    }
}
