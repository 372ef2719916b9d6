/*
 * A single process-wide instance holds what requests share: the app id and keys, the current
 * session keys, the channel source, the session store and the RSA key provider. init has to run
 * before calls that use the session store or RSA provider, since it creates them, and it leaves no
 * session active. Session state moves through startSession and the clearing paths. Starting sets
 * the keys and the keep-alive alarm; clearing stops the alarm, drops the keys and logs the store
 * out. Session keys, tag and listener are read and written under the instance lock, while fields
 * set in init are not locked.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.security.interfaces.RSAPublicKey;

public final class SdkCore {
    static final short PROTOCOL_VERSION = 3;
    public static UserInfo sdkConfig;
    private int appId;
    private String appKey;
    private String oneSdkAppKey;
    private ChannelManager channelInfo;
    private SessionManager2 sessionStore;
    private SessionKeys session;
    private String sessionTag;
    private RsaKeyProvider rsaKeyProvider;
    private PassportAppInfo listener;

    /**
     * The nested holder builds the instance once, the first time getInstance touches it, relying
     * on the JVM's class-initialization locking.
     */
    static class SingletonHolder {
        static SdkCore instance;

        static {
            instance = new SdkCore();
        }

        private SingletonHolder() {
        }
    }

    private SdkCore() {
        this.sessionTag = "";
        this.channelInfo = new ChannelManager();
    }

    public static SdkCore getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The ids and keys are stored before validation; an empty key throws before the RSA provider,
     * store and channel are set up.
     */
    public void init(Context context, int appId, String appKey, String oneSdkAppKey, SessionManager2 sessionStore) {
        this.appId = appId;
        this.appKey = appKey;
        this.oneSdkAppKey = oneSdkAppKey;
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("BaiduPlatformSDK: invalid AppKey");
        } else if (TextUtils.isEmpty(oneSdkAppKey)) {
            throw new IllegalArgumentException("BaiduPlatformSDK: invalid oneSdkAppKey");
        } else {
            this.rsaKeyProvider = new RsaKeyProvider();
            this.sessionStore = sessionStore;
            this.sessionStore.onAppStart(context);
            this.channelInfo.loadChannel(context);
            // Any session from an earlier init is dropped.
            setSession((SessionKeys) null);
        }
    }

    public synchronized void setListener(PassportAppInfo listener) {
        this.listener = listener;
    }

    public synchronized PassportAppInfo getListener() {
        return this.listener;
    }

    public String getChannel(Context context) {
        return this.channelInfo.getChannel(context);
    }

    /**
     * Maps a server status code to the result code and description pair that
     * ApiRequest.handleResponse stores.
     */
    Pair2<Integer, String> loadSession(Context context, int errorCode) {
        return new ErrorDescResolver().getErrorDesc(context, errorCode);
    }

    void storeToken(Context context, String badToken) {
        new ErrorDescResolver().startUpdate(context, badToken);
    }

    void clearCache(Context context) {
        new BackgroundTaskBase().runAsync(context);
    }

    synchronized void setSessionTag(Context context, String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public synchronized String getSessionTag() {
        return this.sessionTag;
    }

    public int getStoreState(Context context) {
        return this.sessionStore.getLoginState();
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getOneSdkAppKey() {
        return this.oneSdkAppKey;
    }

    public int getAppId() {
        return this.appId;
    }

    public synchronized SessionKeys getSession() {
        return this.session;
    }

    public synchronized void setSession(SessionKeys session) {
        this.session = session;
    }

    public synchronized boolean hasNoSession() {
        return this.session == null;
    }

    public void submitRequest(Context context, LoginToken request) {
        this.sessionStore.refresh(context, request, ServerClock.now());
    }

    public void submitRequestAsync(Context context, LoginToken request) {
        this.sessionStore.refreshTagged(context, request, ServerClock.now());
    }

    public LoginParams queryRequest(Context context, LoginToken request) {
        return this.sessionStore.findEntry(context, request);
    }

    public void cancelRequest(Context context, LoginToken request) {
        this.sessionStore.removeEntries(context, request);
    }

    public void ensureStore(Context context) {
        if (this.sessionStore.getSession() == null) {
        }
    }

    void logout(Context context) {
        clearSessionState(context);
    }

    /**
     * Order: stop the keep-alive alarm, drop the session keys, then log the store out.
     */
    private void clearSessionState(Context context) {
        KeepAliveAlarm.stopKeepAlive(context);
        setSession((SessionKeys) null);
        persistStore(context);
    }

    public void startSession(Context context, SessionKeys session) {
        Logger.debug(SdkCore.class.getSimpleName(), "start keep alive:" + SystemClock.elapsedRealtime());
        KeepAliveAlarm.startKeepAlive(context);
        setSession(session);
    }

    /**
     * Reached for status 2. Unlike handleInvalidToken, this also stops keep-alive and drops the
     * session keys.
     */
    void handleExpiredSession(Context context, int errorCode) {
        this.sessionStore.isLoggedIn();
        clearSessionState(context);
    }

    /**
     * Reached for status 18: logs the store out but keeps the session keys and the keep-alive
     * alarm.
     */
    void handleInvalidToken(Context context, int errorCode) {
        this.sessionStore.isLoggedIn();
        persistStore(context);
    }

    private void persistStore(Context context) {
        this.sessionStore.logout(context);
    }

    /**
     * The alarm starts only for non-null info, but the login record is saved in either case, null
     * included.
     */
    public void launchKeepAlive(Context context, UserInfo sdkConfig) {
        if (sdkConfig != null) {
            Logger.debug(SdkCore.class.getSimpleName(), "start keep alive:" + SystemClock.elapsedRealtime());
            KeepAliveAlarm.startKeepAlive(context);
        }
        this.sessionStore.saveLoginRecord(context, sdkConfig);
    }

    public void updateKeepAlive(Context context, UserInfo sdkConfig) {
        this.sessionStore.updateSession(context, sdkConfig);
    }

    public RSAPublicKey getRsaPublicKey(Context context) {
        return this.rsaKeyProvider.getPublicKey(context);
    }

    void setRsaModulus(Context context, String modulus) {
        this.rsaKeyProvider.saveRsaModulus(context, modulus);
    }

    void setStoreValue(Context context, String value) {
        this.sessionStore.setStoreValue(context, value);
    }
}
