/*
 * Builds the account-binding call to the login endpoint and handles its reply. A factory fills the
 * fields and buildRequestJson sends them. The shared parse in BaseLoginRequest then validates the
 * reply before calling applyAccount and onSuccess here. The two factories differ in action code
 * and in what ends up as the result value: createBind leaves the UserInfo, while createBindSilent
 * swaps in an AccountInfo.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindRequest extends BaseLoginRequest {
    private String accessToken;
    private String bindCode;
    private String bindUserName;
    private String password;
    /**
     * Only the factories set this; when it is false, onSuccess replaces the UserInfo result with
     * an AccountInfo.
     */
    private boolean returnResult;

    /**
     * Action code 22 with returnResult true, so a successful reply yields the UserInfo placed in
     * the result by the base onSuccess.
     */
    public static AccountBindRequest createBind(Context context, String accessToken, String bindUserName, String bindCode, String password) {
        AccountBindRequest request = new AccountBindRequest(context);
        request.setActCode((short) 22);
        request.setEncryptType(ENCRYPT_AES);
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;
        request.returnResult = true;
        return request;
    }

    /**
     * Action code 39 with returnResult false, so onSuccess overwrites the result value with an
     * AccountInfo built from the session data and the alert text.
     */
    public static AccountBindRequest createBindSilent(Context context, String accessToken, String bindUserName, String bindCode, String password) {
        AccountBindRequest request = new AccountBindRequest(context);
        request.setActCode((short) 39);
        request.setEncryptType(ENCRYPT_AES);
        request.accessToken = accessToken;
        request.bindUserName = bindUserName;
        request.bindCode = bindCode;
        request.password = password;
        request.returnResult = false;
        request.setAutoLogin(false);
        return request;
    }

    private AccountBindRequest(Context context) {
        super(context, "http://passport.login.example/game/call", SdkCore.getInstance());
    }

    /**
     * Runs after the base parse has filled userInfo. It replaces the base login record, which was
     * keyed by UserID with the reply's UserType, with a type-0 record keyed by AccountID, and
     * names the account after bindUserName. The base parse already required AccountID and
     * AutoLoginSign, so these empty checks repeat that guard.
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
        loginRecord.setType(0);
        loginRecord.setUid(accountId);
        loginRecord.setSign(appSign);
        userInfo.setAccountName(this.bindUserName);
        userInfo.setLoginRecord(loginRecord);
        return new Pair2<>(true, null);
    }

    /**
     * The base onSuccess first sets "ok" and the UserInfo. For the silent bind the value slot is
     * then replaced by an AccountInfo whose type comes from the record set in applyAccount (0).
     * The alert title goes into the AuthInfo user id and the body into its session key.
     */
    @Override
    protected void onSuccess(SdkCore core, int km, Pair2<String, Object> result, Object data, JSONObject json) {
        super.onSuccess(core, km, result, data, json);
        if (!this.returnResult) {
            UserInfo info = (UserInfo) data;
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setAccessToken(info.getAccessToken());
            accountInfo.setUserName(info.getNickname());
            accountInfo.setUserType(info.getLoginRecord().getType());
            AuthInfo authInfo = new AuthInfo();
            String title = JsonUtils.getString(json, "AlertMessageTitle");
            authInfo.setUserId(title);
            String body = JsonUtils.getString(json, "AlertMessageBody");
            authInfo.setSessionKey(body);
            accountInfo.setAuthInfo(authInfo);
            result.second = accountInfo;
        }
    }

    /**
     * The four fields go out under fixed keys, and org.json's put removes a key whose value is
     * null, so null arguments are simply absent from the body.
     */
    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", this.accessToken);
        obj.put("BindUserName", this.bindUserName);
        obj.put("BindCode", this.bindCode);
        obj.put("PassWord", this.password);
        return obj;
    }
}
