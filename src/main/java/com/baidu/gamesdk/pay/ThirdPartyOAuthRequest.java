/*
 * Login request under act code 47 with AES encryption that sends a platform type, OAuth parameters
 * and an OAuth version. Auto-login is switched off in the constructor, so every instance is built
 * that way. A successful applyAccount turns the response's AccountID into a LoginToken and marks
 * the user as real-name verified; without an AccountID it reports failure. For response codes
 * 37100 and 37101, onExtraResult builds an AccountInfo from the response instead.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyOAuthRequest extends BaseLoginRequest {
    private static final short ACT_CODE = 47;
    private String platformType;
    private String oAuthParams;
    private String oAuthVersion;

    private ThirdPartyOAuthRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
        // Every instance gets this setting, because create is the only caller of the private
        // constructor.
        setAutoLogin(false);
    }

    public static ThirdPartyOAuthRequest create(Context context, String platformType,
            String accessToken, String userId) {
        ThirdPartyOAuthRequest instance = new ThirdPartyOAuthRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.platformType = platformType;
        // accessToken is stored as the OAuth parameters and userId as the OAuth version; the body
        // uses these values under those keys.
        instance.oAuthParams = accessToken;
        instance.oAuthVersion = userId;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ThirdPlatformType", platformType);
        json.put("OAuthParams", oAuthParams);
        // A null or empty version is sent as "2"; for example, userId "3" is sent as "3", while
        // null is sent as "2".
        if (!TextUtils.isEmpty(oAuthVersion)) {
            json.put("OAuthVersion", oAuthVersion);
        } else {
            json.put("OAuthVersion", "2");
        }
        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject responseJson) {
        super.applyAccount(userInfo, responseJson);
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
        String accountId = JsonUtils.getString(responseJson, "AccountID");

        // A missing or empty AccountID fails the account step, and the message comes from
        // getAbsentMessage with that key name.
        if (TextUtils.isEmpty(accountId)) {
            result.first = false;
            result.second = getAbsentMessage("AccountID");
        } else {
            LoginToken loginToken = new LoginToken();
            // The token uses type 2 and the AccountID as uid, and has no signature.
            loginToken.setType(2);
            loginToken.setUid(accountId);
            loginToken.setSign(null);

            userInfo.setRealNameVerified(true);
            userInfo.setLoginRecord(loginToken);
        }
        return result;
    }

    @Override
    protected boolean onExtraResult(SdkCore sdkContext, int code,
            Pair2<String, Object> result, JSONObject responseJson) {
        // Only codes 37100 and 37101 change the result; any other code leaves result.second alone,
        // and true is returned for every code.
        switch (code) {
            case 37100:
            case 37101: {
                AccountInfo info = new AccountInfo();
                info.setAccessToken(JsonUtils.getString(responseJson, "AccessToken"));
                info.setUserName(null);
                info.setUserType(2);

                AuthInfo authInfo = new AuthInfo();
                // The alert title and body fields of the response are stored as the AuthInfo user
                // ID and session key.
                authInfo.setUserId(JsonUtils.getString(responseJson, "AlertMessageTitle"));
                authInfo.setSessionKey(JsonUtils.getString(responseJson, "AlertMessageBody"));
                info.setAuthInfo(authInfo);

                result.second = info;
                break;
            }
        }
        return true;
    }
}
