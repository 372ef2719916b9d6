/*
 * Logging helpers under the tag OneSDK: e prints only in debug or when openLog is set, and
 * log_release always prints at info level.
 */
package com.baidu.mgame.onesdk.utils;

import android.util.Log;

import com.baidu.mgame.onesdk.Config;

public class LogUtils {
	private static final String TAG = "OneSDK";
	//服务端日志开关（isOpenLogCos），打开后非DEBUG模式也输出调试日志
	public static boolean openLog = false;

	/**
	 * 调试日志，DEBUG模式或服务端打开日志开关时输出
	 */
	public static void e(String msg) {
		if (Config.isDebug || openLog) {
			Log.e(TAG, msg);
		}
	}

	/**
	 * 发布版也输出的日志
	 */
	public static void log_release(String tag, String msg) {
		Log.i(tag, msg);
	}
}
