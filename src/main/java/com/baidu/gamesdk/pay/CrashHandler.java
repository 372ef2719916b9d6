/*
 * Process-wide uncaught-exception handler kept as a single instance. init installs it as the
 * default handler and remembers the previous one. On a crash it restores that handler and, on a
 * new thread, either hands the exception to it or kills the process. collectCrashInfo builds a
 * JSON report from the Build fields and the stack traces of the exception and its causes.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final int MAX_LOG_LENGTH = 10000; // 崩溃日志长度

    private static CrashHandler instance = new CrashHandler();


    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Calling init when this instance is already the default leaves defaultHandler null rather
     * than pointing at itself, so a crash never delegates back into this handler.
     */
    public void init(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else {
            defaultHandler = null;
        }
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {
        // Restoring the previous default first means a later uncaught exception goes to that
        // handler rather than back here.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);

        Thread handlerThread = new Thread() {
            @Override
            public void run() {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                } else {
                    // With no previous handler, the process is ended directly.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }


            }

        };
        handlerThread.start();
    }

    private JSONObject collectCrashInfo(Throwable ex) {
        /**
         * collect device info.
         * collect stack trace.
         * collect cause chain info.
         */
        JSONObject deviceInfo = new JSONObject();
        StringBuffer device_info_sb = new StringBuffer();
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Each Build field is written as name=value on its own line; a field that cannot
                // be read or holds null throws inside the try and is skipped.
                device_info_sb.append(field.getName()).append("=").append(field.get(null).toString()).append("\n");
                Logger.log("BaiduPlatformSDK", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger.log("BaiduPlatformSDK", "an error occured when collect crash info");
            }
        }

        StringWriter crash_result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(crash_result);
        ex.printStackTrace(printWriter);
        // get the cause log.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String crash_result_str = crash_result.toString();

        if (crash_result_str != null) {
            // 日志过长时截取前9999个字符
            if (crash_result_str.length() > MAX_LOG_LENGTH) {
                crash_result_str = crash_result_str.substring(0, MAX_LOG_LENGTH - 1);
            }
        }
        try {
            // The report keys are "Device" for the Build dump and "Log" for the possibly truncated
            // traces.
            deviceInfo.put("Device", device_info_sb.toString());
            deviceInfo.put("Log", crash_result_str);
        } catch (JSONException e) {
            Logger.log("BaiduPlatformSDK", "an error occured when put crash info into json.");
        }


        return deviceInfo;
    }

}
