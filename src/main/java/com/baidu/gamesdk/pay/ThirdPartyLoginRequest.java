/*
 * Requests the login and callback URLs for a third-party platform. It sends the platform type and
 * an OAuth version, unencrypted, under action code 0x07, and returns a ThirdPartyConfig built from
 * the reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginRequest extends ApiRequest<ThirdPartyConfig> {
    private static final short REQUEST_TYPE = 0x07;
    private String thirdPlatformType;
    private String oAuthVersion;

    private ThirdPartyLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    public static ThirdPartyLoginRequest create(Context context, String thirdPlatformType,
            String version) {
        ThirdPartyLoginRequest request =
                new ThirdPartyLoginRequest(context, "http://passport.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_NONE);
        request.setActCode(REQUEST_TYPE);
        // Both values are kept for buildRequestJson. The version may be null or empty and is
        // defaulted there.
        request.thirdPlatformType = thirdPlatformType;
        request.oAuthVersion = version;
        return request;
    }

    @Override
    protected String getRequestUrl() {
        // Returns the fixed endpoint passed in create, or the base class URL if that literal is
        // empty.
        if (!TextUtils.isEmpty("http://passport.example/game/call")) {
            return "http://passport.example/game/call";
        } else {
            return super.getRequestUrl();
        }
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("ThirdPlatformType", thirdPlatformType);
        // An empty or null version is sent as "2". For example, create(ctx, "qq", null) sends
        // OAuthVersion "2", while create(ctx, "qq", "1") sends "1".
        if (!TextUtils.isEmpty(oAuthVersion)) {
            object.put("OAuthVersion", oAuthVersion);
        } else {
            object.put("OAuthVersion", "2");
        }
        return object;
    }

    @Override
    protected boolean parseResult(SdkCore core, int result, Pair2<String, ThirdPartyConfig> pair
            , JSONObject json) {
        // The base class sees every reply first. Only result 0 goes on to read the URLs; other
        // codes return true unchanged.
        super.parseResult(core, result, pair, json);

        if (result == 0) {
            // LoginUrl is checked before CallbackUrl, and both must be non-empty.
            String loginUrl = JsonUtils.getString(json, "LoginUrl");
            if (TextUtils.isEmpty(loginUrl)) {
                pair.first = getAbsentMessage("LoginUrl");
                return false;
            }
            String callbackUrl = JsonUtils.getString(json, "CallbackUrl");
            if (TextUtils.isEmpty(callbackUrl)) {
                pair.first = getAbsentMessage("CallbackUrl");
                return false;
            }
            ThirdPartyConfig config = new ThirdPartyConfig();
            // The type in the config is the value this request sent, not a value read from the
            // reply.
            config.setType(thirdPlatformType);
            config.setCallback(callbackUrl);
            config.setUrl(loginUrl);
            pair.first = "ok";
            pair.second = config;
        }

        return true;
    }
}
