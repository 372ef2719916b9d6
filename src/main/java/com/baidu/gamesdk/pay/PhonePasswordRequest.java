/*
 * Sends a phone number, a password and an access token as one AES-typed request with a fixed
 * action code, and turns a successful reply into a BaseEntry. create is where the encrypt type and
 * action code are set; buildRequestJson writes the three fields and parseResult validates the
 * reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonePasswordRequest extends ApiRequest<BaseEntry> {
    private String phoneNum;
    private String password;
    private String accessToken;

    protected PhonePasswordRequest(Context context, String url, SdkCore sdkContextHolder) {
        super(context, url, sdkContextHolder);
    }

    /**
     * create does not hash the password, so whatever the caller passes goes into PassWord as is.
     */
    protected PhonePasswordRequest(Context context, String phoneNum, String password, String accessToken) {
        super(context, "http://passport.example/game/call", SdkCore.getInstance());
        this.phoneNum = phoneNum;
        this.password = password;
        this.accessToken = accessToken;
    }

    public static PhonePasswordRequest create(Context context, String phoneNum, String password, String accessToken) {
        PhonePasswordRequest request = new PhonePasswordRequest(context, phoneNum, password, accessToken);
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode((short) 10);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PhoneNum", phoneNum);
        json.put("PassWord", password);
        json.put("AccessToken", accessToken);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContextHolder, int status, Pair2<String, BaseEntry> result,
                                  JSONObject json) {
        // Nonzero status gives true and no entry. Status 0 with ResultCode or Result missing gives
        // false, with result.first naming that field; with both present, result.second gets a
        // BaseEntry and first stays "ok".
        if (status == 0) {
            result.first = "ok";
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                result.first = getFormatMessage("ResultCode");
                return false;
            }
            String resultMsg = JsonUtils.getString(json, "Result");
            if (resultMsg == null) {
                result.first = getFormatMessage("Result");
                return false;
            }
            BaseEntry entry = new BaseEntry();
            entry.setResult(resultMsg);
            entry.setResultCode(resultCode);
            result.second = entry;
        }
        return true;
    }
}
