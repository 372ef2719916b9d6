/*
 * Asks for SMS details for an access token: the phone number to text and the message content. The
 * token is sent AES-encrypted under action code 0x0c, and a successful reply becomes an SmsMessage
 * in pair.second.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsInfoRequest extends ApiRequest<SmsMessage> {
    private static final short REQUEST_TYPE = 0x0c;
    private String accessToken;

    private SmsInfoRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    public static SmsInfoRequest create(Context context, String accessToken) {
        SmsInfoRequest request = new SmsInfoRequest(context, "http://passport.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        // The token is stored on the instance and read by buildRequestJson.
        request.setActCode(REQUEST_TYPE);
        request.accessToken = accessToken;
        return request;
    }

    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("http://passport.example/game/call")) {
            return "http://passport.example/game/call";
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
    protected boolean parseResult(SdkCore core, int result, Pair2<String, SmsMessage> pair
            , JSONObject json) {
        // The base class handles every reply first. The fields below are required only when result
        // is 0; other codes return true with the pair as the base left it.
        super.parseResult(core, result, pair, json);

        if (result == 0) {
            // SMSNumber is checked before SMSContent. Either one being null or "" fails with that
            // field's name.
            String phoneNo = JsonUtils.getString(json, "SMSNumber");
            if (TextUtils.isEmpty(phoneNo)) {
                pair.first = getAbsentMessage("SMSNumber");
                return false;
            }
            String content = JsonUtils.getString(json, "SMSContent");
            if (TextUtils.isEmpty(content)) {
                pair.first = getAbsentMessage("SMSContent");
                return false;
            }


            SmsMessage message = new SmsMessage();
            message.setPhoneNo(phoneNo);
            message.setContent(content);

            // "ok" and the message are set only after both fields are present, so a failure leaves
            // pair.second as the base set it.
            pair.first = "ok";
            pair.second = message;
        }

        return true;
    }
}
