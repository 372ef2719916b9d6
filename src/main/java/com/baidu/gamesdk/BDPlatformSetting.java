/*
 * Parameters handed to BDGameSDK.init. These are plain fields with accessors for the app ID and
 * keys, two further app IDs, the agreement and privacy-policy links, the screen orientation and
 * the environment.
 */
package com.baidu.gamesdk;

/**
 * SDK初始化参数
 */
public class BDPlatformSetting {

    /**
     * 运行环境
     */
    public enum Domain {
        DOMAIN_ONLINE, DOMAIN_DEBUG
    }

    private int appID;

    private String appKey;

    private String oneSdkAppKey;

    private String qqAppID;

    private String wxAppID;

    /**
     * 用户协议地址
     */
    private String userAgreement;

    /**
     * 隐私政策地址
     */
    private String privacyPolicy;

    /**
     * 界面方向：0 横屏，1 竖屏
     */
    private int orientation;

    /**
     * Nothing in this class assigns it after construction, so getDomain returns DOMAIN_ONLINE.
     */
    private Domain domain = Domain.DOMAIN_ONLINE;

    public int getAppID() {
        return appID;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOneSdkAppKey() {
        return oneSdkAppKey;
    }

    public void setOneSdkAppKey(String oneSdkAppKey) {
        this.oneSdkAppKey = oneSdkAppKey;
    }

    public String getQqAppId() {
        return qqAppID;
    }

    public void setQqAppID(String qqAppID) {
        this.qqAppID = qqAppID;
    }

    public String getWxAppId() {
        return wxAppID;
    }

    public void setWxAppID(String wxAppID) {
        this.wxAppID = wxAppID;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Both links are set together in one call; this class has no setter for either one alone.
     */
    public void setUserAgreementAndPrivacyPolicy(String userAgreement, String privacyPolicy) {
        this.userAgreement = userAgreement;
        this.privacyPolicy = privacyPolicy;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * No range check is made, so values other than 0 and 1 are stored as given.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Domain getDomain() {
        return domain;
    }
}
