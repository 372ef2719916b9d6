/*
 * Asks the cash service for payment parameters through CashRequest with act code 367 and notify
 * type 5, sending the base body. A successful reply needs a non-empty CashOrderSerial and
 * Parameter, returned together in a PayParameterResult. If either is missing, an absent-field
 * message is stored and false is returned.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 充值中心后台支付（充值）。
 */
public class PayParameterRequest extends CashRequest<PayParameterResult> {
	
	private PayParameterRequest(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo) {
		super(context, payInfo, accountInfo);
	}

	public static PayParameterRequest createPayParameterRequest(Context context,
															ConfigParam<?> payInfo, AccountInfo4 accountInfo) {
		PayParameterRequest request = new PayParameterRequest(context, payInfo, accountInfo);
		request.setActCode((short) 367);
	request.setEncryptType(ENCRYPT_AES);
	request.setNotifyType(5);
	return request;
    }

	/** Override method */
	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, PayParameterResult> result, JSONObject json) {
		// A nonzero errno skips parsing and returns true.
		if (errno == 0) {
			// CashOrderSerial
			String cashOrderSerial = JsonUtils.getString(json, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
            	result.first = this.getAbsentMessage("CashOrderSerial");
            	return false;
            }

            // Parameter
            String jumpUrl = JsonUtils.getString(json, "Parameter");
            if (TextUtils.isEmpty(jumpUrl)) {
            	result.first = this.getAbsentMessage("Parameter");
            	return false;
            }

            PayParameterResult value = new PayParameterResult();
            value.setCashOrderSerial(cashOrderSerial);
			value.setParameter(jumpUrl);
			result.second = value;
		}

		return true;
	}

	/* Override method end. */

	
}
