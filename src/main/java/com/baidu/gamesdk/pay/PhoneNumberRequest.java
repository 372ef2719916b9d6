/*
 * Builds an AES-encrypted passport request with action code 25 that looks up the phone number
 * bound to a user name. create sets the field, encryption and action code. The ApiRequest base
 * calls buildRequestJson for the body and parseResult for the reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询帐号绑定的(加密)手机号, 整个应答保存在结果的 info 中
 */
public class PhoneNumberRequest extends ApiRequest<EncryptedInfoEntry2> {
    private static final short actionCode = 25;
    private String userName;

    protected PhoneNumberRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    public static PhoneNumberRequest create(Context context, String userName) {
        PhoneNumberRequest request = new PhoneNumberRequest(context, "http://passport.example/game/call",
                SdkCore.getInstance());
        request.userName = userName;
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(actionCode);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("UserName", userName);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int status, Pair2<String, EncryptedInfoEntry2> result,
                                  JSONObject json) {
        // A non-zero status leaves result untouched and still returns true.
        if (status == 0) {
            result.first = "ok";
            EncryptedInfoEntry2 entry = new EncryptedInfoEntry2();
            // Unlike the login and verify requests, this one does not reject a reply that lacks
            // ResultCode or Result. The entry takes whatever getString yields.
            entry.setResultCode(JsonUtils.getString(json, "ResultCode"));
            entry.setResult(JsonUtils.getString(json, "Result"));
            // Keeping the whole reply makes fields beyond ResultCode and Result available to
            // whoever reads the entry.
            entry.setInfo(json);
            result.second = entry;
        }
        return true;
    }
}
