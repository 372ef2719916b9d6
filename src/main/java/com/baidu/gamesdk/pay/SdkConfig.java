/*
 * Holds process-wide SDK settings as static fields. Some are fixed: the service endpoints and the
 * version and type constants. Others can be changed by any caller: the domain, session id,
 * timeout, retry count and override values. resetDomain restores the domain and domainFlag to the
 * online values and clears sessionId in one call.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.BDPlatformSetting;

import java.util.Locale;

/**
 * SDK配置
 */
public final class SdkConfig {
    
    /**
     * These are plain mutable statics, so a write by any class is seen by the whole process.
     */
    public static boolean debugEnabled;
    public static String sessionId;
    public static int retryCount;

    /**
     * SDK版本
     */
    public static final String SDK_VERSION = "1.1.5";

    /**
     * SDK类型
     */
    public static final int SDK_TYPE = 0;

    /**
     * 是否测试状态
     */
    public final static boolean DEBUG_MODE = false;

    public static int connectTimeout;

    /**
     * SdkSettings.getServicePhone reads this when overrideEnabled is true; a non-empty value
     * replaces the service phone there.
     */
    public static String overrideAppId;

    public static boolean overrideEnabled;

    public static String overrideUrl;

    public static String overrideToken;

    public static String overrideSecret;

    public static String overrideName;

    /**
     * 请求接口地址
     */
    public static final String GAME_CALL_URL = "http://passport.sdk.example/game/call";
    
    public static final String HB_GAME_CALL_URL = "http://hb.sdk.example/game/call";

    /**
     * 实名认证接口地址
     */
    public static final String CERTIFICATION_PAGE_URL = "http://passport.sdk.example/a/toCertificationPage?";
    /**
     * 实名认证平台接口
     */
    public static final String CERTIFICATION_PLATFORM_URL = "https://passport.sdk.example/a/certificationPlatformIn?access=";

    /**
     * 客服平台接口地址
     */
    public static final String CUSTOMER_SERVICE_URL = "http://passport.sdk.example/a/customerServiceIn?access=";

    /**
     * 请求接口地址
     */
    public static final String CASH_GAME_CALL_URL = "http://cash.sdk.example/game/call";

    /*
     * 当前运行的域名
     */
    public static BDPlatformSetting.Domain domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;

    public static int domainFlag = 0; // 0:正式环境

    /**
     * 地区项
     */
    public static final Locale LOCALE = Locale.US;

    /**
     * 活动信息接口
     */
    public static String ACT_GAME_CALL_URL = "http://act.sdk.example/game/call";

    /**
     * BILOG后台接口
     */
    public static String BILOG_URL = "http://state.sdk.example/bilog";

    private SdkConfig() {
    }

    public static void resetDomain() {
        domain = BDPlatformSetting.Domain.DOMAIN_ONLINE;
        domainFlag = 0;
        sessionId = null;
    }
}
