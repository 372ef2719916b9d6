/*
 * Builds login requests whose body comes from an anonymous subclass via buildParams, and handles
 * replies as type-2 accounts. createAccountLogin sends a user name and password under action code
 * 44. createAutoLogin sends a stored account id with an auto-login signature under action code 48.
 * Code 0 goes through the base validation and applyAccount, while four non-zero codes produce an
 * AccountInfo in onExtraResult.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PassportLoginRequest extends BaseLoginRequest {
    /**
     * Set by the factory after the anonymous subclass is constructed. For auto-login it holds the
     * account id, so that id becomes the account name.
     */
    private String userName;

    protected abstract JSONObject buildParams(SdkCore sdkCore) throws JSONException;

    public static PassportLoginRequest createAccountLogin(Context context, final String userName, final String password) {
        PassportLoginRequest request = new PassportLoginRequest(context, "http://passport.login.example/game/call", SdkCore.getInstance()) {
            {
                setAutoLogin(false);
            }

            @Override
            protected JSONObject buildParams(SdkCore core) throws JSONException {
                JSONObject obj = new JSONObject();
                obj.put("UserName", userName);
                obj.put("Password", password);
                return obj;
            }
        };
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode((short) 44);
        request.userName = userName;
        return request;
    }

    /**
     * The account id is sent under the UserName key, next to the signature under UapAutoLoginSign.
     */
    public static PassportLoginRequest createAutoLogin(Context context, final String accountId, final String autoLoginSign) {
        PassportLoginRequest request = new PassportLoginRequest(context, "http://passport.login.example/game/call", SdkCore.getInstance()) {
            {
                setAutoLogin(false);
            }

            @Override
            protected JSONObject buildParams(SdkCore core) throws JSONException {
                JSONObject obj = new JSONObject();
                obj.put("UserName", accountId);
                obj.put("UapAutoLoginSign", autoLoginSign);
                return obj;
            }
        };
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode((short) 48);
        request.userName = accountId;
        return request;
    }

    private PassportLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    /**
     * Delegates to the factory's override, so the body depends only on which factory built the
     * request.
     */
    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        return buildParams(core);
    }

    /**
     * Installs a type-2 record keyed by AccountID. The account name is taken from userName only
     * when it is non-empty.
     */
    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject json) {
        super.applyAccount(userInfo, json);
        String accountId = JsonUtils.getString(json, "AccountID");
        if (TextUtils.isEmpty(accountId)) {
            return new Pair2<>(false, getAbsentMessage("AccountID"));
        }
        String appSign = JsonUtils.getString(json, "AutoLoginSign");
        if (TextUtils.isEmpty(appSign)) {
            return new Pair2<>(false, getAbsentMessage("AutoLoginSign"));
        }
        LoginToken loginRecord = new LoginToken();
        loginRecord.setType(2);
        loginRecord.setUid(accountId);
        loginRecord.setSign(appSign);
        if (!TextUtils.isEmpty(this.userName)) {
            userInfo.setAccountName(this.userName);
        }
        userInfo.setLoginRecord(loginRecord);
        return new Pair2<>(true, null);
    }

    /**
     * Codes 42100 and 32100 report a type-2 event when a name is known. Those two codes and 42101
     * and 32101 replace the result value with a type-2 AccountInfo built from the reply's
     * AccessToken and alert title and body. Any other non-zero code returns true with the result
     * unchanged.
     */
    @Override
    protected boolean onExtraResult(SdkCore core, int km, Pair2<String, Object> result, JSONObject json) {
        if ((km == 42100 || km == 32100) && !TextUtils.isEmpty(this.userName)) {
            SdkApi.reportEvent(getContext(), 2, this.userName);
        }
        if (km == 42100 || km == 32100 || km == 42101 || km == 32101) {
            AccountInfo accountInfo = new AccountInfo();
            String accessToken = JsonUtils.getString(json, "AccessToken");
            accountInfo.setAccessToken(accessToken);
            if (!TextUtils.isEmpty(this.userName)) {
                accountInfo.setUserName(this.userName);
            }
            accountInfo.setUserType(2);
            AuthInfo authInfo = new AuthInfo();
            String title = JsonUtils.getString(json, "AlertMessageTitle");
            authInfo.setUserId(title);
            String body = JsonUtils.getString(json, "AlertMessageBody");
            authInfo.setSessionKey(body);
            accountInfo.setAuthInfo(authInfo);
            result.second = accountInfo;
            return true;
        }
        return true;
    }
}
