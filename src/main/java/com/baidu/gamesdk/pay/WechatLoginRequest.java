/*
 * Login request under act code 32 with AES encryption that sends an authorization code from a
 * third-party app with thirdLoginType 2. The body also carries loginAppId from
 * SdkConfig.overrideUrl. applyAccount runs the base handling and then reports success.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatLoginRequest extends BaseLoginRequest {
    private static final short ACT_CODE = 32;
    private String wechatCode;

    private WechatLoginRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static WechatLoginRequest create(Context context, String code) {
        WechatLoginRequest instance = new WechatLoginRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.wechatCode = code;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        // Only thirdLoginType, wechatCode and loginAppId carry values; the other keys are sent as
        // empty strings to keep the body's key set fixed.
        json.put("thirdLoginType",2);
        json.put("openId","");
        json.put("thirdAccessToken","");
        json.put("authorizationCode","");
        json.put("email","");
        // overrideUrl is read when the body is built, so a later change is picked up by requests
        // not yet sent.
        json.put("loginAppId", SdkConfig.overrideUrl);
        json.put("realUserStatus","");
        json.put("userID","");
        json.put("wechatCode",wechatCode);
        json.put("fullName","");
        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject responseJson) {
        super.applyAccount(userInfo, responseJson);
        return new Pair2<Boolean, String>(true, null);
    }
}
