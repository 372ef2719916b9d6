// Stand-in for Baidu's common Android library (not served): its log goes to Android's log.
package com.baidu.android.common.logging;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
