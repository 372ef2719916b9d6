/*
 * Tracks the signed-in user for the process and stores login records through a RecordCache.
 * updateSession installs a new session and broadcasts a login, guest-to-full-member or
 * account-conversion event. logout and logoutLocal clear the session, remove its stored record and
 * broadcast a logout. clearSession and clearCurrentUser drop the in-memory session without any
 * broadcast. Methods that read or replace the session synchronize on the singleton, while record
 * lookups and removals pass straight to the RecordCache without that lock, and every broadcast is
 * limited to the host app's own package.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

public class SessionManager2 {

    public static final String SHARE_ACTION = "com.baidu.gamesdk.intent.share";
    
    public static final String SHARE_KEY_ACTION = "com.baidu.gamesdk.intent.share.key";

    private UserInfo session;

    /**
     * Taken once from SdkApi.currentMode when the singleton is built; nothing in this class
     * changes it later.
     */
    private int loginState = SdkApi.currentMode;

    private RecordCache accountStore;

    private SessionListener listener;

    private AccountInfo accountInfo;

    private SessionManager2() {
        listener = null;
        accountStore = new RecordCache();
    }

    public static SessionManager2 getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Drops any session held from earlier without broadcasting or touching stored records.
     */
    public void onAppStart(Context context) {
        clearCurrentUser(context);
    }

    public int getLoginState() {
        return loginState;
    }

    /**
     * Clears the session first, which broadcasts only if a user was signed in, then turns
     * auto-login off in every case.
     */
    public synchronized void logout(Context context) {
        clearLoggedInState(context);
        SessionManager2.setAutoLoginFlag(context, false);
    }
    
    /**
     * The matching record is removed before the field is nulled, because it is read from the
     * session itself.
     */
    private void clearLoggedInState(Context context) {
        if (session != null) {
            SessionManager2.getInstance().clearMatching(context, session.getLoginRecord());
            session = null;
            sendLogoutBroadcast(context);
        }
    }

    /**
     * The new session must be non-null because its fields are read. The previous session is
     * compared only when it has the same user id. Example: previous locked, new unlocked and
     * sameLoginAs true gives the guest2fullmember broadcast. Previous login type 3 and new type 0
     * gives the convert2baiduaccount broadcast. A first login or a different user gives the plain
     * login broadcast. When both tests hold, the first one wins.
     */
    public synchronized void updateSession(Context context, UserInfo session) {
        UserInfo lastSession = this.session;
        boolean guest2FullMember = false;
        boolean guest2Baidu = false;
        if (lastSession != null && this.session.getUserId().equals(session.getUserId())) {
            if (this.session.isSecurityLocked() && this.session.sameLoginAs(session)
                    && session.isNotSecurityLocked()) {
                guest2FullMember = true;
            } else if (this.session.getLoginRecord().getType() != 0 &&
                    session.getLoginRecord().getType() == 0) {
                guest2Baidu = true;
            }
        }
        this.session = session;
        if (guest2FullMember) {
            SessionManager2.sendGuest2FullMemberBroadcast(context);
        } else if (guest2Baidu) {
            SessionManager2.sendConvert2BaiduAccountBroadcast(context);
        } else {
            SessionManager2.sendLoginBroadcast(context);
        }

        if (this.session.getLoginRecord().getType() == 0
                && this.session.isNotSecurityLocked()) {
            String bduss = this.session.getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                handleEmpty(context, bduss);
            }
        }
    }

    /**
     * The boolean returned by the store becomes the auto-login flag, and the login type is then
     * written to SharedPrefs.
     */
    public void saveLoginRecord(Context context, UserInfo session) {
        boolean autoLoginFlag = saveRecord(context, session);
        SessionManager2.setAutoLoginFlag(context, autoLoginFlag);
        SharedPrefs.setLlat(context, session.getLoginRecord().getType());
    }
    
    public boolean saveRecord(Context context, UserInfo session) {
        // Each record is stamped with ServerClock.now().
        long login = ServerClock.now();
        return accountStore.save(context, session, login);
    }

    /**
     * Result code -1003 goes out on the same login action as sign-ins, so receivers tell the two
     * apart by result_code.
     */
    private static void sendLogoutBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.gamesdk.intent.login");
        intent.putExtra("result_code", -1003);
        intent.putExtra("result_desc",
                context.getString(ResourceUtil.getStringId(context, "bdp_passport_logut")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendLoginBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.gamesdk.intent.login");
        intent.putExtra("result_code", 0);
        intent.putExtra("result_desc",
                context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendGuest2FullMemberBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.gamesdk.intent.guest2fullmember");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static void sendConvert2BaiduAccountBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.baidu.gamesdk.intent.convert2baiduaccount");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public synchronized boolean isLoggedIn() {
        return session != null;
    }

    public synchronized UserInfo getSession() {
        return session;
    }

    /**
     * Stops both alarms and clears SdkCore's session too, but, unlike logout, sends no broadcast
     * and keeps stored records.
     */
    public synchronized void clearSession(Context context) {
        KeepAliveAlarm.stopKeepAlive(context);
        SdkCore.getInstance().setSession(null);
        if (this.session != null) {
            this.session = null;
        }
    }

    public synchronized String getAccessToken() {
        if (this.session == null) {
            return null;
        }
        return this.session.getAccessToken();
    }

    public synchronized String getAccountId() {
        if (this.session == null) {
            return null;
        }
        return this.session.getAccountId();
    }

    public synchronized String getSsoToken() {
        if (this.session == null) {
            return null;
        }
        return this.session.getSsoToken();
    }

    public synchronized void setSsoToken(String ssoToken) {
        if (this.session == null) {
            return;
        }
        this.session.setSsoToken(ssoToken);
    }

    public void refresh(Context context, LoginToken login, long expires) {
        accountStore.refresh(context, login, expires);
    }

    public void refreshTagged(Context context, LoginToken login, long expires) {
        accountStore.refreshTagged(context, login, expires);
    }

    /**
     * Auto-login is disabled even when no one is signed in. With a session, the token check is
     * started with its access token before clearLoggedInState nulls the field, since nothing would
     * be left to read afterwards. Returns whether a session existed.
     */
    public synchronized boolean logoutLocal(Context context) {
        SessionManager2.setAutoLoginFlag(context, false);
        if (this.session != null) {
            sendTokenCheck(context, this.session.getAccessToken());
            clearLoggedInState(context);
            return true;
        }
        return false;
    }

    public static void setAutoLoginFlag(Context context, boolean enabled) {
        SharedPrefs.setAl(context, enabled);
    }

    public synchronized boolean clearCurrentUser(Context context) {
        if (this.session == null) {
            return false;
        }
        this.session = null;
        return true;
    }

    /**
     * The check runs through a LoginTaskRunner, and logoutLocal goes on without reading its
     * result.
     */
    private static void sendTokenCheck(Context context, String accessToken) {
        final Context ctx = context;
        TokenCheckRequest request = TokenCheckRequest.create(ctx, accessToken);
        TaskCallbackWrapper<Void> callback = new TaskCallbackWrapper<Void>(
                ctx, request, null);
        LoginTaskRunner runner = new LoginTaskRunner(context, callback);
        runner.start();
    }

    /**
     * These record methods only delegate to accountStore and do not take this object's lock.
     */
    public LoginParams getBestEntry(Context context) {
        return accountStore.findBest(context);
    }

    public LoginParams getFirstValidEntry(Context context) {
        return accountStore.findFirstValid(context);
    }

    public List<LoginParams> getEntries(Context context, int maxRecordSize) {
        return accountStore.getEntries(context, maxRecordSize);
    }

    public LoginParams findEntry(Context context, LoginToken login) {
        return accountStore.findEntry(context, login);
    }

    public void removeEntries(Context context, LoginToken login) {
        accountStore.removeEntries(context, login);
    }

    public void clearMatching(Context context, LoginToken login) {
        accountStore.clearMatching(context, login);
    }

    public void removeByName(Context context, int type, String userName) {
        accountStore.removeByName(context, type, userName);
    }

    public boolean hasEntries(Context context, int maxRecordSize) {
        return accountStore.hasEntries(context, maxRecordSize);
    }

    public synchronized void setListener(SessionListener listener) {
        if (listener == null) {
            this.listener = null;
            return;
        }
        this.listener = listener;
    }

    /**
     * Calls the listener while holding this object's lock, and only when both a session and a
     * listener exist; otherwise the event is dropped.
     */
    public synchronized void notifyListener(Context context, String accessToken) {
        if (this.session != null && this.listener != null) {
            if (this.listener != null) {
                this.listener.onSessionEvent(context, accessToken);
            }
        }
    }
    
    private static void handleEmpty(Context context, String account) {
    }

    /**
     * 保存游戏设置的帐号信息
     */
    public synchronized void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * 会话被服务端判为失效时记录原因
     */
    public void setStoreValue(Context context, String reason) {
        // Only logs the reason; session state is left unchanged.
        Logger.log("BaiduPlatformSDK", "session invalid: " + reason);
    }

    /**
     * 帐号升级后把礼包通知给游戏(广播 SHARE_ACTION, 带类型和礼包id)
     */
    public void sendGift(Activity activity, int type, String giftId) {
        Intent intent = new Intent(SHARE_ACTION);
        intent.putExtra(SHARE_KEY_ACTION, type);
        intent.putExtra("gift_id", giftId);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * 切换帐号: 打开切换帐号(重新登录)页面
     */
    public void switchAccount(Activity activity, int type, String userName) {
        PlatformSdk.getInstance().startPlayAction(activity, null);
    }

    static class InstanceHolder {
        static SessionManager2 instance = new SessionManager2();

        private InstanceHolder() {
        }
    }
}
