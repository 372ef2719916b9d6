/*
 * Static entry point of the SDK. init stores the given Activity in a static field, and most other
 * calls forward to SessionManager or SessionManager2. Calls that take no Activity of their own use
 * that stored one. The session-invalid listener is the one value kept here instead of being
 * forwarded; other code reads it back through getSessionInvalidListener.
 */
package com.baidu.gamesdk;

import android.app.Activity;

import com.baidu.gamesdk.pay.SessionManager;
import com.baidu.gamesdk.pay.SessionManager2;

/**
 * SDK对外接口。所有调用都转给 SessionManager；init 传入的 Activity 留给不带 Context 的接口使用。
 */
public class BDGameSDK {

    /**
     * Set only by init. login, getLoginUid, getLoginAccessToken and logout pass it on, so calling
     * any of them before init passes null.
     */
    private static Activity activity;

    private static ICallback<Void> sessionInvalidListener;

    /**
     * 初始化SDK
     */
    public static void init(Activity activity, BDPlatformSetting setting, ICallback<Void> callback) {
        BDGameSDK.activity = activity;
        SessionManager.getInstance().init(activity, setting, callback);
    }

    /**
     * 登录（含实名认证）。结果码：0 成功，-1002 取消，其他失败
     */
    public static void login(ICallback<Void> callback) {
        SessionManager.getInstance().startConcert(activity, callback);
    }

    /**
     * Login state is read from SessionManager2, while the uid and token getters go through
     * SessionManager.
     */
    public static boolean isLogined() {
        return SessionManager2.getInstance().isLoggedIn();
    }

    public static String getLoginUid() {
        return SessionManager.getInstance().getUserId(activity);
    }

    /**
     * getUsername 返回的是会话的 AccessToken
     */
    public static String getLoginAccessToken() {
        return SessionManager.getInstance().getUsername(activity);
    }

    public static void logout() {
        SessionManager.getInstance().logoutAccount(activity);
    }

    /**
     * 支付。1秒内的重复调用返回 false，且不回调
     */
    public static boolean pay(Activity activity, PayOrderInfo orderInfo, String debugUrl,
            ICallback<PayOrderInfo> callback) {
        return SessionManager.getInstance().pay(activity, orderInfo, debugUrl, callback);
    }

    public static void showFloatView(Activity activity) {
        SessionManager.getInstance().showFloatingWindow(activity);
    }

    public static void closeFloatView(Activity activity) {
        // The activity argument is unused; the floating window is dismissed regardless of which
        // screen asks.
        SessionManager.getInstance().dismissFloatingWindow();
    }

    public static void onPause(Activity activity) {
        SessionManager.getInstance().onActivityPaused(activity);
    }

    /**
     * 浮标/个人中心切换帐号后的回调
     */
    public static void setSuspendWindowChangeAccountListener(ICallback<Void> listener) {
        SessionManager.getInstance().setCallback(listener);
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, ICallback<Void> listener) {
        // The activity argument is unused, so this behaves exactly like the one-argument form.
        setSuspendWindowChangeAccountListener(listener);
    }

    /**
     * 会话失效（如密码被修改）时的回调
     */
    public static void setSessionInvalidListener(ICallback<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static ICallback<Void> getSessionInvalidListener() {
        return sessionInvalidListener;
    }
}
