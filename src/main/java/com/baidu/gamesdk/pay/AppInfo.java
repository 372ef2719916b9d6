/*
 * Reads the host app's own PackageInfo through PackageManager. A package that cannot be found
 * turns into fallback values: an empty version name, version code 0, or false.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 宿主应用的包信息
 */
public class AppInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes null so that each caller picks its own fallback instead of
            // handling the exception.
            return null;
        }
    }

    /**
     * 宿主版本名, 取不到时为空串
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 宿主版本号, 取不到时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 宿主的包信息已可读取(安装完成, 包管理器能查到本应用)
     */
    public static boolean isReady(Context context) {
        return getPackageInfo(context) != null;
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 request no extra package data; all that matters is whether the lookup
            // succeeds.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
