/*
 * Requests the serial and parameter for a cash order. The constructor is private, so outside code
 * uses create, which sets action code 352, AES encryption and notify type 4. parseResult rejects a
 * reply whose CashOrderSerial or Parameter is null or empty by putting that field's absent message
 * in result.first and returning false. Otherwise both values go into a CashOrderParams.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class CashParameterRequest extends CashRequest<CashOrderParams> {

	private CashParameterRequest(Context context, ConfigParam<?> requestParams,
			AccountInfo4 previousPayInfo) {
		super(context, requestParams, previousPayInfo);
	}

	public static CashParameterRequest create(Context context, ConfigParam<?> requestParams,
											  AccountInfo4 previousPayInfo) {
		CashParameterRequest req = new CashParameterRequest(context, requestParams, previousPayInfo);
		req.setActCode((short) 352);
		req.setEncryptType(ENCRYPT_AES);
		req.setNotifyType(4);
		return req;
	}

	@Override
	protected boolean parseResult(SdkCore sdkContext, int errorCode,
								  Pair2<String, CashOrderParams> result, JSONObject json) {
		if (errorCode != 0) {
			return true;
		}
//计费的流水号
		String orderSerial = JsonUtils.getString(json, "CashOrderSerial");
		if (TextUtils.isEmpty(orderSerial)) {
			result.first = getAbsentMessage("CashOrderSerial");
			return false;
		}

		String parameter = JsonUtils.getString(json, "Parameter");
		if (TextUtils.isEmpty(parameter)) {
			result.first = getAbsentMessage("Parameter");
			return false;
		}

		CashOrderParams orderParams = new CashOrderParams();
		orderParams.setOrderSerial(orderSerial);
		orderParams.setParameter(parameter);

		result.second = orderParams;
		return true;
	}
}
