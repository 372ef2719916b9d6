/*
 * Sends the shared cash-request payload AES-encrypted with action code 388 and turns the reply
 * into a CashJumpResult. Instances should come from create, because the constructor by itself
 * leaves encryption and action code unset by this class. parseResult requires a numeric Status
 * field. It then copies CashOrderSerial and Parameter into a CashOrderParams, and JumpInfo into
 * the result.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONObject;

public class CashJumpRequest extends CashRequest<CashJumpResult> {

    protected CashJumpRequest(Context context, ConfigParam<?> configParam, AccountInfo4 previousPayInfo) {
        super(context, configParam, previousPayInfo);
    }

    public static CashJumpRequest create(Context context, ConfigParam<?> configParam, AccountInfo4 previousPayInfo) {
        CashJumpRequest req = new CashJumpRequest(context, configParam, previousPayInfo);
        req.setEncryptType(ENCRYPT_AES);
        req.setActCode((short) 388);
        return req;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int errorCode, Pair2<String, CashJumpResult> result, JSONObject json) {
        // A non-zero error code skips all parsing and leaves result.second unset.
        if (errorCode != 0) {
            return true;
        }
        Number statusCode = JsonUtils.getNumber(json, "Status");
        if (statusCode == null) {
            result.first = getFormatMessage("Status");
            return false;
        }
        // Serial, parameter and jump info are not checked, so whatever getString yields for each,
        // present or not, is stored.
        String orderSerial = JsonUtils.getString(json, "CashOrderSerial");
        String parameter = JsonUtils.getString(json, "Parameter");
        String jumpInfo = JsonUtils.getString(json, "JumpInfo");

        CashOrderParams orderParams = new CashOrderParams();
        orderParams.setOrderSerial(orderSerial);
        orderParams.setParameter(parameter);

        CashJumpResult jumpResult = new CashJumpResult();
        jumpResult.setStatus(statusCode.intValue());
        jumpResult.setJumpInfo(jumpInfo);
        jumpResult.setParams(orderParams);

        result.second = jumpResult;
        return true;
    }
}
