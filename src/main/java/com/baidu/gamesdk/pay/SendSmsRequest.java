/*
 * Login request under act code 6 with AES encryption whose body carries only an SmsContent string;
 * everything else comes from BaseLoginRequest.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequest extends BaseLoginRequest {
    private static final short ACT_CODE = 6;
    private String smsContent;

    private SendSmsRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static SendSmsRequest create(Context context, String smsContent) {
        SendSmsRequest instance = new SendSmsRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        // The content is sent as given; a null value reaches JSONObject.put unchanged.
        instance.smsContent = smsContent;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("SmsContent", smsContent);
        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject responseJson) {
        // Runs the base account handling first, then reports success with no message whatever the
        // response holds.
        super.applyAccount(userInfo, responseJson);
        return new Pair2<Boolean, String>(true, null);
    }
}
