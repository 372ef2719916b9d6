/*
 * Makes an unencrypted call with act code 371 and hands back the raw reply. buildRequestJson keeps
 * the base class body, and parseResult never reports a failure.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RawCallRequest extends ApiRequest<JSONObject> {

	public static RawCallRequest getCuid(Context context) {
		RawCallRequest req = new RawCallRequest(context, "https://cash.gamepay.example/game/call", SdkCore.getInstance());
		req.setEncryptType(ENCRYPT_NONE);
		req.setActCode((short) 371);
		return req;
	}
	
	private RawCallRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}
	
	@Override
	protected JSONObject buildRequestJson(SdkCore sdkCore)
			throws JSONException {
		// Defers entirely to ApiRequest, so this class adds no fields of its own.
		return super.buildRequestJson(sdkCore);
	}

	@Override
	protected boolean parseResult(SdkCore sdkCore, int encryptType,
			Pair2<String, JSONObject> out, JSONObject json) {
		// A type-0 reply is passed through whole; for any other type out.second stays unset, yet
		// the method still returns true.
		if (encryptType == 0) {
			out.second = json;
		}
		return true;
	}
	
	@Override
    protected String getRequestUrl(){
        String url = "https://cash.gamepay.example/game/call";
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        return super.getRequestUrl();
    }

}
