/*
 * Sends a phone number, a verification code and an access token, and turns a successful reply into
 * a BaseEntry with ResultCode and Result. create fixes the encrypt type to AES and the action code
 * to the class constant before returning the request; buildRequestJson fills the body and
 * parseResult validates the reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerCodeRequest extends ApiRequest<BaseEntry> {
    private static final short actionCode = 15;
    private String phoneNum;
    private String verCode;
    private String accessToken;

    protected PhoneVerCodeRequest(Context context, String url, SdkCore sdkContextHolder) {
        super(context, url, sdkContextHolder);
    }

    protected PhoneVerCodeRequest(Context context, String phoneNum, String verCode, String accessToken) {
        super(context, "http://passport.example/game/call", SdkCore.getInstance());
        this.phoneNum = phoneNum;
        this.verCode = verCode;
        this.accessToken = accessToken;
    }

    public static PhoneVerCodeRequest create(Context context, String phoneNum, String verCode, String accessToken) {
        PhoneVerCodeRequest request = new PhoneVerCodeRequest(context, phoneNum, verCode, accessToken);
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(actionCode);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        // Values go in unconditionally; org.json's JSONObject.put removes the key when the value
        // is null, so a null verCode sends no VerCode entry rather than a JSON null.
        json.put("PhoneNum", phoneNum);
        json.put("VerCode", verCode);
        json.put("AccessToken", accessToken);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContextHolder, int status, Pair2<String, BaseEntry> result,
                                  JSONObject json) {
        // Status 0 requires ResultCode, then Result; a missing one sets result.first to its
        // formatted message and returns false.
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
