/*
 * Logs in with a BDUSS value plus the access token of an existing AccountInfo, under action code
 * 50. It is built like the action-45 variant, but accepts account types 0 and 1 and treats code
 * 35100 as the special non-zero reply. A zero code runs the base validation, applyAccount and
 * onSuccess. Code 35100 instead builds a type-1 AccountInfo in onExtraResult.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BdussAccountLoginRequest extends BaseLoginRequest {
    private static final short requestCode = 50;
    private String bduss;
    /**
     * buildRequestJson always reads its access token, so it must be non-null. Its user name is
     * used for type-1 logins and for code 35100.
     */
    private AccountInfo token;

    public static BdussAccountLoginRequest createWithBduss(Context context, AccountInfo token, String bduss) {
        BdussAccountLoginRequest request = new BdussAccountLoginRequest(context, "http://passport.login.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(requestCode);
        request.token = token;
        request.bduss = bduss;
        return request;
    }

    private BdussAccountLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    /**
     * The field itself is set to "" when null, so the BDUSS key is always present in the body and
     * a type-0 login stores "" on the UserInfo.
     */
    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject obj = new JSONObject();
        if (this.bduss == null) {
            this.bduss = "";
        }
        obj.put("BDUSS", this.bduss);
        obj.put("AccessToken", this.token.getAccessToken());
        return obj;
    }

    /**
     * Only AccountIDType 0 and 1 pass. For example, 2 is rejected as illegal here even though the
     * action-45 request accepts it. Type 1 names the account after the token's user name, while
     * type 0 stores the bduss.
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
        Number accountTypeNum = JsonUtils.getNumber(json, "AccountIDType");
        if (accountTypeNum == null) {
            return new Pair2<>(false, getAbsentMessage("AccountIDType"));
        }
        int accountType = accountTypeNum.intValue();
        if (accountType != 0 && accountType != 1) {
            return new Pair2<>(false, getIllegalMessage("AccountIDType"));
        }
        loginRecord.setType(accountType);
        loginRecord.setUid(accountId);
        loginRecord.setSign(appSign);
        userInfo.setLoginRecord(loginRecord);
        if (accountType == 1) {
            userInfo.setAccountName(this.token.getUserName());
        }
        if (accountType == 0) {
            userInfo.setBduss(this.bduss);
        }
        return new Pair2<>(true, null);
    }

    /**
     * Code 35100 yields a type-1 AccountInfo from the reply's AccessToken, the token's user name
     * and the alert title and body. Every other non-zero code returns true with the result left as
     * the superclass parse set it.
     */
    @Override
    protected boolean onExtraResult(SdkCore core, int km, Pair2<String, Object> result, JSONObject json) {
        if (km == 35100) {
            AccountInfo accountInfo = new AccountInfo();
            String accessToken = JsonUtils.getString(json, "AccessToken");
            accountInfo.setAccessToken(accessToken);
            String userName = this.token.getUserName();
            accountInfo.setUserName(userName);
            accountInfo.setUserType(1);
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

    /**
     * Converts the UserInfo result into an AccountInfo typed by the record from applyAccount. A
     * type-0 login additionally reports an event with the original token's type and name.
     */
    @Override
    protected void onSuccess(SdkCore core, int km, Pair2<String, Object> result, Object data, JSONObject json) {
        super.onSuccess(core, km, result, data, json);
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
        if (accountInfo.getUserType() == 0) {
            SdkApi.reportEvent(getContext(), this.token.getUserType(), this.token.getUserName());
        }
        result.second = accountInfo;
    }
}
