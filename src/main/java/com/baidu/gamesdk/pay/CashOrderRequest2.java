/*
 * Creates a cash order request with the shared CashRequest body and reads back the order serial
 * and a pass-through parameter string. create sets action code CODE_351, AES encryption and notify
 * type 9, so a successful result posts that notify type.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class CashOrderRequest2 extends CashRequest<CashOrderResult2> {

    private CashOrderRequest2(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        super(context, payParams, orderInfo);
    }

    /**
     * 创建实例
     *
     * @param context 上下文接口
     * @param payParams 支付参数
     * @param orderInfo 订单信息
     * @return CashOrderRequest2
     */
    public static CashOrderRequest2 create(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        CashOrderRequest2 request = new CashOrderRequest2(context, payParams, orderInfo);
        request.setActCode(ResultCode.CODE_351);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(9);
        return request;
    }

    @Override
    protected boolean parseResult(SdkCore core, int responseCode, Pair2<String, CashOrderResult2> errorAndResult, JSONObject mapData) {
        // A non-zero response code returns true with no result. Otherwise CashOrderSerial and
        // Parameter must both be non-empty, or the method returns false with the absent-field
        // message.
        if (responseCode != 0)
            return true;

        String cashOrderSerial = JsonUtils.getString(mapData, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            errorAndResult.first = getAbsentMessage("CashOrderSerial");
            return false;
        }

        String parameter = JsonUtils.getString(mapData, "Parameter");
        if (TextUtils.isEmpty(parameter)) {
            errorAndResult.first = getAbsentMessage("Parameter");
            return false;
        }

        CashOrderResult2 result = new CashOrderResult2();
        result.setSerial(cashOrderSerial);
        result.setParameter(parameter);
        errorAndResult.second = result;

        return true;
    }

}
