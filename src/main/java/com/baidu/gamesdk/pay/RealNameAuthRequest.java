/*
 * Sends the name and ID number the user entered, together with the access token, and turns the
 * server's confirmation into an AuthUserInfo. create fixes the endpoint, AES encryption and the
 * action code. buildRequestJson sends the three values, and parseResult requires four fields in
 * the reply. The base parseResult runs first, and the field checks and the payload apply only when
 * the error code is 0.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthRequest extends ApiRequest<AuthUserInfo> {
    private static final short REQUEST_TYPE = 53;
    
    private String accessToken;
    private String realName;
    private String idCard;

    protected RealNameAuthRequest(Context context, String serverUrl,
            SdkCore contextHolder) {
        super(context, serverUrl, contextHolder);
    }

    public static RealNameAuthRequest create(Context context, String accessToken, String realName, String id) {
        RealNameAuthRequest result = new RealNameAuthRequest(context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        result.setEncryptType(ENCRYPT_AES);
        result.setActCode(REQUEST_TYPE);
        result.accessToken = accessToken;
        result.realName = realName;
        result.idCard = id;
        return result;
    }
    
    @Override
    protected JSONObject buildRequestJson(SdkCore contextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("RealName", realName);
        json.put("IdCard", idCard);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore contextHolder, int errorCode, Pair2<String, AuthUserInfo> result, JSONObject json) {
        super.parseResult(contextHolder, errorCode, result, json);
        if (errorCode == 0) {
            // Parsing stops at the first field that is missing or empty among IsRealNameAuth, the
            // OAuth id, RealName and IdCard. It puts a message naming that field in result.first
            // and returns false.
            String isRealNameAuth = JsonUtils.getString(json, "IsRealNameAuth");
            if (TextUtils.isEmpty(isRealNameAuth)) {
                result.first = getAbsentMessage("IsRealNameAuth");
                return false;
            }

            // The local variable authInfo holds the OAuth id and is stored through
            // setBaiduOauthId, so getAuthInfo stays null for this result.
            String authInfo = JsonUtils.getString(json, "BaiduOauthID");
            if (TextUtils.isEmpty(authInfo)) {
                result.first = getAbsentMessage("BaiduOauthID");
                return false;
            }

            String realName = JsonUtils.getString(json, "RealName");
            if (TextUtils.isEmpty(realName)) {
                result.first = getAbsentMessage("RealName");
                return false;
            }

            String idCard = JsonUtils.getString(json, "IdCard");
            if (TextUtils.isEmpty(idCard)) {
                result.first = getAbsentMessage("IdCard");
                return false;
            }

            AuthUserInfo authInfos = new AuthUserInfo();
            authInfos.setBaiduOauthId(authInfo);
            authInfos.setIsRealNameAuth(isRealNameAuth);
            authInfos.setRealName(realName);
            authInfos.setIdCard(idCard);
            // The version comes from local storage. IsEnterCashier and UserId are not read here
            // and stay null.
            authInfos.setAuthVersion(SharedPrefs.getAuthenticateVersion(getContext()));
            result.first = "ok";
            result.second = authInfos;
        }
        
        // A non-zero error code still returns true, with no payload added.
        return true;
    }
}
