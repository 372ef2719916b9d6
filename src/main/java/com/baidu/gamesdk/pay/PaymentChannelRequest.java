/*
 * Queries the payment channel under act code 300 with AES. The body is built from the current
 * SessionManager2 session at send time, and a reply is accepted only if PaymentChannel is
 * non-empty. The whole reply object, not just that field, becomes the result, so callers read any
 * other fields they need from it.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentChannelRequest extends ApiRequest<JSONObject> {


    /**
     * Only builds and configures the request; nothing is sent here.
     */
    public static PaymentChannelRequest getCuid(Context context) {
        PaymentChannelRequest req = new PaymentChannelRequest(context, "https://cash.gamepay.example/game/call", SdkCore.getInstance());
        req.setActCode((short) 300);
        req.setEncryptType(ENCRYPT_AES);
        return req;
    }

    private PaymentChannelRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore)
            throws JSONException {
        JSONObject json = new JSONObject();
        // The token and account id are read from SessionManager2 when the body is built, not when
        // the request is created, so they reflect the account at send time.
        json.put("AccessToken", SessionManager2.getInstance().getAccountId());
        json.put("AccountId", SessionManager2.getInstance().getAccessToken());
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int encryptType,
                                  Pair2<String, JSONObject> out, JSONObject json) {
        // Non-zero types return true without setting out.second.
        if (encryptType != 0) {
            return true;
        }
        String paymentChannel = JsonUtils.getString(json, "PaymentChannel");
        if(TextUtils.isEmpty(paymentChannel)){
            out.first = getAbsentMessage("PaymentChannel");
            return false;
        }

        // Passes the full JSON through, so the result may hold more than PaymentChannel.
        out.second = json;
        return true;
    }

    /**
     * Returns the same endpoint string that the factory passes to the constructor.
     */
    @Override
    protected String getRequestUrl(){
        String url = "https://cash.gamepay.example/game/call";
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        return super.getRequestUrl();
    }

}
