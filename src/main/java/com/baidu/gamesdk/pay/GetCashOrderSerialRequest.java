/*
 * Asks for a CashOrderSerial. create builds the request from the config and account objects with
 * act code 405 and AES. parseResult accepts a type-0 reply only if it has a non-empty
 * CashOrderSerial, which it wraps in a CashOrderSerialResult.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class GetCashOrderSerialRequest extends CashRequest<CashOrderSerialResult> {

	public static GetCashOrderSerialRequest create(Context context,
			ConfigParam<?> cp, AccountInfo4 ai4) {
		GetCashOrderSerialRequest req = new GetCashOrderSerialRequest(context, cp, ai4);
		req.setActCode((short) 405);
		req.setEncryptType(ENCRYPT_AES);
		return req;
	}
	
	private GetCashOrderSerialRequest(Context context, ConfigParam<?> cp,
			AccountInfo4 ai4) {
		super(context, cp, ai4);
	}
	
	@Override
	protected boolean parseResult(SdkCore sdkCore, int encryptType,
			Pair2<String, CashOrderSerialResult> out, JSONObject json) {
		// Non-zero types return true without setting out.second.
		if (encryptType != 0) {
			return true;
		}
		
		String serial = JsonUtils.getString(json, "CashOrderSerial");
		if (TextUtils.isEmpty(serial)) {
			out.first = getAbsentMessage("CashOrderSerial");
			return false;
		}
		
		CashOrderSerialResult csr = new CashOrderSerialResult();
		csr.setCashOrderSerial(serial);
		out.second = csr;
		return true;
	}
	
}
