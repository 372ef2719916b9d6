package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SMS code the user entered for a card bind through CashRequest. It uses act code 360
 * for a first verify, with notify type 0, or 381 after a resend, with no notify type set. The body
 * is the base one plus the access token, both serials from CardBindInfo and the code.
 */
public class SmsVerifyRequest extends CashRequest<Void> {

    public static SmsVerifyRequest createSmsVerifyRequest(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo, CardBindInfo cardInfo, String accessToken, String validateCode) {
    	SmsVerifyRequest request = new SmsVerifyRequest(context, payInfo, accountInfo);
		request.setActCode((short) 360);
		request.setEncryptType(ENCRYPT_AES);
    	request.validateCode = validateCode;
    	request.accessToken2 = accessToken;
    	request.cardInfo = cardInfo;
    	request.setNotifyType(0);
    	return request;
    }
    
	public static SmsVerifyRequest createSmsResendVerifyRequest(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo, CardBindInfo cardInfo, String accessToken, String validateCode) {
    	SmsVerifyRequest request = new SmsVerifyRequest(context, payInfo, accountInfo);
    	request.setActCode((short) 381);
    	request.setEncryptType(ENCRYPT_AES);
    	request.validateCode = validateCode;
    	request.accessToken2 = accessToken;
    	request.cardInfo = cardInfo;
    	return request;
    }

	private String validateCode;
    private String accessToken2;
    private CardBindInfo cardInfo;

	private SmsVerifyRequest(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo) {
		super(context, payInfo, accountInfo);
	}

	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, Void> result, JSONObject json) {
		// result.first becomes "ok" on errno 0; true is returned either way, and result.second
		// stays unset.
		if (errno == 0) {
            result.first = "ok";
		}
		return true;
	}

	/* Override method */
	
	@Override
	protected JSONObject buildRequestJson(SdkCore coreConfig) throws JSONException {
		// cardInfo is dereferenced here, so it must be non-null when the body is built.
		JSONObject json = super.buildRequestJson(coreConfig);
        json.put("AccessToken", accessToken2);
        json.put("BankOrderSerial", cardInfo.getBankOrderSerial());
        json.put("CashOrderSerial", cardInfo.getCashOrderSerial());
        json.put("ValidateCode", validateCode);
		return json;
	}
	
	/* Override method end. */

	
}
