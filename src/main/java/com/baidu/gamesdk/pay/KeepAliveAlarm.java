/*
 * Schedules, and cancels, two one-shot alarms that start BDPlatformService with either a
 * keep-alive or a heartbeat action. Each alarm uses its own request code (0 for keep-alive, 1 for
 * heartbeat), so their PendingIntents do not replace each other. cancelAlarms rebuilds identical
 * intents so the system can match and drop the scheduled ones. The delays come from the mutable
 * static intervals, which SdkSettings may change from server strings; a change applies from the
 * next schedule call.
 */
package com.baidu.gamesdk.pay;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.gamesdk.BDPlatformService;

public class KeepAliveAlarm {

    /**
     * Defaults: 30 minutes is 1,800,000 ms here, and 10 minutes is 600,000 ms for the heartbeat.
     */
    public static long KEEP_ALIVE_INTERVAL = 30 * 60 * 1000;
    
    public static long HEARTBEAT_INTERVAL = 10 * 60 * 1000;

    public static final String KEEP_ALIVE_ACTION = "com.baidu.gamesdk.BDPlatformService.tick_keeplive";
    
    public static final String HEARTBEAT_ACTION = "com.baidu.gamesdk.BDPlatformService.tick_heartbeat";

    private KeepAliveAlarm() {
    }

    public static void stopKeepAlive(Context context) {
        cancelAlarms(context);
    }

    public static void startKeepAlive(Context context) {
        scheduleKeepAlive(context);
        scheduleHeartbeat(context);
    }
    
    /**
     * Uses the same request codes and intents as the schedule methods so the PendingIntents match;
     * cancelling them and passing them to AlarmManager.cancel removes any alarm whose intent
     * matches.
     */
    private static void cancelAlarms(Context context) {
        Intent tkKeepAlive = buildKeepAliveIntent(context);
        PendingIntent keepAlivePi = PendingIntent.getService(context, 0, tkKeepAlive,
                PendingIntent.FLAG_CANCEL_CURRENT);
        keepAlivePi.cancel();
        
        Intent tkHeartbeat = buildHeartbeatIntent(context);
        PendingIntent heartbeatPi = PendingIntent.getService(context, 1, tkHeartbeat,
                PendingIntent.FLAG_CANCEL_CURRENT);
        heartbeatPi.cancel();
        
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(keepAlivePi);
        am.cancel(heartbeatPi);
    }
    
    private static Intent buildKeepAliveIntent(Context context) {
        Intent it = new Intent();
        it.setAction(KEEP_ALIVE_ACTION);
        it.setClass(context, BDPlatformService.class);
        return it;
    }
    
    private static Intent buildHeartbeatIntent(Context context) {
        Intent it = new Intent();
        it.setAction(HEARTBEAT_ACTION);
        it.setClass(context, BDPlatformService.class);
        return it;
    }

    public static void scheduleKeepAlive(Context context) {
        Intent tkKeepAlive = buildKeepAliveIntent(context);
        PendingIntent pi = PendingIntent.getService(context, 0, tkKeepAlive,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set arms a single, non-repeating alarm, so another scheduleKeepAlive call is needed to
        // continue the cycle. ELAPSED_REALTIME does not wake the device, so a due alarm may fire
        // only at the next wake. Calling again before it fires replaces the earlier alarm, because
        // FLAG_CANCEL_CURRENT recreates the PendingIntent.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + KEEP_ALIVE_INTERVAL,
                pi);
    }

    /**
     * Same scheme as scheduleKeepAlive, with request code 1 and HEARTBEAT_INTERVAL; by default the
     * alarm fires 600,000 ms after the current elapsed time.
     */
    public static void scheduleHeartbeat(Context context) {
        Intent tkHeartbeat = buildHeartbeatIntent(context);
        PendingIntent pi = PendingIntent.getService(context, 1, tkHeartbeat,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + HEARTBEAT_INTERVAL,
                pi);
    }
    
    /**
     * Reads the top activity of the most recent task and returns true only when its package equals
     * this app's package.
     */
    public static boolean isAppOnTop(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
        String packageName = context.getPackageName();
        if (packageName.equals(topActivity.getPackageName())) {
            return true;
        }
        return false;
    }
}
