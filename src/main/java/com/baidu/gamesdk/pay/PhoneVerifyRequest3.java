/*
 * Builds an AES-encrypted passport request with action code 16 that checks an SMS verification
 * code for a phone number and an operation type. create fills phoneNum, verCode and operateType,
 * then sets encryption and action code. The ApiRequest base calls buildRequestJson and
 * parseResult. A reply with status 0 must carry both ResultCode and Result, or parsing fails.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验手机短信验证码, OperateType 与发送验证码时的操作类型一致
 */
public class PhoneVerifyRequest3 extends ApiRequest<BaseEntry> {
    private static final short actionCode = 16;
    /**
     * These strings go into OperateType verbatim. create does not check that its argument is one
     * of them, so any string is sent as given.
     */
    public static final String DEFAULT_TYPE = "0";
    public static final String OPERATE_TYPE_2 = "2";
    public static final String OPERATE_TYPE_3 = "3";
    public static final String OPERATE_TYPE_5 = "5";
    private String phoneNum;
    private String verCode;
    private String operateType;

    protected PhoneVerifyRequest3(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    public static PhoneVerifyRequest3 create(Context context, String phoneNum, String verCode, String operateType) {
        PhoneVerifyRequest3 request = new PhoneVerifyRequest3(context, "http://passport.example/game/call",
                SdkCore.getInstance());
        request.phoneNum = phoneNum;
        request.verCode = verCode;
        request.operateType = operateType;
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(actionCode);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PhoneNum", phoneNum);
        json.put("VerCode", verCode);
        json.put("OperateType", operateType);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int status, Pair2<String, BaseEntry> result,
                                  JSONObject json) {
        // For a non-zero status the result is left as it was and true is returned, so the status
        // check falls to the caller.
        if (status == 0) {
            // "ok" stands unless one of the required fields below is missing.
            result.first = "ok";
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                result.first = getFormatMessage("ResultCode");
                return false;
            }
            String resultMsg = JsonUtils.getString(json, "Result");
            if (resultMsg == null) {
                // On a missing field, result.first gets the base's formatted message naming that
                // key, false is returned, and no entry is attached.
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
