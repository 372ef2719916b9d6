// Stand-in for the AppLog analytics SDK (analytics service, not rebuilt).
package com.bytedance.applog;

/**
 * These events are only recorded by AppLog here; the real helper reports them.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean success) {
        AppLog.record("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.record("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + success + " " + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level " + level);
    }
}
