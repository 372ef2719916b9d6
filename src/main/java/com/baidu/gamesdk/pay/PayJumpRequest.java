/*
 * Requests a payment jump. create sets act code 354, AES and notify type 7 on a CashRequest built
 * from the config and account objects. parseResult needs both a CashOrderSerial and a JumpURL,
 * checking the serial first, before returning them as a PayJumpResult.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class PayJumpRequest extends CashRequest<PayJumpResult> {

	public static PayJumpRequest create(Context context,
			ConfigParam<?> cp, AccountInfo4 ai4) {
		PayJumpRequest req = new PayJumpRequest(context, cp, ai4);
		req.setActCode((short) 354);
		req.setEncryptType(ENCRYPT_AES);
		req.setNotifyType(7);
		return req;
	}
	
	private PayJumpRequest(Context context, ConfigParam<?> cp,
			AccountInfo4 ai4) {
		super(context, cp, ai4);
	}
	
	@Override
	protected boolean parseResult(SdkCore sdkCore, int encryptType,
			Pair2<String, PayJumpResult> out, JSONObject json) {
		// Non-zero types return true without setting out.second.
		if (encryptType != 0) {
			return true;
		}
		
		String serial = JsonUtils.getString(json, "CashOrderSerial");
		if (TextUtils.isEmpty(serial)) {
			out.first = getAbsentMessage("CashOrderSerial");
			return false;
		}
		
		String jumpUrl = JsonUtils.getString(json, "JumpURL");
		if (TextUtils.isEmpty(jumpUrl)) {
			out.first = getAbsentMessage("JumpURL");
			return false;
		}
		
		PayJumpResult pjr = new PayJumpResult();
		pjr.setCashOrderSerial(serial);
		pjr.setJumpUrl(jumpUrl);
		out.second = pjr;
		return true;
	}
	
}
