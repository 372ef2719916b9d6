/*
 * Logs in with a BDUSS value alone under action code 2. It then stores that value and the
 * caller-supplied user id on the resulting UserInfo.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BdussLoginRequest extends BaseLoginRequest {
    private static final short requestCode = 2;
    private String bduss;
    /**
     * Never sent to the server; it is only used as the account name in applyAccount.
     */
    private String userId;

    public static BdussLoginRequest create(Context context, String userId, String bduss) {
        BdussLoginRequest request = new BdussLoginRequest(context, "http://passport.login.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(requestCode);
        request.bduss = bduss;
        request.userId = userId;
        return request;
    }

    private BdussLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    /**
     * Unlike the BDUSS-plus-token requests, a null bduss is not replaced here, so put drops the
     * key and the body is empty.
     */
    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("BDUSS", this.bduss);
        return obj;
    }

    /**
     * Installs a fixed type-0 record keyed by AccountID. The account name is the userId passed to
     * create, not a value from the reply.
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
        userInfo.setAccountName(this.userId);
        userInfo.setLoginRecord(loginRecord);
        userInfo.setBduss(this.bduss);
        return new Pair2<>(true, null);
    }
}
