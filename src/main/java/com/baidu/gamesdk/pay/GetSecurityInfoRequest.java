/*
 * Asks the passport endpoint, under act code 18 with AES encryption and only an AccessToken in the
 * body, for the account's security info. On code 0, parseResult reads the SecurityInfo string from
 * the response and wraps it in a SecurityInfo object. That object becomes the second half of the
 * result pair.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSecurityInfoRequest extends ApiRequest<SecurityInfo> {
    private static final short ACT_CODE = 18;
    private String accessToken;

    private GetSecurityInfoRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static GetSecurityInfoRequest create(Context context, String accessToken) {
        GetSecurityInfoRequest instance = new GetSecurityInfoRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.accessToken = accessToken;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int code,
            Pair2<String, SecurityInfo> result, JSONObject responseJson) {
        super.parseResult(sdkContext, code, result, responseJson);
        if (code == 0) {
            // Code 0 alone is not enough: with an empty or absent SecurityInfo value, neither "ok"
            // nor a SecurityInfo object is set.
            String securityInfo = JsonUtils.getString(responseJson, "SecurityInfo");
            if (!TextUtils.isEmpty(securityInfo)) {
                result.first = "ok";
                SecurityInfo info = new SecurityInfo();
                info.setInfo(securityInfo);
                // The type is always TYPE_SECOND (2) here, whatever the response contains.
                info.setType(SecurityInfo.TYPE_SECOND);
                result.second = info;
            }
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        // The literal is non-empty, so the fixed endpoint is returned.
        if (!TextUtils.isEmpty("http://passport.sdk.example/game/call")) {
            return "http://passport.sdk.example/game/call";
        }
        return super.getRequestUrl();
    }

}
