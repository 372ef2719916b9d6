/*
 * Builds an AES-encrypted passport request with action code 26 that logs a phone account in using
 * the SMS verification token and the app token. create fills the three fields and sets encryption
 * and action code on a new instance. The ApiRequest base then uses buildRequestJson for the body
 * and parseResult for the reply. parseResult reads the reply only when status is 0, and it
 * requires both ResultCode and Result strings.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用短信验证后得到的令牌登录手机号帐号
 */
public class PhoneLoginRequest2 extends ApiRequest<BaseEntry> {
    private static final short actionCode = 26;
    private String phoneNum;
    private String smsToken;
    private String appToken;

    protected PhoneLoginRequest2(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    public static PhoneLoginRequest2 create(Context context, String phoneNum, String smsToken, String appToken) {
        PhoneLoginRequest2 request = new PhoneLoginRequest2(context, "http://passport.example/game/call",
                SdkCore.getInstance());
        request.phoneNum = phoneNum;
        request.smsToken = smsToken;
        request.appToken = appToken;
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(actionCode);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PhoneNum", phoneNum);
        json.put("SmsToken", smsToken);
        json.put("AppToken", appToken);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int status, Pair2<String, BaseEntry> result,
                                  JSONObject json) {
        // For a non-zero status nothing is filled in and true is still returned, so callers must
        // check status themselves.
        if (status == 0) {
            // Set first so that success reports "ok" unless a missing field below overwrites it.
            result.first = "ok";
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                // A missing field puts the base's formatted message for that key into result.first
                // and returns false, leaving result.second unset.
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
