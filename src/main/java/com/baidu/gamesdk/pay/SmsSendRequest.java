/*
 * Asks the cash endpoint to send an SMS code for a card bind (act code 363) or to resend it (act
 * code 382); the two factories are otherwise identical. Unlike the CashRequest classes, it builds
 * its own body from the access token, the bank order serial in CardBindInfo and the URL of the pay
 * config. No reply fields are read.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSendRequest extends ApiRequest<Void> {
    
    public static SmsSendRequest createSmsSendRequest(Context context,
    		ConfigParam<?> payInfo, CardBindInfo cardInfo, String accessToken) {
    	SmsSendRequest request = new SmsSendRequest(context);
    	request.setActCode((short) 363);
    	request.setEncryptType(ENCRYPT_AES);
    	request.payInfo = payInfo;
    	request.accessToken = accessToken;
    	request.bindInfo = cardInfo;
    	return request;
    }
    
	public static SmsSendRequest createSmsResendRequest(Context context,
			ConfigParam<?> payInfo, CardBindInfo cardInfo, String accessToken) {
		SmsSendRequest request = new SmsSendRequest(context);
		request.setActCode((short) 382);
		request.setEncryptType(ENCRYPT_AES);
		request.payInfo = payInfo;
		request.accessToken = accessToken;
		request.bindInfo = cardInfo;
		return request;
	}

    private ConfigParam<?> payInfo;
    private String accessToken;
    private CardBindInfo bindInfo;

	private SmsSendRequest(Context context) {
		super(context, "http://cash.pay.example/game/call",
				SdkCore.getInstance());
	}

	/* Override method */
	
	@Override
	protected JSONObject buildRequestJson(SdkCore coreConfig) throws JSONException {
		// bindInfo and payInfo are both dereferenced here, so they must be non-null when the body
		// is built.
		JSONObject json = new JSONObject();
        // AccessToken
        json.put("AccessToken", accessToken);
        // BankOrderSerial
        json.put("BankOrderSerial", bindInfo.getBankOrderSerial());
        // PayID
        json.put("PayID", payInfo.getUrl());
		return json;
	}

	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, Void> result, JSONObject json) {
		// Always returns true and leaves result unchanged, whatever errno is.
		return true;
	}

	@Override
	protected String getRequestUrl() {
		String hostUrl = "http://cash.pay.example/game/call";
        if (!TextUtils.isEmpty(hostUrl)) {
        	return hostUrl;
        } else {
            return super.getRequestUrl();
        }
    }
	
	/* Override method end. */


}
