/*
 * Posts an access token and hands back the raw reply. create stores the given bduss as the token,
 * sets AES encryption and action code 375, and targets a fixed cash endpoint. buildRequestJson
 * sends only AccessToken, replacing rather than extending the parent's JSON. parseResult returns
 * the whole reply JSON in result.second when the error code is 0.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CashTokenRequest extends ApiRequest<JSONObject> {

    private String accessToken;

    private CashTokenRequest(Context context, String url,
                             SdkCore contextHolder) {
        super(context, url, contextHolder);
    }

    @Override
    protected String getRequestUrl() {
        // The fixed endpoint takes the place of whatever URL the parent would supply.
        String url = "http://cash.pay.example/game/call";
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return super.getRequestUrl();
    }

    public static CashTokenRequest create(Context context, String bduss) {
        CashTokenRequest req = new CashTokenRequest(context, "http://cash.pay.example/game/call", SdkCore.getInstance());
        req.setEncryptType(ENCRYPT_AES);
        req.setActCode((short) 375);
        req.accessToken = bduss;
        return req;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int errorCode, Pair2<String, JSONObject> result, JSONObject json) {
        if (errorCode != 0) {
            return true;
        }
        result.second = json;
        return true;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        return json;
    }
}
