/*
 * Static entry points for payment, authorization and plugin download, each delegating to an
 * activity class or to PluginDownloader. It also looks up package version codes through the
 * PackageManager. collectVersions reads the installed version codes of the wxpay plugin package
 * and of the WeChat package. A missing package yields 0, except in sdkVersion, where it yields 1.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.platformsdk.wxpay.AuthActivity;
import com.baidu.platformsdk.wxpay.PayActivity;
import com.baidu.platformsdk.wxpay.QQAuthActivity;

public class PayHelper2 {
    
    public static PayVersionInfo collectVersions(Context appCtx) {
        PayVersionInfo version = new PayVersionInfo();
        // Both values come from the same package. sdkVersion turns 0 (missing, or a version code
        // of 0) into 1, while wxpayVersion keeps the raw 0.
        version.setSdkVersion(getWxpayVersion(appCtx));
        version.setWxpayVersion(getWxpayVersionRaw(appCtx));
        version.setWechatVersion(getWechatVersion(appCtx));
        return version;
    }

    private static int getWxpayVersionRaw(Context appCtx) {
        int versionCode = 0;
        try {
            versionCode = appCtx.getPackageManager().getPackageInfo("com.baidu.platformsdk.wxpay", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    // 未安装时返回1
    private static int getWxpayVersion(Context appCtx) {
        int versionCode = 0;
        try {
            versionCode = appCtx.getPackageManager().getPackageInfo("com.baidu.platformsdk.wxpay", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        if (versionCode == 0) {
            versionCode = 1;
        }
    
        return versionCode;
    }
    
    public static int getWechatVersion(Context appCtx) {
        int versionCode = 0;
        try {
            // Returns 0 when "com.tencent.mm" is not installed.
            versionCode = appCtx.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
    
    
    public static void pay(Activity activity, String payParam, PayCallback callback) {
        PayActivity.startPay(activity, payParam, callback);
    }
    
    public static void payAlternate(Activity activity, String payParam, PayCallback callback) {
        PayActivity.startPayAlternate(activity, payParam, callback);
    }
    
    public static void authorize(Activity activity, String clientId, AuthCallback callback) {
        AuthActivity.startAuth(activity, clientId, callback);
    }
    
    public static void authorizeQQ(Activity activity, String clientId, AuthCallback callback) {
        QQAuthActivity.startAuth(activity, clientId, callback);
    }
    
    /**
     * Starts an asynchronous download of downloadUrl into the fixed plugin path. The callback then
     * gets 0 or 1, and on success the installer is launched.
     */
    public static void downloadPlugin(Context ctx, int wxpayVersion, String downloadUrl, PayCallback callback) {
        PluginDownloader downloader = new PluginDownloader(ctx);
        downloader.download(downloadUrl, callback);
    }

}
