/*
 * Logs in with an access token under action code 3 with AES encryption, sending a one-key body.
 * The reply then goes through the shared BaseLoginRequest parse, and applyAccount here replaces
 * the login record.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduTokenLoginRequest extends BaseLoginRequest {
    /**
     * Action code applied by create; every request built through create uses it.
     */
    private static final short requestCode = 3;
    private String accessToken;

    public static BaiduTokenLoginRequest create(Context context, String accessToken) {
        BaiduTokenLoginRequest request = new BaiduTokenLoginRequest(context, "http://passport.login.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(requestCode);
        request.accessToken = accessToken;
        return request;
    }

    private BaiduTokenLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    /**
     * Only the token is sent, and a null token leaves the key out because put with null drops it.
     */
    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("Baidu_AccessToken", this.accessToken);
        return obj;
    }

    /**
     * Replaces the base login record with a type-0 record keyed by AccountID instead of UserID.
     * Unlike the bind and BDUSS requests, it sets no account name on the UserInfo.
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
        userInfo.setLoginRecord(loginRecord);
        return new Pair2<>(true, null);
    }
}
