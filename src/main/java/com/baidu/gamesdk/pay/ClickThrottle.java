/*
 * Rate-limits clicks for the whole process with a single shared timestamp.
 */
package com.baidu.gamesdk.pay;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ClickThrottle {
    private static final long INTERVAL = 500;
    private static long lastClickTime = 0;

    /**
     * 距上次允许的点击超过500ms才允许
     */
    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move lastClickTime, so the 500 ms window counts from the last
        // accepted click.
        if (now - lastClickTime < INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
