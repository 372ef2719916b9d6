package com.baidu.gamesdk.pay;

import android.util.Log;

/**
 * SDK内部日志, 包装 android.util.Log.
 */
public class Logger {

    private static String tagOf(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(Class<?> clazz, String msg) {
        Log.d(tagOf(clazz), msg);
    }

    public static void debugClass(Class<?> clazz, String msg) {
        Log.d(tagOf(clazz), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(Class<?> clazz, String msg) {
        Log.d(tagOf(clazz), msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(Class<?> clazz, String msg) {
        Log.i(tagOf(clazz), msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
