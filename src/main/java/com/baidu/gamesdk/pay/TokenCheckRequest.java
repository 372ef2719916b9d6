/*
 * Checks whether an access token is still valid. The token is sent AES-encrypted under action code
 * 0x13 to an HTTPS endpoint. The reply carries no payload, so success shows only as "ok" in
 * pair.first.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenCheckRequest extends ApiRequest<Void> {
    private static final short REQUEST_TYPE = 0x13;
    private String accessToken;

    private TokenCheckRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    public static TokenCheckRequest create(Context context, String accessToken) {
        TokenCheckRequest request =
                new TokenCheckRequest(context, "https://passport.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(REQUEST_TYPE);
        // The token is held on the instance until buildRequestJson puts it under "AccessToken".
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected String getRequestUrl() {
        // Returns the HTTPS endpoint given to the constructor, falling back to the base class URL
        // only if that literal is empty.
        if (!TextUtils.isEmpty("https://passport.example/game/call")) {
            return "https://passport.example/game/call";
        } else {
            return super.getRequestUrl();
        }
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("AccessToken", accessToken);
        return object;
    }

    @Override
    protected boolean parseResult(SdkCore core, int result, Pair2<String, Void> pair,
            JSONObject json) {
        // The base class processes the reply first. A result of 0 then sets "ok"; other codes keep
        // what the base wrote, and true is returned either way.
        super.parseResult(core, result, pair, json);

        if (result == 0) {
            pair.first = "ok";
        }

        return true;
    }
}
