/*
 * Central singleton that starts the SDK and gives the game its login, payment, account and
 * floating-window operations. init checks permissions and the data.bin asset, configures SdkCore
 * and the static SdkConfig fields, shows a splash dialog and starts statistics. About 1.5 seconds
 * later it sends an init request. The result leads to a forced-update dialog, an optional update
 * dialog, or finishSplash, which polls until the app is ready and then calls the init callback.
 * Most other operations read the current session from SessionManager2 and refuse when it is
 * absent. They open a screen by registering a CallbackActivityLauncher on AssistActivity before
 * starting it. The context and callback stored by init are shared by the splash and dialog code,
 * so init has to run before those paths.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.gamesdk.AssistActivity;
import com.baidu.gamesdk.AuthenticateActivity;
import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.gamesdk.BaiduBeanDetailActivity;
import com.baidu.gamesdk.CashierDeskActivity;
import com.baidu.gamesdk.ConcertActivity;
import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.LoginActivity;
import com.baidu.gamesdk.LoginQuestActivity;
import com.baidu.gamesdk.ModifyPasswordActivity;
import com.baidu.gamesdk.OrderDetailActivity;
import com.baidu.gamesdk.PayOrderInfo;
import com.baidu.gamesdk.SapiWebActivity;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.init.StartView;
import com.baidu.gamesdk.usercenter.AccountUpdateActivity;
import com.baidu.gamesdk.usercenter.ForgerPasswordActivity;
import com.baidu.gamesdk.usercenter.SetPasswordActivity;
import com.baidu.gamesdk.usercenter.UserCenterActivity;
import com.bun.miitmdid.core.JLibrary;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class PlatformSdk {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = 1;

    /**
     * True while finishSplash is polling; it is cleared once the init callback has been called,
     * which stops the repost loop.
     */
    private boolean initializing = false;

    /**
     * Activity given to init; the update dialogs cast it back to Activity and finishSplash passes
     * it to AppInfo.isReady.
     */
    private Context context;
    /**
     * Non-cancelable dialog hosting splashView; init shows it and it is cancelled when the splash
     * ends or an update dialog button is pressed.
     */
    private LogoDialog loadingDialog;
    private StartView splashView;

    /**
     * Holds at most one floating window: showFloatingWindow destroys the previous one before
     * creating another, and dismissFloatingWindow nulls it.
     */
    private SuspensionWindow mSuspensionWindow;

    /**
     * Only logs a denied permission and never throws, so init goes on even when permissions are
     * missing.
     */
    private static void checkPermission(Context context, String permission) {
        if (context.checkCallingOrSelfPermission(permission)
                != PackageManager.PERMISSION_GRANTED) {
            Logger.info("BaiduPlatformSDK", "Permission: " + permission + " DENIED");
        }
    }

    /**
     * 是否已获得SDK需要的全部权限
     */
    protected boolean checkPermission(Context context) {
        // Checks the same six permissions that checkPermissions logs, returning false at the first
        // one not granted and true only when all six are granted.
        String[] permissions = {"android.permission.ACCESS_WIFI_STATE",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.INTERNET",
                "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.SYSTEM_ALERT_WINDOW"};
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each permission is checked separately so that every denied one is logged, not just the
     * first.
     */
    private static void checkPermissions(Context context) {
        checkPermission(context, "android.permission.ACCESS_WIFI_STATE");
        checkPermission(context, "android.permission.ACCESS_NETWORK_STATE");
        checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        checkPermission(context, "android.permission.INTERNET");
        checkPermission(context, "android.permission.CHANGE_NETWORK_STATE");
        checkPermission(context, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    /**
     * Opens data.bin only to prove it exists; a missing asset becomes a RuntimeException that ends
     * init before SdkCore is set up, and the stream is closed either way.
     */
    private static void checkAssets(Context context) {
        AssetManager manager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = manager.open("data.bin");
        } catch (IOException ex) {
            throw new RuntimeException("please check this file in assets: data.bin");
        } finally {
            closeStream(inputStream);
        }
    }

    /**
     * Accepts null, as happens when open failed, and only prints a failure to close.
     */
    private static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Callback passed to init; finishSplash calls it with the final init code and message.
     */
    private ICallback<Void> callback;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, which happens on
     * the first getInstance call, so every caller gets the same object.
     */
    static class SingletonHolder {
        static final PlatformSdk instance = new PlatformSdk();

        private SingletonHolder() {
        }
    }

    public static PlatformSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Order matters here: the checks may throw before anything is configured, SdkCore and
     * SdkConfig are set before the splash and statistics start, and the network request is
     * deferred so the splash can appear first.
     */
    protected void init(Activity context, BDPlatformSetting params, ICallback<Void> callback) {
        this.context = context;
        this.callback = callback;

        checkPermissions(context);
        checkAssets(context);

        SdkCore.getInstance().init(context, params.getAppID(), params.getAppKey(),
                params.getOneSdkAppKey(), SessionManager2.getInstance());

        // The chosen domain is kept in the static SdkConfig; the log line says "debug" only for
        // DOMAIN_DEBUG and "online" for any other value.
        SdkConfig.domain = params.getDomain();
        Logger.info("BaiduPlatformSDK", "The status is: " + (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG ?
                "debug" : "online"));
        SdkConfig.domainFlag = params.getOrientation();

        // Cleared on every init so no earlier session id carries over.
        SdkConfig.sessionId = null;
        // These four setting values are copied into SdkConfig unchanged, with no checks here.
        SdkConfig.overrideToken = params.getQqAppId();
        SdkConfig.overrideUrl = params.getWxAppId();
        SdkConfig.overrideName = params.getPrivacyPolicy();
        SdkConfig.overrideSecret = params.getUserAgreement();

        try {
            // sdkconfig.json is optional: an empty result leaves both fields untouched, a missing
            // key yields an empty string or false, and any exception is only printed.
            String json = UrlHelper.readAssetText(context, "sdkconfig.json");
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                SdkConfig.overrideAppId = obj.optString("qq");
                SdkConfig.overrideEnabled = obj.optBoolean("hideflag");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Not cancelable, so the user cannot close the splash before finishSplash or an update
        // dialog cancels it.
        if (context != null) {
            splashView = new StartView(context);
            loadingDialog = new LogoDialog(context, ResourceUtil.getStyleId(context, "bdp_splash_logo_dialog_style"));
            loadingDialog.setCancelable(false);
            loadingDialog.setContentView(splashView);
            loadingDialog.show();
        }

        // The same flag is reset again by logoutAccount.
        LoginActivity.resetActiveFlag();

        StatService.setContext(context);
        // A failure to start statistics is only printed, and init still continues.
        try {
            String StatAppKey = "YOUR_MTA_APP_KEY";
            String StatAppId = "3.3.1";
            StatService.startStatService(context, StatAppKey, StatAppId);
            StringBuffer buffer = new StringBuffer();
            // Builds the key "<appId>_1.1.5", for example "1234_1.1.5" for app id 1234; the suffix
            // matches getSdkVersion.
            buffer.append(String.valueOf(params.getAppID())).append("_").append("1.1.5");
            StatHelper.getInstance(context).init(getDeviceInfo(context), "YOUR_MTA_APP_KEY", buffer.toString());
        } catch (MtaSDkException ex) {
            ex.printStackTrace();
        }

        // TagRecorder has to be ready before reportEvent or reportEventById record tags;
        // logoutAccount destroys it.
        TagRecorder.init(context);

        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one, such as the main thread; the body runs 1500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    final SdkInitRequest request = SdkInitRequest.create(PlatformSdk.this.context);
                    // A non-zero result forces the update dialog with the server message. A zero
                    // result in developer mode shows the optional update dialog. Otherwise logos
                    // are downloaded and the splash finishes with code 0.
                    HttpExecutor.getInstance().submit(request, new ICallback() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object obj) {
                            handleResult(resultCode, resultDesc, (Void) obj);
                        }

                        public void handleResult(int resultCode, final String resultDesc, Void obj) {

                            if (resultCode != 0) {
                                showForceUpdateDialog(resultDesc);
                            } else {
                                if (SdkSettings.getInstance().isDeveloperMode()) {
                                    showUpdateDialog();
                                } else {
                                    LogoDownloader.downloadLogos();
                                    finishSplash(0, resultDesc);
                                }
                            }
                        }
                    });

                    // This second request is sent right after the first, and its result is
                    // ignored.
                    GameCallRequest mLoginMonitor = GameCallRequest.create(context, "loginbeg");
                    HttpExecutor.getInstance().submit(mLoginMonitor, new ICallback() {
                        @Override
                        public void onCallback(int responseCode, String responseMessage, Object obj) {
                            Void data = (Void) obj;
                            handleResult(responseCode, responseMessage, data);
                        }

                        public void handleResult(int responseCode, String responseMessage, Void data) {
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, 1500);

        // Runs at once, before the delayed requests, so the auto-login flag is enabled on every
        // init.
        setSessionEnabled(this.context, true);
        Logger.info("BaiduPlatformSDK", "Version: " + PlatformSdk.this.getSdkVersion());
    }

    /**
     * Sets initializing and checks every 100 ms until splashView exists and AppInfo.isReady
     * reports true. It then clears the splash, cancels the dialog, calls the init callback and
     * stops. For example, if the app becomes ready on the third check, the callback fires about
     * 300 ms after the call.
     */
    private void finishSplash(final int code, final String message) {
        initializing = true;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (initializing) {
                    try {
                        if (splashView != null) {
                            if (AppInfo.isReady(context)) {
                                splashView.clear();
                                splashView = null;

                                loadingDialog.cancel();
                                System.gc();

                                if (callback != null) {
                                    callback.onCallback(code, message, (Void) null);
                                }

                                initializing = false;
                            }
                        }
                        // Still not ready, so the same runnable is posted again for another 100
                        // ms.
                        if (initializing) {
                            handler.postDelayed(this, 100);
                        }
                    } catch (Exception ex) {
                        // On any exception the callback is still called with the original code and
                        // message, and polling stops.
                        ex.printStackTrace();

                        if (callback != null) {
                            callback.onCallback(code, message, (Void) null);
                        }

                        initializing = false;
                    }
                }
            }
        }, 100);

    }

    /**
     * Shown only while the activity is not finishing. Its one working button tears down the splash
     * and reports -10 with the server message through finishSplash.
     */
    private void showForceUpdateDialog(final String message) {
        final Activity activity = (Activity) context;
        if (!activity.isFinishing()) {

            final ConfirmDialog2 dialog = new ConfirmDialog2(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);

            String title = activity.getString(
                    ResourceUtil.getStringId(activity, "bdp_init_version_update_ensure"));
            dialog.setButtonA(title,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            splashView.clear();
                            loadingDialog.cancel();

                            finishSplash(-10, message);
                        }
                    });

            dialog.setButtonB(null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
        }
    }

    /**
     * Confirm opens the URL from getPlatformToken and finishes the activity without calling the
     * init callback, or reports -10 through finishSplash when the URL is empty. Cancel finishes
     * the activity when isLogEnabled is true, and otherwise finishes the splash with code 0 so
     * init succeeds.
     */
    private void showUpdateDialog() {
        final Activity activity = (Activity) context;
        if (!activity.isFinishing()) {

            final ConfirmDialog2 dialog = new ConfirmDialog2(context);
            String tips = activity.getString(ResourceUtil.getStringId(activity,
                    "bdp_init_version_update_tips"));
            dialog.setMessage(tips);

            dialog.setCancelable(false);

            String ok = activity.getString(
                    ResourceUtil.getStringId(activity, "bdp_init_version_update_ensure"));
            dialog.setButtonA(ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    String url = SdkSettings.getInstance().getPlatformToken();
                    if (!TextUtils.isEmpty(url)) {
                        IntentUtil.openUrlWithBrowser(context, url);

                        splashView.clear();
                        loadingDialog.cancel();

                        ((Activity) context).finish();
                    } else {
                        finishSplash(-10,
                                "init fail: update url is null");
                    }
                }
            });

            String cancel = activity.getString(
                    ResourceUtil.getStringId(activity, "bdp_init_version_update_cancel"));
            dialog.setButtonB(cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    if (SdkSettings.getInstance().isLogEnabled()) {
                        splashView.clear();
                        loadingDialog.cancel();

                        ((Activity) context).finish();
                    } else {
                        finishSplash(0, "init sucess");
                    }
                }
            });
            dialog.show();

        }
    }

    protected boolean isInitialized(Context context) {
        return SdkConfig.debugEnabled;
    }

    /**
     * Records a PerformanceTag with the fixed id 109 carrying extendJson, through the TagRecorder
     * that init prepared.
     */
    protected void reportEvent(Context context, JSONObject extendJson) {
        PerformanceTag tag = PerformanceTag.create(109).setExtendJson(extendJson);
        TagRecorder.onTag(context, tag);
    }

    /**
     * The screen launchers below share this pattern: the CallbackActivityLauncher is registered on
     * AssistActivity before startActivity, so it is in place when AssistActivity runs. The action
     * extra is 0 here, and FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    protected void startConcert(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("intent_key_action", 0);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, ConcertActivity.class));

        context.startActivity(intent);
    }

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; the autologin
     * extra is true here and false in loginManual.
     */
    public void login(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("bundle_key_autologin", true);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, LoginActivity.class));
        context.startActivity(intent);
    }

    /**
     * 认证
     */
    public void authenticate(Context context, boolean isCheckWayLogin, boolean isCheckWayCp, ICallback<Void> callback) {
        // Both check-way flags are passed to the launched flow unchanged, and like login this
        // needs an Activity context.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("intent_key_is_check_way_login", isCheckWayLogin);
        intent.putExtra("intent_key_is_check_way_cp", isCheckWayCp);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, AuthenticateActivity.class));
        context.startActivity(intent);
    }

    /**
     * 查询用户是否完成实名认证
     */
    protected boolean queryBalance(Context context, final ICallback<Integer> callback) {
        // Returns false when there is no callback or no session; otherwise it returns true at once
        // and answers through the callback later.
        if (null == callback) {
            return false;
        }

        final UserInfo session = SessionManager2.getInstance().getSession();
        if (null == session) {
            return false;
        }

        SdkApi.startUserQuery(context, session.getAccessToken(), "0", new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object obj) {
                AuthUserInfo arg = (AuthUserInfo) obj;
                handleResult(resultCode, resultDesc, arg);
            }

            private void handleResult(int resultCode, String resultDesc, final AuthUserInfo arg) {
                // On success the real-name flag text is parsed as an int, for example "1" gives 1.
                // A parse failure or null result gives -2 with null data, and a failed query
                // passes on its own code with -1.
                if (0 == resultCode) {

                    try {
                        int isTrueName = Integer.valueOf(arg.getIsRealNameAuth());
                        callback.onCallback(resultCode, resultDesc, isTrueName);
                    } catch (Exception e) {
                        callback.onCallback(-2, null, null);
                    }


                } else {
                    callback.onCallback(resultCode, resultDesc, -1);
                }
            }
        });

        return true;
    }

    /**
     * Same as startConcert but with action 1.
     */
    public void startPlayAction(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("intent_key_action", 1);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, ConcertActivity.class));
        context.startActivity(intent);
    }

    /**
     * Same as login but with autologin false.
     */
    public void loginManual(Context context, ICallback<Void> callback) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("bundle_key_autologin", false);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, LoginActivity.class));
        context.startActivity(intent);
    }

    protected boolean isLoggedIn(Context context) {
        return SessionManager2.getInstance().isLoggedIn();
    }

    /**
     * Returns null when no session exists; getAccessToken follows the same rule.
     */
    protected String getUserId(Context context) {
        String userId = null;
        final UserInfo session = SessionManager2.getInstance().getSession();
        if (null != session) {
            userId = session.getUserId();
        }
        return userId;
    }

    protected String getAccessToken(Context context) {
        String accessToken = null;
        final UserInfo session = SessionManager2.getInstance().getSession();
        if (null != session) {
            accessToken = session.getAccessToken();
        }
        return accessToken;
    }

    protected boolean canShowFloat(Context context) {
        return SdkApi.checkAccountState(context);
    }

    /**
     * Checks run in this order and stop at the first failure: account and login state,
     * remember-password state, order serial, product name, price cap, price or ratio, then cp user
     * id. A failure returns false and, when a callback exists, reports -3002 with a localized
     * message. Only a fully valid order reaches the payment screen and returns true.
     */
    protected boolean pay(final Context context, final PayOrderInfo payOrderInfo, String debugUrl,
                          final ICallback<PayOrderInfo> callback) {

        if (null == payOrderInfo) {
            throw new RuntimeException("BaiduPlatformSDK: payOrderInfo null");
        }

        AccountInfo2 account = getCurrentAccount(context);
        if (null == account) {
            // A login screen is opened with no callback before the failure is reported, so the
            // caller hears -3002 while login is already starting.
            PlatformSdk.getInstance().login(context, null);

            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_1")), payOrderInfo);
            }
            return false;
        }

        if (!isLoggedIn(context)) {
            PlatformSdk.getInstance().login(context, null);

            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_1")), payOrderInfo);
            }
            return false;
        }

        // For remember-password accounts the visitor dialog is shown instead, and the callback is
        // not called.
        if (account.isRememberPassword()) {
            closePayWindow(context);
            return false;
        }

        if (!payOrderInfo.isCooperatorOrderSerialValid()) {
            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_5")), payOrderInfo);
            }
            return false;
        }

        if (TextUtils.isEmpty(payOrderInfo.getProductName())) {
            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_2")), null);
            }
            return false;
        }

        final long totalPriceCent = payOrderInfo.getTotalPriceCent();
        // Price is in cents and capped at 10,000,000: 10000000 passes, 10000001 fails.
        if (totalPriceCent > 10000000) {
            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_3")), payOrderInfo);
            }
            return false;
        }

        int totalBean = payOrderInfo.getRatio();
        // At least one of price or ratio must be positive: price 0 with ratio 5 passes, while both
        // 0 fails.
        if (!(totalPriceCent > 0
                || totalBean > 0)) {
            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_4")), payOrderInfo);
            }
            return false;
        }


        String cpUserId = payOrderInfo.getCpUid();
        String userId = getUserId(context);
        // An empty cp user id fails, as does any mismatch with the session user id, including when
        // there is no session user id.
        if (TextUtils.isEmpty(cpUserId) || !TextUtils.equals(cpUserId, userId)) {
            if (null != callback) {
                callback.onCallback(-3002, context.getString(
                        ResourceUtil.getStringId(context, "bdp_sdk_pay_error_6")), payOrderInfo);
            }
            return false;
        }

        // Action 2 plus the order and debug URL extras go to AssistActivity, with ConcertActivity
        // as the launcher target.
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_key_action", 2);
        intent.putExtra("intent_key_pay_order_info", payOrderInfo);
        intent.putExtra("intent_key_pay_debug_url", debugUrl);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, ConcertActivity.class));

        context.startActivity(intent);
        return true;
    }

    /**
     * Unlike pay, the only check is that OrderRequester finds a user session; the order is not
     * validated here, and the extras use the keys user, order and callback_extra.
     */
    public boolean payByCashier(Context context, PayOrderInfo payOrderInfo, String debugUrl,
                                final ICallback<PayOrderInfo> callback) {
        UserSession user = OrderRequester.getUserSession(context);
        if (user == null) {
            if (callback != null) {
                callback.onCallback(-3002,
                        context.getString(ResourceUtil.getStringId(context, "bdp_sdk_pay_error_1")),
                        payOrderInfo);
            }
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("order", payOrderInfo);
        intent.putExtra("callback_extra", debugUrl);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(callback, CashierDeskActivity.class));

        context.startActivity(intent);
        return true;
    }

    /**
     * Returns false without an account or for a remember-password account. Otherwise it returns
     * what queryCooperatorOrderStatus returns and converts each OrderRecord2 result to
     * OrderRecord, leaving null as null.
     */
    protected boolean queryProduct(final Context context, final String productName, final ICallback<OrderRecord> callback) {
        AccountInfo2 accountInfo = getCurrentAccount(context);
        if (null == accountInfo || accountInfo.isRememberPassword()) {
            return false;
        }

        return OrderRequester.queryCooperatorOrderStatus(context, productName, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object obj) {
                OrderRecord2 data = (OrderRecord2) obj;
                handleResult(resultCode, resultDesc, data);
            }

            private void handleResult(int resultCode, String resultDesc, OrderRecord2 data) {
                OrderRecord orderData = null;
                if (null != data) {
                    orderData = data.toOrderInfo();
                }

                if (null != callback) {
                    callback.onCallback(resultCode, resultDesc, orderData);
                }
            }
        });
    }

    /**
     * Loads the channel before reading it; init passes the result to StatHelper.
     */
    protected String getDeviceInfo(Context context) {
        ChannelManager manager = new ChannelManager();
        manager.loadChannel(context);
        return manager.getChannel(context);
    }

    /**
     * Returns null when there is no session; otherwise it builds the account from the session
     * using the application context.
     */
    protected AccountInfo2 getCurrentAccount(Context context) {
        AccountInfo2 account = null;

        final UserInfo session = SessionManager2.getInstance().getSession();
        if (null != session) {
            account = session.toLoginData(context.getApplicationContext());
        }

        return account;
    }

    /**
     * Refuses missing, remember-password or verified accounts, and sessions without details. A
     * normal login opens the web page, and any other login opens ModifyPasswordActivity with the
     * session detail as extra.
     */
    protected boolean openModifyPassword(Context context) {

        AccountInfo2 account = getCurrentAccount(context);

        if (null == account
                || account.isRememberPassword()
                || account.isVerified()) {
            return false;
        }

        SessionDetail session = SdkApi.getSessionDetail(context);
        if (null == session) {
            return false;
        }

        if (session.isNormalLogin()) {
            SapiWebActivity.start(context, 0);
        } else {

            Intent intent = new Intent(context, AssistActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("bundle_key_user", session);
            AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, ModifyPasswordActivity.class));
            context.startActivity(intent);
        }
        return true;
    }

    protected boolean isAccountBound(Context context) {
        return SdkApi.isSessionValid(context);
    }

    /**
     * Same account guard as queryProduct; the callback gets the ratio, or null when no pay state
     * came back.
     */
    protected boolean queryRatio(Context context, final ICallback<Double> callback) {

        AccountInfo2 accountInfo = getCurrentAccount(context);
        if (null == accountInfo || accountInfo.isRememberPassword()) {
            return false;
        }

        return OrderRequester.queryAccount(context, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object obj) {
                PayState data = (PayState) obj;
                handleResult(resultCode, resultDesc, data);
            }

            private void handleResult(int resultCode, String errorDesc, PayState payState) {
                Double ratio = null;

                if (null != payState) {
                    AccountInfo3 bean = payState.getAmount();
                    // Uses double division, so numerator 1 over denominator 10 gives 0.1, and a
                    // zero denominator yields Infinity or NaN instead of throwing.
                    ratio = ((double)bean.getNumerator()) / ((double)bean.getDenominator());
                }

                if (null != callback) {
                    callback.onCallback(resultCode, errorDesc, ratio);
                }
            }
        });
    }

    /**
     * Same account guard as queryProduct, then opens the bean detail screen with no callback.
     */
    protected boolean openBeanDetail(Context context) {

        AccountInfo2 accountInfo = getCurrentAccount(context);
        if (null == accountInfo || accountInfo.isRememberPassword()) {
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, BaiduBeanDetailActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * Same guard and launch pattern as openBeanDetail, for the order detail screen.
     */
    protected boolean openOrderDetail(Context context) {
        AccountInfo2 accountInfo = getCurrentAccount(context);
        if (null == accountInfo || accountInfo.isRememberPassword()) {
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, OrderDetailActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * Undoes parts of init: clears the session and login flag, destroys TagRecorder and resets the
     * domain in SdkConfig.
     */
    protected void logoutAccount(Context context) {
        SessionManager2.getInstance().clearSession(context);
        LoginActivity.resetActiveFlag();

        TagRecorder.destroy();
        SdkConfig.resetDomain();
    }

    /**
     * Clears only the current user, leaving TagRecorder and SdkConfig as they are.
     */
    protected void clearAccount(Context context) {
        SessionManager2.getInstance().clearCurrentUser(context);
    }

    protected void setAccountInfo(AccountInfo info) {
        SessionManager2.getInstance().setAccountInfo(info);
    }

    /**
     * Clearing runs asynchronously, and the result arrives through callback.
     */
    protected void refreshAccountState(Context context, ICallback<Void> callback) {
        SdkApi.asyncClearSession(context, callback);
    }

    protected void setSessionEnabled(Context context, boolean enabled) {
        SessionManager2.setAutoLoginFlag(context, enabled);
    }

    protected void reportEventById(Context context, int eventId) {
        PerformanceTag tag = PerformanceTag.create(eventId);
        TagRecorder.onTag(context, tag);
    }

    protected boolean isSdkEnabled(Context context) {
        return SdkSettings.getInstance().isSdkEnabled();
    }

    /**
     * Initialises JLibrary and then MdidHelper. A non-empty id from the listener is stored through
     * DeviceInfo, where getChannel reads it back, and any exception is only printed.
     */
    protected void initLibraries(final Application application) {
        try {
            JLibrary.InitEntry(application);

            MdidHelper mdidSdk = new MdidHelper(new MdidHelper.Listener() {
                @Override
                public void onIdReceived(String idSupplierId) {
                    if (!TextUtils.isEmpty(idSupplierId)) {
                        DeviceInfo.saveStoredString(idSupplierId, application);
                    }
                }
            });
            mdidSdk.init(application);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示浮标
     */
    protected void showFloatingWindow(Context context) {
        // A null context is only logged, and no window is shown.
        if (context == null) {
            Logger.info("BaiduPlatformSDK", "context is null");
            return;
        }
        // When logged out, shows a toast and restarts the app's launch activity with
        // FLAG_ACTIVITY_CLEAR_TOP instead of showing the window.
        if (!(PlatformSdk.getInstance().isLoggedIn(context))) {
            Toast.makeText(context, "user unlogin", Toast.LENGTH_SHORT).show();
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return;
        }
        // Removes any existing window first, so two never exist at once.
        dismissFloatingWindow();
        mSuspensionWindow = new SuspensionWindow(context);
    }

    /**
     * 隐藏浮标
     */
   public void dismissFloatingWindow(){
       if(mSuspensionWindow!=null){
           mSuspensionWindow.destroy();
           mSuspensionWindow=null;
       }
   }

    /**
     * Needs only an account, so unlike the pay and detail screens it also allows remember-password
     * accounts.
     */
    protected boolean openUserCenter(Context context) {
        final AccountInfo2 account = getCurrentAccount(context);
        if (null == account) {
            return false;
        }

        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("bundle_key_user", account);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, UserCenterActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * 浮标显示时会话带有红点(有新消息)
     */
    protected void onFloatViewSetup(Context context) {
        Logger.log("BaiduPlatformSDK", "float view shows notice");
    }

    /**
     * 已登录时点击浮标: 打开用户中心
     */
    protected void onFloatViewClicked(Context context) {
        openUserCenter(context);
    }

    /**
     * This launcher and the next three check no session and return true once the activity start
     * has been requested.
     */
    protected boolean openForgetPassword(Context context) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, ForgerPasswordActivity.class));
        context.startActivity(intent);
        return true;
    }

    protected boolean openAccountUpdate(Context context, int view){
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("view",view);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, AccountUpdateActivity.class));
        context.startActivity(intent);
        return true;
    }

    protected boolean openSetPassword(Context context, String mob){
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle_key_phone", mob);
        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null,SetPasswordActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * Shows the visitor dialog and always returns true; pay calls it for remember-password
     * accounts.
     */
    protected boolean closePayWindow(Context context) {
        VisitorUpdateDialog dialog = VisitorUpdateDialog.create(context);
        dialog.show();
        return true;
    }

    protected boolean openLoginQuest(Context context) {
        Intent intent = new Intent(context, AssistActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        AssistActivity.setPendingHandler(new CallbackActivityLauncher(null, LoginQuestActivity.class));
        context.startActivity(intent);
        return true;
    }

    /**
     * Static, so it needs no instance; it returns the id that initLibraries stored through
     * DeviceInfo.
     */
    public static String getChannel(Context context) {
        return DeviceInfo.getStoredString(context);
    }

    protected void onActivityResumed(Activity activity) {
    }

    protected void onActivityPaused(Activity activity) {
    }

    /**
     * The same version text is built into the statistics key in init.
     */
    protected String getSdkVersion() {
        return "1.1.5";
    }
}
