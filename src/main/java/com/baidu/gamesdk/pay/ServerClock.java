/*
 * Keeps server time: syncServerTime records the server clock together with the monotonic and wall
 * clocks at that moment, and the other methods project from that point. Until a sync happens, or
 * after syncing with 0, serverTime is 0 and every method falls back to the device wall clock.
 */
package com.baidu.gamesdk.pay;

import android.os.SystemClock;

public class ServerClock {
    private static long elapsedAtSync;
    private static long serverTime;
    private static long wallAtSync;

    private ServerClock() {
    }

    public static synchronized void syncServerTime(long time) {
        synchronized (ServerClock.class) {
            serverTime = time;
            elapsedAtSync = SystemClock.elapsedRealtime();
            wallAtSync = System.currentTimeMillis();
        }
    }

    public static synchronized long now() {
        long currentTimeMillis;
        synchronized (ServerClock.class) {
            if (serverTime == 0) {
                currentTimeMillis = System.currentTimeMillis();
            } else {
                // Example: synced to 1,000,000 when elapsedRealtime was 5,000; at elapsed 8,000
                // this returns 1,003,000, unaffected by later changes to the device wall clock.
                currentTimeMillis = (SystemClock.elapsedRealtime() - elapsedAtSync) + serverTime;
            }
        }
        return currentTimeMillis;
    }

    public static synchronized long elapsedToServerTime(long elapsedTime) {
        long elapsedTime2;
        synchronized (ServerClock.class) {
            if (serverTime == 0) {
                // Converts an elapsedRealtime stamp to wall time by subtracting how long ago that
                // stamp was.
                elapsedTime2 = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedTime);
            } else {
                elapsedTime2 = (elapsedTime - elapsedAtSync) + serverTime;
            }
        }
        return elapsedTime2;
    }

    public static synchronized long wallToServerTime(long wallTime) {
        long wallTime2;
        synchronized (ServerClock.class) {
            if (serverTime == 0) {
                wallTime2 = wallTime;
            } else {
                // Shifts a wall-clock time by the gap between the device wall clock and server
                // time at sync.
                wallTime2 = (wallTime - wallAtSync) + serverTime;
            }
        }
        return wallTime2;
    }
}
