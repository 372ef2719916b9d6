/*
 * Creates the encrypted request that unbinds one card, sending the access token, the pay id from
 * the config's URL field and the card's bind id. The two factories differ only in act code, and
 * the reply carries no payload.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑银行卡请求。
 */
public class UnbindCardRequest extends ApiRequest<Void> {

	private StringTriple bankCard;
	private String accessToken;
	private ConfigParam<?> orderParams;

	private UnbindCardRequest(Context context) {
		super(context, "https://cash.payments.example/game/call", SdkCore.getInstance());
	}

	public static UnbindCardRequest newUnbindRequest(Context context, ConfigParam<?> orderParams,
			StringTriple bankCard, String accessToken) {
		UnbindCardRequest req = new UnbindCardRequest(context);
		req.setActCode((short) 364);
		req.setEncryptType(ENCRYPT_AES);
		req.orderParams = orderParams;
		req.accessToken = accessToken;
		req.bankCard = bankCard;
		return req;
	}

	public static UnbindCardRequest newUnbindRetryRequest(Context context,
			ConfigParam<?> orderParams, StringTriple bankCard, String accessToken) {
		UnbindCardRequest req = new UnbindCardRequest(context);
		req.setActCode((short) 383);
		req.setEncryptType(ENCRYPT_AES);
		req.orderParams = orderParams;
		req.accessToken = accessToken;
		req.bankCard = bankCard;
		return req;
	}

	@Override
	protected JSONObject buildRequestJson(SdkCore holder) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		// Both orderParams and bankCard are read here, so neither may be null when the body is
		// built.
		json.put("PayID", orderParams.getUrl());
		json.put("BindId", bankCard.getFirst());
		return json;
	}

	@Override
	protected String getRequestUrl() {
		// The constant is non-empty, so super.getRequestUrl is never reached.
		if (!TextUtils.isEmpty("https://cash.payments.example/game/call")) {
			return "https://cash.payments.example/game/call";
		}
		return super.getRequestUrl();
	}

	@Override
	protected boolean parseResult(SdkCore holder, int statusCode,
			Pair2<String, Void> result, JSONObject json) {
		// Every reply counts as parsed, whatever its status code.
		return true;
	}

}
