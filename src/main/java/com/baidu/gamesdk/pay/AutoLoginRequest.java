/*
 * Builds the automatic login request, which sends only the stored token's signature, and
 * interprets its results. The base login request handles the shared reply. applyAccount then
 * requires the SecondDayLogin field and records an auto-login flag. onExtraResult handles two
 * particular statuses by resubmitting or cancelling the stored token through SdkCore. The user
 * name and token given to create are kept for these later steps, so the token must not be null.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginRequest extends BaseLoginRequest {
    private static final short AUTO_LOGIN_TYPE = 8;
    
    private String userName;
    private LoginToken loginToken;
    
    private AutoLoginRequest(Context context, String serverUrl,
            SdkCore contextHolder) {
        super(context, serverUrl, contextHolder);
    }
    
    public static AutoLoginRequest create(Context context, String userName, LoginToken token) {
        AutoLoginRequest request = new AutoLoginRequest(context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(AUTO_LOGIN_TYPE);
        request.userName = userName;
        request.loginToken = token;
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore contextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        // Only the signature is sent. The user name is used later, when onExtraResult builds an
        // account.
        json.put("AutoLoginSign", loginToken.getSign());
        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo loginUser, JSONObject json) {
        super.applyAccount(loginUser, json);
        Pair2<Boolean, String> pairs = new Pair2<Boolean, String>(true, null);
        String user = JsonUtils.getString(json, "SecondDayLogin");
        // Without SecondDayLogin, the account step fails with a message naming the field, and the
        // flag is not set.
        if (TextUtils.isEmpty(user)) {
            pairs.first = false;
            pairs.second = getAbsentMessage("SecondDayLogin");
            return pairs;
        }
        loginUser.setGuestFlag(user);
        SharedPrefs.setAl(getContext(), true);
        return pairs;
    }

    @Override
    protected boolean onExtraResult(SdkCore contextHolder, int status, Pair2<String, Object> result, JSONObject json) {
        // Clears the auto-login flag first, so every extra result leaves it false. Status 2 then
        // resubmits the token, and status 36100 is handled according to the token type.
        SharedPrefs.setAl(getContext(), false);
        if (status == 2) {
            contextHolder.submitRequest(getContext(), loginToken);
        }
        else if (status == 36100) {
            // For type 0 the payload is cleared. For other types the token is cancelled, and an
            // AccountInfo is built from the reply's AccessToken, the user name from create and the
            // token type.
            if (loginToken.getType() == 0) {
                result.second = null;
            }
            else {
                contextHolder.cancelRequest(getContext(), loginToken);
                
                AccountInfo accountInfo = new AccountInfo();
                String accessToken = JsonUtils.getString(json, "AccessToken");
                accountInfo.setAccessToken(accessToken);
                accountInfo.setUserName(userName);
                accountInfo.setUserType(loginToken.getType());
                
                AuthInfo authInfo = new AuthInfo();
                // The reply's alert title and body go into the user id and session key slots of
                // the AuthInfo.
                authInfo.setUserId(JsonUtils.getString(json, "AlertMessageTitle"));
                authInfo.setSessionKey(JsonUtils.getString(json, "AlertMessageBody"));
                accountInfo.setAuthInfo(authInfo);
                result.second = accountInfo;
            }
        }
        // Returns true for every status, including ones not handled here.
        return true;
    }
}
