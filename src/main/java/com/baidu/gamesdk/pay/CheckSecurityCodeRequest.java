/*
 * Sends an access token and a security code under act code 17 with AES encryption to the fixed
 * passport endpoint. create stores both strings, buildRequestJson writes them under AccessToken
 * and SecurityCode, and parseResult marks code 0 as "ok".
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckSecurityCodeRequest extends ApiRequest<Void> {
    private static final short ACT_CODE = 17;
    private String accessToken;
    private String securityCode;

    private CheckSecurityCodeRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static CheckSecurityCodeRequest create(Context context, String accessToken, String securityCode) {
        CheckSecurityCodeRequest instance = new CheckSecurityCodeRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.accessToken = accessToken;
        instance.securityCode = securityCode;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        // The body holds exactly these two keys; null values are passed to JSONObject.put as they
        // are.
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("SecurityCode", securityCode);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int code, Pair2<String, Void> result,
            JSONObject responseJson) {
        super.parseResult(sdkContext, code, result, responseJson);
        // Only code 0 sets "ok"; every path returns true.
        if (code == 0) {
            result.first = "ok";
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        // Returns the non-empty literal, so the superclass URL is not used.
        if (!TextUtils.isEmpty("http://passport.sdk.example/game/call")) {
            return "http://passport.sdk.example/game/call";
        }
        return super.getRequestUrl();
    }

}
