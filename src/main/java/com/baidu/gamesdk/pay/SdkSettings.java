/*
 * A singleton of runtime SDK switches and service details, filled through setters and read by the
 * rest of the SDK. Most members are getter and setter pairs over one field. The interval setters
 * also push valid values into KeepAliveAlarm's static intervals, and getServicePhone can return an
 * SdkConfig override instead of its field. The instance lives in SettingsHolder's static field,
 * which the JVM initializes once, when getInstance first touches that class.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import com.baidu.gamesdk.init.LogoInfo;

import java.util.ArrayList;

public final class SdkSettings {

    private boolean autoLogin = true;

    /**
     * Starts from the compile-time DEBUG_MODE constant, which is false, until setDebugMode changes
     * it.
     */
    private boolean debugMode = SdkConfig.DEBUG_MODE;

    private boolean sdkEnabled = true;

    private boolean floatViewEnabled = true;

    private boolean resumeEnabled;

    private boolean checkUpdateEnabled = true;

    private boolean developerMode = false;

    private boolean logEnabled = false;

    private String platformToken;

    /**
     * Starts as an empty list. getLogoList returns this same list object, so callers can change it
     * in place, and setLogoList stores whatever reference it receives.
     */
    private ArrayList<LogoInfo> logoList = new ArrayList<LogoInfo>();

    private String servicePhone = "800000000";

    private String serviceHours = "8:00-23:00";

    private String smsServiceNumber = "106900000000";
    
    /**
     * These keep the raw strings as received; only their parsed numeric values reach
     * KeepAliveAlarm.
     */
    private String heartbeatInterval;
    
    private String keepAliveInterval;

    private boolean bindPhoneEnabled = false;

    private boolean exitConfirmEnabled = false;

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return SettingsHolder.instance;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    public void setSdkEnabled(boolean enabled) {
        sdkEnabled = enabled;
    }

    public boolean isFloatViewEnabled() {
        return floatViewEnabled;
    }

    public void setFloatViewEnabled(boolean enabled) {
        floatViewEnabled = enabled;
    }

    /**
     * Returns false whatever logoList holds.
     */
    public boolean isLogoEnabled() {
        return false;
    }

    public void setExitConfirmEnabled(boolean enabled) {
        exitConfirmEnabled = enabled;
    }

    public boolean isResumeEnabled() {
        return resumeEnabled;
    }

    public void setResumeEnabled(boolean enabled) {
        this.resumeEnabled = enabled;
    }

    public boolean isCheckUpdateEnabled() {
        return checkUpdateEnabled;
    }

    public void setCheckUpdateEnabled(boolean enabled) {
        checkUpdateEnabled = enabled;
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }

    public void setDeveloperMode(boolean enabled) {
        developerMode = enabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public ArrayList<LogoInfo> getLogoList() {
        return logoList;
    }

    public void setLogoList(ArrayList<LogoInfo> logoList) {
        this.logoList = logoList;
    }

    /**
     * When overrideEnabled is true and SdkConfig.overrideAppId is non-empty, that value is
     * returned; otherwise the stored or default phone is returned.
     */
    public String getServicePhone() {
        if (SdkConfig.overrideEnabled) {
            if (!TextUtils.isEmpty(SdkConfig.overrideAppId)) {
                return SdkConfig.overrideAppId;
            }
        }
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceHours() {
        return serviceHours;
    }

    public void setServiceHours(String serviceHours) {
        this.serviceHours = serviceHours;
    }

    public String getSmsServiceNumber() {
        return smsServiceNumber;
    }

    public void setSmsServiceNumber(String smsServiceNumber) {
        this.smsServiceNumber = smsServiceNumber;
    }

    public String getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /**
     * The string is stored even when invalid. The isEmpty test is needed because
     * TextUtils.isDigitsOnly("") is true and parseLong("") would throw. Only an all-digit value of
     * at least 60,000 ms replaces the heartbeat interval: "60000" is taken, while "30000", "-1"
     * and "1.5" are ignored. A digit string beyond the long range makes parseLong throw
     * NumberFormatException after the string has already been stored.
     */
    public void setHeartbeatInterval(String inteval) {
        heartbeatInterval = inteval;
        if (!TextUtils.isEmpty(inteval) && TextUtils.isDigitsOnly(inteval)) {
            long millis = Long.parseLong(inteval);
            if (millis >= 60 * 1000) {
                KeepAliveAlarm.HEARTBEAT_INTERVAL = millis;
            }
        }
    }
    
    public String getKeepAliveInterval() {
        return keepAliveInterval;
    }
    
    /**
     * Same rules as setHeartbeatInterval, but the bound is strict: "60000" leaves
     * KEEP_ALIVE_INTERVAL unchanged, while "60001" replaces it.
     */
    public void setKeepAliveInterval(String interval) {
        keepAliveInterval = interval;
        if (!TextUtils.isEmpty(interval) && TextUtils.isDigitsOnly(interval)) {
            long millis = Long.parseLong(interval);
            if (millis > 60 * 1000) {
                KeepAliveAlarm.KEEP_ALIVE_INTERVAL = millis;
            }
        }
    }

    public boolean isBindPhoneEnabled() {
        return bindPhoneEnabled;
    }

    public void setBindPhoneEnabled(boolean enabled) {
        bindPhoneEnabled = enabled;
    }

    static class SettingsHolder {
        static final SdkSettings instance = new SdkSettings();

        private SettingsHolder() {
        }
    }
}
