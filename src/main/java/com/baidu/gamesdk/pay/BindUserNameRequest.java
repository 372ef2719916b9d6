/*
 * Builds the AES-encrypted request that sends an access token and a bind name to the fixed
 * passport endpoint, either as a first bind (act code 21) or a rebind (act code 38). Each factory
 * creates an instance through the private constructor, sets the act code and encryption, then
 * fills the two fields that buildRequestJson copies into the body. When the response arrives,
 * parseResult marks a zero code as "ok".
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUserNameRequest extends ApiRequest<Void> {
    private String accessToken;
    private String bindUserName;

    private BindUserNameRequest(Context context) {
        super(context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
    }

    public static BindUserNameRequest create(Context context, String accessToken,
            String userName) {
        BindUserNameRequest instance = new BindUserNameRequest(context);
        instance.setActCode((short) 21);
        instance.setEncryptType(ENCRYPT_AES);
        instance.accessToken = accessToken;
        instance.bindUserName = userName;
        return instance;
    }

    public static BindUserNameRequest createRebind(Context context, String accessToken,
            String sessionToken) {
        BindUserNameRequest instance = new BindUserNameRequest(context);
        instance.setActCode((short) 38);
        instance.setEncryptType(ENCRYPT_AES);
        instance.accessToken = accessToken;
        // The session token goes into the same bindUserName field, so the rebind body still
        // carries it under the BindUserName key.
        instance.bindUserName = sessionToken;
        return instance;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int code,
            Pair2<String, Void> result, JSONObject responseJson) {
        super.parseResult(sdkContext, code, result, responseJson);
        // Only code 0 writes "ok"; any other code leaves first as the superclass set it, and true
        // is returned either way.
        if (code == 0) {
            result.first = "ok";
        }
        return true;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("BindUserName", bindUserName);
        return json;
    }

    @Override
    protected String getRequestUrl() {
        // The literal is non-empty, so this always returns the fixed endpoint and never reaches
        // the superclass URL.
        if (!TextUtils.isEmpty("http://passport.sdk.example/game/call")) {
            return "http://passport.sdk.example/game/call";
        }
        return super.getRequestUrl();
    }

}
