/*
 * Holds the appId, appKey and tpl credentials read from the init response, with equality and
 * hashing that treat a null string and an empty one as the same value.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

/**
 * 百度账号信息
 * 初始化接口返回
 */
public class PassportAppInfo {

    private String appId;
    private String appKey;
    private String tpl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    /**
     * Equal when all three fields match under isSameString; the instanceof test also accepts
     * subclass instances.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof PassportAppInfo)) {
            return false;
        }

        PassportAppInfo info = (PassportAppInfo) o;
        if (!isSameString(appId, info.appId)) {
            return false;
        }

        if (!isSameString(appKey, info.appKey)) {
            return false;
        }

        if (!isSameString(tpl, info.tpl)) {
            return false;
        }

        return true;
    }

    /**
     * Null and empty match each other: null vs "" gives true, "" vs "x" gives false; otherwise
     * plain equals decides.
     */
    private static boolean isSameString(String s1, String s2) {
        if (TextUtils.isEmpty(s1) && TextUtils.isEmpty(s2)) {
            return true;
        }

        if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
            return false;
        }

        return s1.equals(s2);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("baidu passport {appID:");
        buffer.append(appId);
        buffer.append(", appKey:");
        buffer.append(appKey);
        buffer.append(", tpl:");
        buffer.append(tpl);
        buffer.append("}");

        return buffer.toString();
    }

    @Override
    public int hashCode() {
        int result = TextUtils.isEmpty(appId) ? 0 : appId.hashCode();
        result = 31 * result + (TextUtils.isEmpty(appKey) ? 0 : appKey.hashCode());
        result = 31 * result + (TextUtils.isEmpty(tpl) ? 0 : tpl.hashCode());
        return result;
    }
}
