package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.ICallback;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Api
 */
public class SdkApi {
    /**
     * TYPE_SMS, TYPE_PHONE and TYPE_QUICK all equal 2, and TYPE_DEFAULT equals TYPE_ACCOUNT (1).
     * Code that compares these ints cannot tell the aliases apart.
     */
    public static final int TYPE_SMS = 2;
    public static final int CODE_BASE_42101 = 42101;
    public static final int CODE_53003 = 53003;
    public static final int TYPE_ACCOUNT = 1;
    public static final int CODE_BASE_42100 = 42100;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = TYPE_ACCOUNT;
    public static final String ACTION_ONE = "1";
    public static final String ACTION_THREE = "3";
    public static final String ACTION_FOUR = "4";
    public static final String ACTION_FIVE = "5";
    public static final int CODE_BASE_32100 = 32100;
    public static final int CODE_BASE_32101 = 32101;
    public static final int CODE_BASE_33100 = 33100;
    public static final int CODE_BASE_34100 = 34100;
    public static final int CODE_BASE_34101 = 34101;
    public static final int CODE_BASE_41100 = 41100;
    public static final int CODE_BASE_41101 = 41101;
    public static final int CODE_BASE_35100 = 35100;
    public static final int CODE_BASE_36100 = 36100;
    public static final int CODE_37100 = 37100;
    public static final int CODE_37101 = 37101;
    public static final int CODE_37103 = 37103;

    /**
     * Shared mutable static; it starts at TYPE_NONE (0).
     */
    public static int currentMode = TYPE_NONE;

    public static final int TYPE_PHONE = 2;
    public static final int TYPE_QUICK = TYPE_PHONE;
    public static int environment;

    static {
        // Set to 2 when the class loads. Being public and non-final, any caller can still
        // overwrite it.
        environment = 2;
    }

    /**
     * The returned runner is the only handle for cancelling. Its cancel() reaches
     * runnable.onCancel(), which BasePassportInit makes final and empty.
     */
    public static <T> Cancellable runPassportInit(final Context context, final BasePassportInit runnable) {
        LoginTaskRunner task = new LoginTaskRunner(context, runnable);
        task.start();
        return task;
    }

    /**
     * 会话失效（如百度帐号密码已修改），通知游戏设置的监听，结果码 0
     */
    public static void notifyLogout(Context context) {
        ICallback<Void> listener = BDGameSDK.getSessionInvalidListener();
        if (listener != null) {
            listener.onCallback(0, null, null);
        }
    }

    /**
     * @param context  context
     * @param type     type
     * @param callback 请求方法回调
     */
    public static void fetchRemoteData(final Context context, int type, final ICallback<String> callback) {
        // Hands the fetcher the application context rather than the caller's, and wraps the
        // callback with CallbackAdapter.
        ConfigFetcher fetcher = new ConfigFetcher();
        fetcher.getUserPassword(context.getApplicationContext(), type,
                CallbackAdapter.wrap(callback));
    }

    /**
     * 开启后台任务
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param callback CallBack
     * @return 后台任务
     */
    public static Cancellable startAccountTask(final Context context, String account, String password,
                                               final ICallback<Object> callback) {
        // This pattern is shared by the start*Task methods. The request is wrapped in a
        // TaskCallbackWrapper that becomes the LoginTaskRunner's listener, so session init (up to four
        // sends) runs before it. The callback goes to TaskCallbackWrapper without a CallbackAdapter
        // wrapper. Cancelling the returned runner cancels the executor's requests and calls the
        // TaskCallbackWrapper's onCancel.
        BdussLoginRequest request = BdussLoginRequest.create(context, account, password);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }


    /**
     * 开启后台任务
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param callback CallBack
     * @return 后台任务
     */
    public static Cancellable startBindTask(final Context context, String account, String password,
                                            final ICallback<Object> callback) {
        ThirdPartyLoginRequest2 request = ThirdPartyLoginRequest2.create(context, account, password);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 开启后台任务
     *
     * @param context      上下文
     * @param phoneNumber  phoneNumber
     * @param callback     CallBack
     * @return 后台任务
     */
    public static Cancellable startSmsTask(final Context context,
                                           String phoneNumber, final ICallback<Object> callback) {
        WechatLoginRequest request = WechatLoginRequest.create(context, phoneNumber);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 开启后台任务
     *
     * @param context  上下文
     * @param account  账号
     * @param password 密码
     * @param callback CallBack
     * @return 后台任务
     */
    public static Cancellable startRegisterTask(final Context context, String account, String password,
                                                final ICallback<Object> callback) {
        PasswordLoginRequest request = PasswordLoginRequest.create(context, account, password);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 开启后台任务
     *
     * @param context  上下文
     * @param userName userName
     * @param callback callback
     * @return 后台任务
     */
    public static Cancellable startQuickTask(final Context context, String userName,
                                             final ICallback<Object> callback) {
        SecondDayLoginRequest request = SecondDayLoginRequest.create(context, userName);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 开启后台任务，发送手机验证码
     *
     * @param context     上下文
     * @param phoneNumber 手机号
     * @param callback    CallBack
     * @return 后台任务
     */
    public static Cancellable startCheckTask(final Context context, String phoneNumber,
                                             final ICallback<Object> callback) {
        SendSmsRequest request = SendSmsRequest.create(context, phoneNumber);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 开启后台任务
     *
     * @param context     上下文
     * @param phoneNumber 手机号
     * @param smsCode     验证码
     * @param password    密码
     * @param callback    CallBack
     * @return 后台任务
     */
    public static Cancellable startVerifyTask(final Context context, String phoneNumber,
                                              String smsCode, String password, final ICallback<Object> callback) {
        UserNameLoginRequest request = UserNameLoginRequest.create(context, phoneNumber, smsCode, password);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 开启后台任务
     *
     * @param context     上下文
     * @param phoneNumber 手机号
     * @param smsCode     验证码
     * @param password    修改的密码
     * @param callback    CallBack
     * @return 后台任务
     */
    public static Cancellable startModifyTask(final Context context, String phoneNumber,
                                              String smsCode, String password, final ICallback<Object> callback) {
        PhoneLoginRequest request = PhoneLoginRequest.create(context, phoneNumber, smsCode, password);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 入口方法
     *
     * @param activity activity
     * @param content  content
     * @param userName userName
     * @param callback callback
     * @return true
     */
    public static boolean showPlatformDialog(final Activity activity, String content, String userName,
                                             final ICallback<Void> callback) {
        // Sent straight to the shared executor, with no session-init step and no cancel handle.
        // Always returns true, whatever the request's outcome; the second create argument is an
        // empty string.
        SendPhoneVerifyCodeRequest request = SendPhoneVerifyCodeRequest.createWithType(activity, "", content, userName);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * @param context  context
     * @param userName userName
     * @param callback callback
     * @return true
     */
    public static boolean startLogoutRequest(final Context context, String userName, ICallback<Object> callback) {
        // Same as showPlatformDialog: a direct send, a callback wrapped by CallbackAdapter, and
        // a result that is always true.
        CaptchaRequest request = CaptchaRequest.create(context, userName);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 手机号登录
     *
     * @param context     context
     * @param phoneNumber phoneNumber
     * @param capcode     capcode
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startPhoneLogin(Context context, String phoneNumber, String capcode,
                                              ICallback<Object> callback) {
        PassportLoginRequest request = PassportLoginRequest.createAccountLogin(context, phoneNumber, capcode);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 手机号免密登录
     *
     * @param context     context
     * @param phoneNumber phoneNumber
     * @param confirmCode confirmCode
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startPhoneLoginAlt(Context context, String phoneNumber, String confirmCode,
                                                 ICallback<Object> callback) {
        PassportLoginRequest request = PassportLoginRequest.createAutoLogin(context, phoneNumber, confirmCode);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 账号登陆
     *
     * @param context     context
     * @param accountInfo userInfo
     * @param userName    userName
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startAuthTask(Context context, AccountInfo accountInfo,
                                            String userName, ICallback<Object> callback) {
        BdussAccessTokenLoginRequest request = BdussAccessTokenLoginRequest
                .createWithAccessToken(context, accountInfo, userName);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 使用验证码登录
     *
     * @param context  context
     * @param level    level
     * @param smsCode  smsCode
     * @param callback callback
     * @return Cancellable
     */
    public static Cancellable startCaptchaTask(Context context, String level, String smsCode,
                                               ICallback<Object> callback) {

        DuokuLoginRequest request = DuokuLoginRequest
                .createDuokuLogin(context, level, smsCode);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 使用TOKEN登录
     *
     * @param context     context
     * @param userName    userName
     * @param phoneNumber phoneNumber
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startCaptchaTaskAlt(Context context, String userName,
                                                  String phoneNumber, ICallback<Object> callback) {

        DuokuLoginRequest request = DuokuLoginRequest
                .createDuokuTokenLogin(context, userName, phoneNumber);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 自动登录
     *
     * @param context     context
     * @param accountInfo accountInfo
     * @param userName    userName
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startAuthAltTask(Context context, AccountInfo accountInfo,
                                               String userName, ICallback<Object> callback) {
        BdussAccountLoginRequest request = BdussAccountLoginRequest
                .createWithBduss(context, accountInfo, userName);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * SSO自动登录
     *
     * @param context     Context
     * @param whichGame   whichGame
     * @param loginResult loginResult
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startCallbackTask(Context context, String whichGame, LoginToken loginResult,
                                                ICallback<Object> callback) {
        AutoLoginRequest request = AutoLoginRequest
                .create(context, whichGame, loginResult);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 拉起授权登录
     *
     * @param context  context
     * @param uri      uri
     * @param callback callback
     * @return Cancellable
     */
    public static Cancellable startQueryTask(Context context, String uri,
                                             ICallback<ThirdPartyConfig> callback) {
        // The third create argument is null. The callback is typed for ThirdPartyConfig, unlike
        // the Object callbacks of the other login tasks.
        ThirdPartyLoginRequest request = ThirdPartyLoginRequest.create(context, uri, null);
        TaskCallbackWrapper<ThirdPartyConfig> listener = new TaskCallbackWrapper<ThirdPartyConfig>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 向服务器提交授权登录
     *
     * @param context     context
     * @param oauthModel  oauthModel
     * @param deviceModel deviceModel
     * @param callback    callback
     * @return Cancellable
     */
    public static Cancellable startSubmitTask(Context context, String oauthModel, String deviceModel,
                                              ICallback<Object> callback) {
        ThirdPartyOAuthRequest request = ThirdPartyOAuthRequest.create(context,
                oauthModel, deviceModel, null);
        TaskCallbackWrapper<Object> listener = new TaskCallbackWrapper<Object>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * 监测账户是否已登录
     *
     * @param context context
     * @return 是否已登录
     */
    public static boolean isLoggedIn(Context context) {
        return SessionManager2.getInstance().isLoggedIn();
    }

    /**
     * 检查本地是否有有效的登录态
     *
     * @param context context
     * @return 是否有效
     */
    public static boolean checkAccountState(Context context) {
        return SessionManager2.getInstance().getFirstValidEntry(context) != null;
    }

    public static void asyncLoginWith(final Context context, final LoginToken result) {
        // Saves the login off the calling thread. With a null callback, CallableCallbackTask
        // returns right after call(), so the caller learns nothing; an exception in removeEntries is
        // only printed.
        CallableCallbackTask<Void> task = new CallableCallbackTask<Void>(new Callable<Void>() {
            public Void call() throws Exception {
                loginWith(context, result);
                return null;
            }
        }, null);
        task.execute();
    }

    public static void loginWith(Context context, LoginToken result) {
        // Synchronous counterpart of asyncLoginWith: removeEntries runs on the calling thread.
        SessionManager2.getInstance().removeEntries(context, result);
    }

    /**
     * 记录事件类型
     *
     * @param context context
     * @param eventId eventId
     * @param msg     msg
     */
    public static void reportEvent(Context context, int eventId, String msg) {
        // Null or empty messages are dropped and nothing is recorded.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        SessionManager2.getInstance().removeByName(context, eventId, msg);
    }

    /**
     * 异步获取用户信息
     *
     * @param context  Context
     * @param callback Callback
     */
    public static void asyncGetUserInfo(final Context context, final ICallback<LoginParams> callback) {
        // A null LoginParams from getFirstValidEntry reaches the callback as code Integer.MIN_VALUE with
        // null data. A non-null one arrives as code 0 with "ok".
        CallableCallbackTask<LoginParams> task = new CallableCallbackTask<LoginParams>(
                new Callable<LoginParams>() {
            public LoginParams call() throws Exception {
                return SessionManager2.getInstance().getFirstValidEntry(context);
            }
        }, CallbackAdapter.wrap(callback));
        task.execute();
    }

    /**
     * 异步获取用户信息
     *
     * @param context  Context
     * @param callback callback
     */
    public static void asyncGetAccount(final Context context, final ICallback<LoginParams> callback) {
        CallableCallbackTask<LoginParams> task = new CallableCallbackTask<LoginParams>(
                new Callable<LoginParams>() {
            public LoginParams call() throws Exception {
                // Same result mapping as asyncGetUserInfo: null means Integer.MIN_VALUE, anything
                // else means 0.
                return SessionManager2.getInstance().getBestEntry(context);
            }
        }, CallbackAdapter.wrap(callback));
        task.execute();
    }

    /**
     * 异步获取用户信息
     *
     * @param context      Context
     * @param accountLevel accountLevel
     * @param callback     callback
     */
    public static void asyncListAccounts(final Context context, final int accountLevel,
                                         final ICallback<List<LoginParams>> callback) {
        CallableCallbackTask<List<LoginParams>> task = new CallableCallbackTask<List<LoginParams>>(
                new Callable<List<LoginParams>>() {
            public List<LoginParams> call() throws Exception {
                // An empty list is non-null, so it is reported as success (0). Only a null list
                // maps to Integer.MIN_VALUE.
                return SessionManager2.getInstance().getEntries(context, accountLevel);
            }
        }, CallbackAdapter.wrap(callback));
        task.execute();
    }

    /**
     * 获取用户会话信息
     *
     * @param context context
     * @return 会话信息，无会话或已锁定时为null
     */
    public static SessionInfo getSessionInfo(Context context) {
        // A security-locked session is reported the same as no session: both return null.
        UserInfo info = SessionManager2.getInstance().getSession();
        if (info == null) {
            return null;
        }
        if (info.isSecurityLocked()) {
            return null;
        }
        return SessionInfo.fromResponse(info);
    }

    /**
     * 是否已有AccessToken
     *
     * @param context     context
     * @param regainLevel regainLevel
     * @param callback    callback
     * @return AccessToken不为空时为true
     */
    public static boolean hasAccessToken(Context context, String regainLevel, ICallback<Void> callback) {
        // Only inspects the stored access token. Nothing is sent, and callback is not invoked here.
        return !TextUtils.isEmpty(SessionManager2.getInstance().getAccessToken());
    }

    /**
     * 获取用户手机短信信息
     *
     * @param context  context
     * @param level    level
     * @param phone    phone
     * @param callback callback
     * @return 无AccessToken时为false
     */
    public static boolean sendAuthRequest(final Context context, final String level, final String phone,
                                          final ICallback<Void> callback) {
        // The access token is read before the request is built. When it is null or empty, the
        // method returns false and callback is never called, so callers must act on the false
        // return themselves.
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        PhoneVerifyRequest request = PhoneVerifyRequest.createBasicVerify(context, accessToken, level, phone);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 获取手机短信标识位
     *
     * @param context  Context
     * @param callback callback
     * @return 无AccessToken时为false
     */
    public static boolean requestTokenInfo(final Context context, final ICallback<SecurityInfo> callback) {
        // Same access-token gate as sendAuthRequest: false means nothing was sent and no callback
        // will arrive.
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        GetSecurityInfoRequest request = GetSecurityInfoRequest.create(context, accessToken);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 验证短信是否成功
     *
     * @param context      Context
     * @param securityCode securityCode
     * @param callback     callback
     * @return 无AccessToken时为false
     */
    public static boolean sendTokenRequest(final Context context, final String securityCode,
                                           final ICallback<Void> callback) {
        // Same access-token gate: false means no request and no callback.
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        SubmitSecurityCodeRequest request = SubmitSecurityCodeRequest.create(context, accessToken, securityCode);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 是否已有AccessToken
     *
     * @param context     context
     * @param callbackUri callbackUri
     * @param regainLevel regainLevel
     * @param callback    callback
     * @return AccessToken不为空时为true
     */
    public static boolean hasAccessTokenAlt(Context context, String callbackUri, String regainLevel,
                                            ICallback<Void> callback) {
        return !TextUtils.isEmpty(SessionManager2.getInstance().getAccessToken());
    }

    /**
     * @param context     context
     * @param level       level
     * @param phone       phone
     * @param callbackUri callbackUri
     * @param regainLevel regainLevel
     * @param callback    callback
     * @return 无AccessToken时为false
     */
    public static boolean sendAuthRequestExt(Context context, String level, String phone,
                                             String callbackUri, String regainLevel, ICallback<Void> callback) {
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        // Uses the security-verify variant, which also carries callbackUri and regainLevel. The
        // basic variant in sendAuthRequest does not carry them.
        PhoneVerifyRequest request = PhoneVerifyRequest.createSecurityVerify(context, accessToken, level, phone,
                callbackUri, regainLevel);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 重设密码
     *
     * @param context     context
     * @param callbackUri callbackUri
     * @param password    password
     * @param callback    callback
     * @return 无AccessToken时为false
     */
    public static boolean sendBindRequest(final Context context, final String callbackUri, final String password,
                                          final ICallback<Void> callback) {
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        ChangePasswordRequest request = ChangePasswordRequest.create(context, accessToken, callbackUri, password);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 获取用户登录态信息
     *
     * @param context Context
     * @return 登录态信息
     */
    public static SessionDetail getSessionDetail(Context context) {
        // Same rule as getSessionInfo: a missing or locked session gives null.
        UserInfo info = SessionManager2.getInstance().getSession();
        if (info == null) {
            return null;
        }
        if (info.isSecurityLocked()) {
            return null;
        }
        return SessionDetail.fromResult(info);
    }

    /**
     * 当前会话是否已验证
     *
     * @param context context
     * @return 无会话时为false
     */
    public static boolean isSessionValid(Context context) {
        // A missing session gives false. Otherwise the answer is the session's own isVerified().
        UserInfo info = SessionManager2.getInstance().getSession();
        if (info == null) {
            return false;
        }
        return info.isVerified();
    }

    /**
     * @param context     Context
     * @param callbackUri callbackUri
     * @param callback    callback
     * @return 请求未发出时为false
     */
    public static boolean startSessionRefresh(final Context context, final String callbackUri,
                                              final ICallback<Void> callback) {
        // Proceeds only when a session exists, it is security-locked and an access token is stored.
        // Any other state returns false without a request or a callback.
        UserInfo info = SessionManager2.getInstance().getSession();
        if (info == null) {
            return false;
        }
        // 解锁
        if (!info.isSecurityLocked()) {
            return false;
        }
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        BindUserNameRequest request = BindUserNameRequest.create(context, accessToken, callbackUri);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * @param context     Context
     * @param userName    userName
     * @param callbackUri callbackUri
     * @param callback    callback
     * @return callbackUri为空时为false
     */
    public static boolean startSessionRefreshAlt(final Context context, final String userName,
                                                 final String callbackUri, final ICallback<Void> callback) {
        if (TextUtils.isEmpty(callbackUri)) {
            return false;
        }
        // Unlike startSessionRefresh, this makes no session, lock or access-token check. Only an
        // empty callbackUri stops the request.
        BindUserNameRequest request = BindUserNameRequest.createRebind(context, callbackUri, userName);
        final HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 使用手机号绑定
     *
     * @param context  Context
     * @param level    level
     * @param phone    phone
     * @param password password
     * @param callback callback
     * @return 请求未发出时为false
     */
    public static boolean startSignedRequest(final Context context, final String level, final String phone,
                                             final String password, final ICallback<Object> callback) {
        // Same three gates as startSessionRefresh: the session is present, it is security-locked,
        // and the access token is non-empty. If any gate fails, the method returns false and
        // callback is not called.
        UserInfo info = SessionManager2.getInstance().getSession();
        if (info == null) {
            return false;
        }
        // 解锁
        if (!info.isSecurityLocked()) {
            return false;
        }
        final String accessToken = SessionManager2.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return false;
        }
        AccountBindRequest request = AccountBindRequest.createBind(context, accessToken, level, phone, password);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * @param context     Context
     * @param level       level
     * @param phone       phone
     * @param callbackUri callbackUri
     * @param regainLevel regainLevel
     * @param callback    callback
     * @return regainLevel为空时为false
     */
    public static boolean startSignedRequestAlt(Context context, String level, String phone,
                                                String callbackUri, String regainLevel, ICallback<Object> callback) {
        // Only regainLevel is checked. It is passed where createBind takes the access token, so no
        // stored access token is read.
        if (TextUtils.isEmpty(regainLevel)) {
            return false;
        }
        AccountBindRequest request = AccountBindRequest.createBindSilent(context, regainLevel, level, phone, callbackUri);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 开启实名认证录入
     *
     * @param context  Context
     * @param realName realName
     * @param idNumber idNumber
     * @param callback callback
     * @return Cancellable
     */
    public static Cancellable startUserQuery(final Context context, String realName, String idNumber,
                                             final ICallback<AuthUserInfo> callback) {
        // Runs after session init like the login tasks; the callback receives AuthUserInfo.
        AuthInfoRequest request = AuthInfoRequest.create(context, realName, idNumber);
        TaskCallbackWrapper<AuthUserInfo> listener = new TaskCallbackWrapper<AuthUserInfo>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * @param context       Context
     * @param realName      realName
     * @param idNumber      idNumber
     * @param realNameToken realNameToken
     * @param callback      callback
     * @return Cancellable
     */
    public static Cancellable startUserQueryExt(final Context context, String realName, String idNumber,
                                                String realNameToken, final ICallback<AuthUserInfo> callback) {
        RealNameAuthRequest request = RealNameAuthRequest
                .create(context, realName, idNumber, realNameToken);
        TaskCallbackWrapper<AuthUserInfo> listener = new TaskCallbackWrapper<AuthUserInfo>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return task;
    }

    /**
     * @param context      Context
     * @param validateType validateType
     * @param callback     callback
     */
    public static void asyncCheckState(final Context context, final int validateType,
                                       final ICallback<Boolean> callback) {
        CallableCallbackTask<Boolean> task = new CallableCallbackTask<Boolean>(
                new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // A null Boolean from hasEntries reaches the callback as code Integer.MIN_VALUE,
                // not as false.
                return SessionManager2.getInstance().hasEntries(context, validateType);
            }
        }, CallbackAdapter.wrap(callback));
        task.execute();
    }

    /**
     * @param context  Context
     * @param callback callback
     */
    public static void fetchServerString(final Context context, final ICallback<String> callback) {
        ConfigFetcher fetcher = new ConfigFetcher();
        // Like fetchRemoteData, this uses the application context and a callback wrapped by
        // CallbackAdapter.
        fetcher.getUserCssUrl(context.getApplicationContext(), CallbackAdapter.wrap(callback));
    }

    /**
     * 清理登录态
     *
     * @param context Context
     */
    private static void clearSession(Context context) {
        // Without a session there is nothing to clear. Only the login record's sign is set to an
        // empty string and the session is saved back; the rest of the session stays stored.
        UserInfo info = SessionManager2.getInstance().getSession();
        if (info == null) {
            return;
        }
        info.getLoginRecord().setSign("");
        SessionManager2.getInstance().updateSession(context, info);
    }

    /**
     * 清理登录态
     *
     * @param context  Context
     * @param callback callback
     */
    public static void asyncClearSession(final Context context, final ICallback<Void> callback) {
        // The callable returns null, so on completion the callback always gets code
        // Integer.MIN_VALUE with null data. An exception in clearSession means no callback at all.
        CallableCallbackTask<Void> task = new CallableCallbackTask<Void>(new Callable<Void>() {
            public Void call() throws Exception {
                clearSession(context);
                return null;
            }
        }, CallbackAdapter.wrap(callback));
        task.execute();
    }

    /**
     * 更新登录态信息
     *
     * @param context  Context
     * @param userInfo userInfo
     */
    public static void asyncSaveSession(final Context context, final UserInfo userInfo) {
        // No callback is attached, and an exception from updateSession is only printed.
        CallableCallbackTask<Void> task = new CallableCallbackTask<Void>(new Callable<Void>() {
            public Void call() throws Exception {
                SessionManager2.getInstance().updateSession(context, userInfo);
                return null;
            }
        }, null);
        task.execute();
    }

    /**
     * @param context  Context
     * @param callback 回调
     */
    public static void fetchServerStringAlt(Context context, final ICallback<String> callback) {
        ConfigFetcher fetcher = new ConfigFetcher();
        // Unlike the other fetchers, this passes the caller's own context and the callback without
        // a CallbackAdapter wrapper.
        fetcher.getRegisterUrl(context, callback);
    }

    /**
     * 获取加密手机号
     *
     * @param context     context
     * @param phoneNumber phoneNumber
     * @param callback    回调
     * @return true
     */
    public static boolean startPhoneNumberRequest(Context context, String phoneNumber,
                                                  ICallback<EncryptedInfoEntry2> callback) {
        // A direct send with no session-init step; always returns true.
        PhoneNumberRequest request = PhoneNumberRequest.create(context, phoneNumber);
        HttpExecutor executor = HttpExecutor.getInstance();
        executor.send(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * 根据验证码获取绑定令牌
     *
     * @param context      context
     * @param phoneNumber  phoneNumber
     * @param securityCode securityCode
     * @param callback     callback
     * @return true
     */
    public static boolean startPhoneVerifyRequest(Context context, String phoneNumber, String securityCode,
                                                  ICallback<BaseEntry> callback) {
        // Goes through session init, but the runner is not returned, so the caller cannot cancel
        // it. The true result only means the task was started.
        PhoneVerifyRequest3 request = PhoneVerifyRequest3.create(context, phoneNumber, securityCode,
                PhoneVerifyRequest3.DEFAULT_TYPE);
        TaskCallbackWrapper<BaseEntry> listener = new TaskCallbackWrapper<BaseEntry>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return true;
    }

    /**
     * 手机登录接口
     *
     * @param context     context
     * @param phoneNumber phoneNumber
     * @param smsToken    smsToken
     * @param callback    callback
     * @return true
     */
    public static boolean startPhoneLoginRequest(Context context, String phoneNumber, String smsToken,
                                                 ICallback<BaseEntry> callback) {
        // The app token comes from SessionManager, not SessionManager2, and is read on the calling
        // thread before session init runs.
        PhoneLoginRequest2 request = PhoneLoginRequest2.create(context, phoneNumber, smsToken,
                SessionManager.getInstance().getAccessToken(context));
        TaskCallbackWrapper<BaseEntry> listener = new TaskCallbackWrapper<BaseEntry>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return true;
    }

    /**
     * @param context  context
     * @param account  account
     * @param password password
     * @param callback callback
     * @return true
     */
    public static boolean startAccountLoginRequest(Context context, String account, String password,
                                                   ICallback<BaseEntry> callback) {
        // Same flow as startPhoneLoginRequest: the token is read now, the request runs after
        // session init, and there is no cancel handle.
        HashedPasswordRequest request = HashedPasswordRequest.create(context, account, password,
                SessionManager.getInstance().getAccessToken(context));
        TaskCallbackWrapper<BaseEntry> listener = new TaskCallbackWrapper<BaseEntry>(context, request, callback);
        LoginTaskRunner task = new LoginTaskRunner(context, listener);
        task.start();
        return true;
    }
}
