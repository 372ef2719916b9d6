/*
 * Creates a local recharge order through CashRequest with act code 369 and notify type 0, passing
 * no pay config to the base. The body is the base one plus two fixed fields. A successful reply
 * must carry a non-empty CashOrderSerial, which is returned in a CashOrderResult3.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值中心生成订单（本地）请求。
 */
public class CashOrderRequest3 extends CashRequest<CashOrderResult3> {

    private CashOrderRequest3(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo) {
		super(context, payInfo, accountInfo);
	}

	public static CashOrderRequest3 createCashOrderRequest(Context context, AccountInfo4 accountInfo) {
		// Passes null as payInfo; only the account info reaches the base request.
		CashOrderRequest3 request = new CashOrderRequest3(context, null, accountInfo);
		request.setActCode((short) 369);
    	request.setEncryptType(ENCRYPT_AES);
    	request.setNotifyType(0);
    	return request;
    }
    
    
	/** Override method */
	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, CashOrderResult3> result, JSONObject json) {
		if (errno == 0) {
            // CashOrderSerial
			String cashOrderSerial = JsonUtils.getString(json, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
            	result.first = this.getAbsentMessage("CashOrderSerial");
            	return false;
            }
            CashOrderResult3 value = new CashOrderResult3();
            value.setCashOrderSerial(cashOrderSerial);
			result.second = value;
		}
		return true;
	}
	
	@Override
	protected JSONObject buildRequestJson(SdkCore coreConfig)
			throws JSONException {
		// Adds two fixed values to the base body; this request has no fields of its own to send.
		JSONObject json = super.buildRequestJson(coreConfig);
		json.put("MergePayment", "");
		json.put("CpRate", "0");
		return json;
	}
	/* Override method end. */
}
