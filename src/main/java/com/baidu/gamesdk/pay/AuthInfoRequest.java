/*
 * Builds the server request that asks for a user's real-name state by access token and parses the
 * reply into an AuthUserInfo. create sets the endpoint, AES encryption and the action code.
 * buildRequestJson sends the token and the source value, and parseResult checks each required
 * reply field in turn. The base class parseResult always runs first, and the field checks apply
 * only when the error code is 0.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoRequest extends ApiRequest<AuthUserInfo> {
    private String accessToken;
    private String from;

    protected AuthInfoRequest(Context context, String serverUrl, SdkCore contextHolder) {
        super(context, serverUrl, contextHolder);
    }
    
    public static AuthInfoRequest create(Context context, String accessToken, String from) {
        AuthInfoRequest result = new AuthInfoRequest(context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        result.setEncryptType(ENCRYPT_AES);
        result.setActCode((short) 18);
        result.accessToken = accessToken;
        result.from = from;
        return result;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore contextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("From", from);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore contextHolder, int errorCode, Pair2<String, AuthUserInfo> result, JSONObject json) {
        // Parsing stops at the first field that is missing or empty among IsRealNameAuth,
        // AuthInfo, IsEnterCashier and UserId. It puts a message naming that field in result.first
        // and returns false, and later fields are not read.
        super.parseResult(contextHolder, errorCode, result, json);
        if (errorCode == 0) {
            String isRealNameAuth = JsonUtils.getString(json, "IsRealNameAuth");
            if (TextUtils.isEmpty(isRealNameAuth)) {
                result.first = getAbsentMessage("IsRealNameAuth");
                return false;
            }
            
            String authInfo = JsonUtils.getString(json, "AuthInfo");
            if (TextUtils.isEmpty(authInfo)) {
                result.first = getAbsentMessage("AuthInfo");
                return false;
            }
            String isEnterCashier = JsonUtils.getString(json,"IsEnterCashier");
            if (TextUtils.isEmpty(isEnterCashier)){
                result.first = getAbsentMessage("IsEnterCashier");
                return false;
            }
            String userId = JsonUtils.getString(json,"UserId");
            if (TextUtils.isEmpty(userId)){
                result.first = getAbsentMessage("UserId");
                return false;
            }
            AuthUserInfo authInfos = new AuthUserInfo();
            authInfos.setAuthInfo(authInfo);
            authInfos.setIsRealNameAuth(isRealNameAuth);
            // The version comes from local storage, not from the reply.
            authInfos.setAuthVersion(SharedPrefs.getAuthenticateVersion(getContext()));
            authInfos.setIsEnterCashier(isEnterCashier);
            authInfos.setUserId(userId);
            result.first = "ok";
            result.second = authInfos;
        }

        // A non-zero error code returns true with no payload set, leaving the result as the base
        // class left it.
        return true;
    }
}
