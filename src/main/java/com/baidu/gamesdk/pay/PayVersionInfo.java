/*
 * Holds three version codes filled in by PayHelper2.collectVersions: the sdk value (1 when the
 * plugin is absent), the raw plugin version code, and the WeChat version code (0 when absent).
 */
package com.baidu.gamesdk.pay;

public class PayVersionInfo {

    private int sdkVersion;
    private int wxpayVersion;
    private int wechatVersion;
    
    
    
    public int getSdkVersion() {
        return sdkVersion;
    }
    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    public int getWxpayVersion() {
        return wxpayVersion;
    }
    public void setWxpayVersion(int wxpayVersion) {
        this.wxpayVersion = wxpayVersion;
    }
    public int getWechatVersion() {
        return wechatVersion;
    }
    public void setWechatVersion(int wechatVersion) {
        this.wechatVersion = wechatVersion;
    }
    
    
    
}
