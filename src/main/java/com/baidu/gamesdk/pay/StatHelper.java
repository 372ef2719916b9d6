/*
 * Lazily creates one process-wide instance holding the application context and, after init, the
 * device info, stat key and label. getInstance must run before init. init stores the three strings
 * and hands the application context to StatService.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.tencent.stat.StatService;

/**
 * SDK统计(MTA)的封装: 保存设备信息、统计key和标签, 供统计服务使用.
 */
public class StatHelper {
    private static StatHelper instance;
    private Context context;
    private String deviceInfo;
    private String appKey;
    private String label;

    private StatHelper(Context context) {
        // Holding the application context instead of the caller's activity keeps the singleton
        // from pinning an activity. Only the first caller's context is ever stored.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that two threads arriving first cannot both create an instance. Context
     * arguments on later calls are ignored.
     */
    public static synchronized StatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StatHelper(context);
        }
        return instance;
    }

    /**
     * @param deviceInfo 设备/渠道信息
     * @param appKey     MTA的appKey
     * @param label      统计标签, 如 "appId_1.1.5"
     */
    public void init(String deviceInfo, String appKey, String label) {
        this.deviceInfo = deviceInfo;
        this.appKey = appKey;
        this.label = label;
        StatService.setContext(context);
    }
}
