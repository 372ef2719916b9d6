/*
 * A singleton entry point that forwards almost every call to PlatformSdk.getInstance() and adds
 * throttling to login, account switching and payment. Each of those three keeps its own
 * last-accepted timestamp in a static field and drops any call arriving less than 1000ms after the
 * previous accepted one. The class also declares intent actions, result keys and result codes, and
 * holds one settable callback. notifyLoginChanged goes through SessionManager2 rather than
 * PlatformSdk.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.PayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionManager {

    /**
     * Intent action and extra keys for reporting a login result.
     */
    public static final String ACTION_LOGIN = "com.baidu.gamesdk.intent.login";
    public static final String KEY_RESULT_CODE = "result_code";
    public static final String KEY_RESULT_DESC = "result_desc";

    /**
     * Several of these names share a value (0 and -2001 each appear under more than one name), so
     * checks compare values, not names.
     */
    public static final int CODE_INT_MIN = Integer.MIN_VALUE;
    public static final int CODE_OK = 0;
    public static final int CODE_28 = 28;
    public static final int CODE_MINUS_ONE = -1;
    public static final int CODE_MINUS_TWO = -2;
    public static final int CODE_ZERO_I = 0;
    public static final int CODE_20 = 20;
    public static final int CODE_27 = 27;
    public static final int CODE_21 = 21;
    public static final int ERROR_1001 = -1001;
    public static final int ERROR_1002 = -1002;
    public static final int ERROR_1003 = -1003;

    public static final int CODE_ZERO_P = 0;
    public static final int ERROR_3001 = -3001;
    public static final int ERROR_3002 = -3002;
    public static final int ERROR_3003 = -3003;
    public static final int ERROR_UNKNOWN = -4001;

    public static final String ACTION_GUEST_TO_FULL_MEMBER = "com.baidu.gamesdk.intent.guest2fullmember";
    public static final String ACTION_CONVERT_TO_BAIDU = "com.baidu.gamesdk.intent.convert2baiduaccount"; // 游客转为百度帐号

    public static final int CODE_ZERO_V = 0;
    public static final int ERROR_2001 = -2001;
    public static final int CODE_ZERO_X = 0;
    public static final int ERROR_2001_ALT = -2001;
    public static final int CODE_ZERO_Z = 0;

    /**
     * elapsedRealtime readings, in milliseconds since boot, of the last call each throttle
     * accepted. They start at 0, so the first call passes once the device has been up for at least
     * a second.
     */
    private static long lastLoginTime = 0;
    private static long lastChangeAccountTime = 0;
    private static long lastPayTime = 0;

    private SessionManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily;
     * JVM class initialization ensures this happens once.
     */
    static class SingletonHolder {
        static final SessionManager INSTANCE = new SessionManager();

        private SingletonHolder() {
        }
    }

    public static SessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getSdkVersion() {
        return PlatformSdk.getInstance().getSdkVersion();
    }

    public void init(Activity activity, BDPlatformSetting setting, ICallback<Void> callback) {
        PlatformSdk.getInstance().init(activity, setting, callback);
    }

    public boolean isInitialized(Context context) {
        return PlatformSdk.getInstance().isInitialized(context);
    }

    /**
     * Example: if a call is accepted at 5000ms, a call at 5800ms is logged and dropped, and one at
     * 6000ms passes and becomes the new reference. A dropped call's callback is never passed on.
     */
    public void startConcert(Context context, ICallback<Void> callback) {
        // 1秒内的重复调用被忽略
        long ts = SystemClock.elapsedRealtime();
        if (ts - lastLoginTime < 1000) {
            Logger.log("BaiduPlatformSDK", "login too often");
            return;
        }
        lastLoginTime = ts;
        PlatformSdk.getInstance().startConcert(context, callback);
    }

    public void authenticate(Context context, ICallback<Void> callback) {
        // Always passes true for both flags that PlatformSdk.authenticate takes.
        PlatformSdk.getInstance().authenticate(context, true, true, callback);
    }

    /**
     * Wraps the event as {"event": name, "properties": event}. putOpt skips a null value, so a
     * null event leaves out "properties". A JSONException skips the report and only prints the
     * stack trace.
     */
    public void reportEvent(Context context, String eventName, JSONObject event) {
        JSONObject parameter = new JSONObject();
        try {
            parameter.putOpt("event", eventName);
            parameter.putOpt("properties", event);
            PlatformSdk.getInstance().reportEvent(context, parameter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean queryBalance(Context context, ICallback<Integer> callback) {
        return PlatformSdk.getInstance().queryBalance(context, callback);
    }

    /**
     * Same 1000ms throttle as startConcert but with its own timestamp, so a login and an account
     * switch can run back to back.
     */
    public void startPlayAction(Context context, ICallback<Void> callback) {
        // 1秒内的重复调用被忽略
        long ts = SystemClock.elapsedRealtime();
        if (ts - lastChangeAccountTime < 1000) {
            Logger.log("BaiduPlatformSDK", "changeAccount too often");
            return;
        }
        lastChangeAccountTime = ts;
        PlatformSdk.getInstance().startPlayAction(context, callback);
    }

    public boolean checkPermission(Context context) {
        return PlatformSdk.getInstance().checkPermission(context);
    }

    public String getUserId(Context context) {
        return PlatformSdk.getInstance().getUserId(context);
    }

    /**
     * Returns the platform access token, not a user name; getAccessToken delegates here.
     */
    public String getUsername(Context context) {
        return PlatformSdk.getInstance().getAccessToken(context);
    }

    /**
     * 当前会话的AccessToken(服务端登录应答里的AccessToken), 未登录时为null
     */
    public String getAccessToken(Context context) {
        return getUsername(context);
    }

    /**
     * 帐号信息变化后通知会话监听
     */
    public void notifyLoginChanged(Activity activity) {
        // Passes SessionManager2's own token, not the PlatformSdk one that getAccessToken returns.
        SessionManager2.getInstance().notifyListener(activity, SessionManager2.getInstance().getAccessToken());
    }

    public boolean canShowFloat(Context context) {
        return PlatformSdk.getInstance().canShowFloat(context);
    }

    /**
     * A dropped call returns false without reaching PlatformSdk, so callers cannot tell it apart
     * from PlatformSdk returning false.
     */
    public boolean pay(Context context, PayOrderInfo orderInfo, String promotionInfo,
            ICallback<PayOrderInfo> callback) {
        // 1秒内的重复调用被忽略
        long ts = SystemClock.elapsedRealtime();
        if (ts - lastPayTime < 1000) {
            Logger.log("BaiduPlatformSDK", "pay too often");
            return false;
        }
        lastPayTime = ts;
        return PlatformSdk.getInstance().pay(context, orderInfo, promotionInfo, callback);
    }

    public boolean queryProduct(Context context, String productId, ICallback<OrderRecord> callback) {
        return PlatformSdk.getInstance().queryProduct(context, productId, callback);
    }

    public String getDeviceInfo(Context context) {
        return PlatformSdk.getInstance().getDeviceInfo(context);
    }

    public AccountInfo2 getCurrentAccount(Context context) {
        return PlatformSdk.getInstance().getCurrentAccount(context);
    }

    public boolean openModifyPassword(Context context) {
        return PlatformSdk.getInstance().openModifyPassword(context);
    }

    public boolean isAccountBound(Context context) {
        return PlatformSdk.getInstance().isAccountBound(context);
    }

    public boolean queryRatio(Context context, ICallback<Double> callback) {
        return PlatformSdk.getInstance().queryRatio(context, callback);
    }

    public boolean openBeanDetail(Context context) {
        return PlatformSdk.getInstance().openBeanDetail(context);
    }

    public boolean openOrderDetail(Context context) {
        return PlatformSdk.getInstance().openOrderDetail(context);
    }

    public void logoutAccount(Context context) {
        PlatformSdk.getInstance().logoutAccount(context);
    }

    public void clearAccount(Context context) {
        PlatformSdk.getInstance().clearAccount(context);
    }

    public void setAccountInfo(AccountInfo account) {
        PlatformSdk.getInstance().setAccountInfo(account);
    }

    public void refreshAccountState(Context ctx, ICallback<Void> callback) {
        PlatformSdk.getInstance().refreshAccountState(ctx, callback);
    }

    public void setSessionEnabled(Context context, boolean enabled) {
        PlatformSdk.getInstance().setSessionEnabled(context, enabled);
    }

    public void reportEventById(Context context, int eid) {
        PlatformSdk.getInstance().reportEventById(context, eid);
    }

    public boolean isSdkEnabled(Context context) {
        return PlatformSdk.getInstance().isSdkEnabled(context);
    }

    public void initLibraries(Application context) {
        PlatformSdk.getInstance().initLibraries(context);
    }

    public void onActivityResumed(Activity activity) {
        PlatformSdk.getInstance().onActivityResumed(activity);
    }

    public void onActivityPaused(Activity activity) {
        PlatformSdk.getInstance().onActivityPaused(activity);
    }

    public void showFloatingWindow(Context context) {
        PlatformSdk.getInstance().showFloatingWindow(context);
    }

    public void dismissFloatingWindow() {
        PlatformSdk.getInstance().dismissFloatingWindow();
    }

    public boolean openUserCenter(Context context) {
        return PlatformSdk.getInstance().openUserCenter(context);
    }

    public boolean openForgetPassword(Context context) {
        return PlatformSdk.getInstance().openForgetPassword(context);
    }

    public boolean openAccountUpdate(Context context, int msgCode) {
        return PlatformSdk.getInstance().openAccountUpdate(context, msgCode);
    }

    public boolean openSetPassword(Context context, String extra) {
        return PlatformSdk.getInstance().openSetPassword(context, extra);
    }

    public boolean closePayWindow(Context context) {
        return PlatformSdk.getInstance().closePayWindow(context);
    }

    public boolean openLoginQuest(Context context) {
        return PlatformSdk.getInstance().openLoginQuest(context);
    }

    /**
     * Static, unlike the other forwards, so it can be called without getInstance.
     */
    public static String getChannel(Context context) {
        return PlatformSdk.getInstance().getChannel(context);
    }

    /**
     * Only stored and read back through the accessors; nothing in this class invokes it.
     */
    private ICallback<Void> callback = null;

    public ICallback<Void> getCallback() {
        return callback;
    }

    public void setCallback(ICallback<Void> callback) {
        this.callback = callback;
    }
}
