/*
 * Provides the reply handling shared by the login requests. parseResult is final, so every
 * subclass goes through the same validation and can only adjust it through the applyAccount,
 * onSuccess and onExtraResult hooks. A zero result code builds a UserInfo from the reply, and any
 * other code is handed to onExtraResult. On success the order is fixed: build the UserInfo, let
 * the subclass adjust it in applyAccount, save the session, start keep-alive, then fill the result
 * in onSuccess.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

class BaseLoginRequest extends ApiRequest<Object> {
    protected BaseLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    /**
     * Required fields are checked in order, and the first empty one is reported in result.first
     * with a false return. For example, a reply missing both UserID and UserName reports only
     * UserID.
     */
    @Override
    protected final boolean parseResult(SdkCore core, int km, Pair2<String, Object> result, JSONObject json) {
        super.parseResult(core, km, result, json);
        // Non-zero codes skip all field validation. The default hook returns true and leaves the
        // result as the superclass parse left it.
        if (km != 0) {
            return onExtraResult(core, km, result, json);
        }
        String userId = JsonUtils.getString(json, "UserID");
        if (TextUtils.isEmpty(userId)) {
            result.first = getAbsentMessage("UserID");
            return false;
        }
        String accountId = JsonUtils.getString(json, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            result.first = getAbsentMessage("AccountID");
            return false;
        }
        String userName = JsonUtils.getString(json, "UserName");
        if (TextUtils.isEmpty(userName)) {
            result.first = getAbsentMessage("UserName");
            return false;
        }
        String loginType = JsonUtils.getString(json, "UserType");
        if (TextUtils.isEmpty(loginType)) {
            result.first = getAbsentMessage("UserType");
            return false;
        }
        String rememberFlag = JsonUtils.getString(json, "RedDot");
        if (TextUtils.isEmpty(rememberFlag)) {
            result.first = getAbsentMessage("RedDot");
            return false;
        }
        String appSign = JsonUtils.getString(json, "AutoLoginSign");
        if (TextUtils.isEmpty(appSign)) {
            result.first = getAbsentMessage("AutoLoginSign");
            return false;
        }
        String accessToken = JsonUtils.getString(json, "AccessToken");
        if (TextUtils.isEmpty(accessToken)) {
            result.first = getAbsentMessage("AccessToken");
            return false;
        }
        // IsDiffEquipment is optional; an empty or missing value is stored as "0".
        String bindStatus = JsonUtils.getString(json, "IsDiffEquipment");
        String bindStatus2 = TextUtils.isEmpty(bindStatus) ? "0" : bindStatus;
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setAccountId(accountId);
        userInfo.setNickname(userName);
        userInfo.setAccessToken(accessToken);
        userInfo.setRememberFlag(rememberFlag);
        LoginToken loginRecord = new LoginToken();
        loginRecord.setSign(appSign);
        loginRecord.setUid(userId);
        // UserType must be an integer string: "2" gives type 2, while a non-numeric value makes
        // parseInt throw NumberFormatException before anything is saved.
        loginRecord.setType(Integer.parseInt(loginType));
        userInfo.setLoginRecord(loginRecord);
        userInfo.setLoginType(loginType);
        userInfo.setBindStatus(bindStatus2);
        // The subclass hook runs before the session is saved, so the login record it installs in
        // place of this one is the one that gets stored. A false first element aborts with its
        // message as result.first.
        Pair2<Boolean, String> applyResult = applyAccount(userInfo, json);
        if (!applyResult.first.booleanValue()) {
            result.first = applyResult.second;
            return false;
        }
        // Both the session update and keep-alive run before onSuccess, so a subclass onSuccess
        // sees a session already handed to the core.
        saveSession(core, userInfo);
        core.launchKeepAlive(getContext(), userInfo);
        onSuccess(core, km, result, userInfo, json);
        return true;
    }

    /**
     * Default result is "ok" plus the UserInfo. Subclasses call this first and may then overwrite
     * the value slot.
     */
    protected void onSuccess(SdkCore core, int km, Pair2<String, Object> result, Object data, JSONObject json) {
        result.first = "ok";
        result.second = data;
    }

    /**
     * Treats every non-zero code as handled, without setting a message or value.
     */
    protected boolean onExtraResult(SdkCore core, int km, Pair2<String, Object> result, JSONObject json) {
        return true;
    }

    private void saveSession(SdkCore core, UserInfo userInfo) {
        core.updateKeepAlive(getContext(), userInfo);
    }

    /**
     * Because the tested string is a non-empty literal, this returns that fixed endpoint and the
     * superclass URL is not consulted.
     */
    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("http://passport.login.example/game/call")) {
            return "http://passport.login.example/game/call";
        }
        return super.getRequestUrl();
    }

    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject json) {
        return null;
    }

    public void setAutoLogin(boolean autoLogin) {
    }
}
