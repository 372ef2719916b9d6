/*
 * Cash order request that instances made through create send AES-encrypted with action code 387.
 * It adds the app's package name to the parent's request JSON and parses the reply into a
 * CashOrderResult. parseResult needs a numeric Status; without one it puts the formatted message
 * naming Status into result.first and returns false. Serial and JumpInfo are copied unchecked.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOrderRequest extends CashRequest<CashOrderResult> {

    protected CashOrderRequest(Context context, ConfigParam<?> configParam, AccountInfo4 previousPayInfo) {
        super(context, configParam, previousPayInfo);
    }

    public static CashOrderRequest create(Context context, ConfigParam<?> configParam, AccountInfo4 previousPayInfo) {
        CashOrderRequest req = new CashOrderRequest(context, configParam, previousPayInfo);
        req.setEncryptType(ENCRYPT_AES);
        req.setActCode((short) 387);
        return req;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        // Extending the parent's JSON keeps its fields, and SdkPackageName is added next to them.
        JSONObject grandpaJson = super.buildRequestJson(sdkContext);
        grandpaJson.put("SdkPackageName", getContext().getPackageName());
        return grandpaJson;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int errorCode, Pair2<String, CashOrderResult> result, JSONObject json) {
        // Non-zero error codes skip parsing and leave result.second unset.
        if (errorCode != 0) {
            return true;
        }
        Number statusCode = JsonUtils.getNumber(json, "Status");
        if (statusCode == null) {
            result.first = getFormatMessage("Status");
            return false;
        }
        String orderSerial = JsonUtils.getString(json, "CashOrderSerial");
        String jumpInfo = JsonUtils.getString(json, "JumpInfo");

        CashOrderResult cashResult = new CashOrderResult();
        cashResult.setStatus(statusCode.intValue());
        cashResult.setSerial(orderSerial);
        cashResult.setJumpInfo(jumpInfo);

        result.second = cashResult;
        return true;
    }
}
