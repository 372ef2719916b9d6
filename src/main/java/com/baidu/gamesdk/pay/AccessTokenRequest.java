/*
 * Sends an access token to the fixed game-call endpoint as an AES-encrypted API request with
 * action code 21. create is the only way to build one: it fixes the URL, encryption type, action
 * code and token. The shared request pipeline then calls buildRequestJson to form the body and
 * parseResult to read the reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends ApiRequest<Void> {

    private String accessToken;

    private AccessTokenRequest(Context context, String requestUrl, SdkCore sdkCore) {
        super(context, requestUrl, sdkCore);
    }

    /**
     * The token is stored exactly as given and only read later, when the body is built.
     */
    public static AccessTokenRequest create(Context context, String accessToken) {
        AccessTokenRequest request = new AccessTokenRequest(context, SdkConfig.GAME_CALL_URL,
                SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);

        request.setActCode((short) 21);
        request.accessToken = accessToken;
        return request;
    }

    
    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", this.accessToken);
        return obj;
    }

    /**
     * Marks the reply "ok" only for result code 0, yet returns true for every code, so other codes
     * keep whatever the base parseResult put into data.
     */
    @Override
    protected boolean parseResult(SdkCore sdkCore, int resultCode, Pair2<String, Void> data,
            JSONObject obj) {
        super.parseResult(sdkCore, resultCode, data, obj);
        if (resultCode == 0) {
            data.first = "ok";
        }
        return true;
    }

    /**
     * Returns the game-call URL whenever it is non-empty and defers to the base class otherwise.
     */
    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty(SdkConfig.GAME_CALL_URL)) {
            return SdkConfig.GAME_CALL_URL;
        }
        return super.getRequestUrl();
    }
}
