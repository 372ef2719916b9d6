/*
 * Records the user and app key, and on the first Config call only, wraps the default uncaught
 * exception handler. Later calls just update the stored values. The handler reads those values
 * when a crash happens, so the log shows the most recent user.
 */
package com.baidu.mgame.onesdk.crash;

import android.util.Log;

/**
 * 崩溃记录：登录后记下用户，未捕获的异常连同用户信息写入日志，再交给原来的处理器
 */
public class CrashManager {
	private static String sUid;
	private static String sAppKey;
	private static boolean installed = false;

	public static synchronized void Config(String uid, String appKey) {
		sUid = uid;
		sAppKey = appKey;
		if (installed) {
			return;
		}
		installed = true;
		// previous is captured once, so the chain keeps the handler that was installed before the
		// first call. Forwarding to it lets the default crash handling still run after the log
		// line.
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Log.e("CrashManager", "crash uid=" + sUid + " appKey=" + sAppKey + " thread=" + thread.getName(), ex);
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}
}
