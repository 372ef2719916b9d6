package com.baidu.gamesdk.pay;

import android.os.Environment;

/**
 * 外部存储路径.
 */
public class PathUtil {

    /**
     * 外部存储是否已挂载可写
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储根目录
     */
    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getStoragePath() {
        return getStorageRoot();
    }

    public static String getBasePath() {
        return getStorageRoot();
    }

    public static String getBaseDir() {
        return getStorageRoot();
    }
}
