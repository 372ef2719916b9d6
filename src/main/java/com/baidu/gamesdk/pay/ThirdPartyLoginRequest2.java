/*
 * Login request under act code 32 with AES encryption that sends an open ID and a third-party
 * access token with thirdLoginType 3. The body also carries loginAppId from
 * SdkConfig.overrideToken. applyAccount runs the base handling and then always reports success.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginRequest2 extends BaseLoginRequest {
    private static final short ACT_CODE = 32;
    private String openId;
    private String thirdAccessToken;

    private ThirdPartyLoginRequest2(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static ThirdPartyLoginRequest2 create(Context context, String accessToken,
            String sessionKey) {
        ThirdPartyLoginRequest2 instance = new ThirdPartyLoginRequest2(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        // The accessToken argument becomes openId and sessionKey becomes thirdAccessToken,
        // following the body keys rather than the parameter names.
        instance.openId = accessToken;
        instance.thirdAccessToken = sessionKey;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        // The remaining keys are still sent, as empty strings, so the body has the same key set as
        // WechatLoginRequest, which also uses act code 32 but sends thirdLoginType 2.
        json.put("thirdLoginType",3);
        json.put("openId",openId);
        json.put("thirdAccessToken",thirdAccessToken);
        json.put("authorizationCode","");
        json.put("email","");
        // overrideToken is read each time the body is built, so its current value is sent rather
        // than its value at creation time.
        json.put("loginAppId", SdkConfig.overrideToken);
        json.put("realUserStatus","");
        json.put("userID","");
        json.put("wechatCode","");
        json.put("fullName","");
        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject responseJson) {
        super.applyAccount(userInfo, responseJson);
        return new Pair2<Boolean, String>(true, null);
    }
}
