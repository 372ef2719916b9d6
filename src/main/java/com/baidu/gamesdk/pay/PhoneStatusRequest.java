/*
 * Sends a phone number, a verification code and an access token, and turns a successful reply into
 * a PhoneUpdateEntry holding IsSetPwd, ResultCode and Result. create sets the AES encrypt type and
 * the action code; buildRequestJson includes only the fields that have text, and parseResult
 * requires all three reply fields.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneStatusRequest extends ApiRequest<PhoneUpdateEntry> {
    private String accessToken;
    private String phoneNum;
    private String verCode;

    protected PhoneStatusRequest(Context context, String url, SdkCore sdkContextHolder) {
        super(context, url, sdkContextHolder);
    }

    protected PhoneStatusRequest(Context context, String phone, String verCode, String accessToken) {
        super(context, "http://passport.example/game/call", SdkCore.getInstance());
        this.phoneNum = phone;
        this.verCode = verCode;
        this.accessToken = accessToken;
    }

    public static PhoneStatusRequest create(Context context, String phone, String verCode, String accessToken) {
        PhoneStatusRequest request = new PhoneStatusRequest(context, phone, verCode, accessToken);
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode((short) 9);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        // TextUtils.isEmpty treats null and "" alike, so e.g. a call with an empty verCode sends
        // only PhoneNum and AccessToken; the body is {} when all three are empty.
        if (!TextUtils.isEmpty(phoneNum)) {
            json.put("PhoneNum", phoneNum);
        }
        if (!TextUtils.isEmpty(verCode)) {
            json.put("VerCode", verCode);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            json.put("AccessToken", accessToken);
        }
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContextHolder, int status,
                                  Pair2<String, PhoneUpdateEntry> result, JSONObject json) {
        // Reply fields are checked in the order IsSetPwd, ResultCode, Result; the first one
        // missing replaces "ok" with its formatted message and returns false. A nonzero status
        // skips the checks and returns true with no entry.
        if (status == 0) {
            result.first = "ok";
            String isSetPwd = JsonUtils.getString(json, "IsSetPwd");
            if (isSetPwd == null) {
                result.first = getFormatMessage("IsSetPwd");
                return false;
            }
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                result.first = getFormatMessage("ResultCode");
                return false;
            }
            String resultMessage = JsonUtils.getString(json, "Result");
            if (resultMessage == null) {
                result.first = getFormatMessage("Result");
                return false;
            }
            PhoneUpdateEntry entry = new PhoneUpdateEntry();
            entry.setIsSetPwd(isSetPwd);
            entry.setResult(resultMessage);
            entry.setResultCode(resultCode);
            result.second = entry;
        }
        return true;
    }
}
