// Stand-in for com.bun.miitmdid.core.JLibrary (MSA OAID library, an AAR): no identifier provider runs on this host, so no OAID is known.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static Context appContext;

    public static void InitEntry(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The OAID reported by the device's identifier provider; null when none is available.
     */
    public static String getOaid(Context context) {
        return null;
    }
}
