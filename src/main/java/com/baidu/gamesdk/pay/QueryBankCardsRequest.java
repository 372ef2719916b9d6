/*
 * Creates the encrypted request that lists a user's bound bank cards. It sends only the access
 * token and the pay id taken from the config's URL field. The CardList reply is parsed into string
 * triples of BindId, CardLast and CardName, and the two factories differ only in act code.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询绑定的银行卡列表请求。
 */
public class QueryBankCardsRequest extends ApiRequest<List<StringTriple>> {

	private String payId;
	private String accessToken;

	private QueryBankCardsRequest(Context context) {
		super(context, "https://cash.payments.example/game/call", SdkCore.getInstance());
	}

	public static QueryBankCardsRequest newQueryCardsRequest(Context context,
			ConfigParam<?> orderParams, String accessToken) {
		QueryBankCardsRequest req = new QueryBankCardsRequest(context);
		req.setActCode((short) 357);
		req.setEncryptType(ENCRYPT_AES);
		req.payId = orderParams.getUrl();
		req.accessToken = accessToken;
		return req;
	}

	public static QueryBankCardsRequest newQueryCardsRetryRequest(Context context,
			ConfigParam<?> orderParams, String accessToken) {
		QueryBankCardsRequest req = new QueryBankCardsRequest(context);
		req.setActCode((short) 378);
		req.setEncryptType(ENCRYPT_AES);
		req.payId = orderParams.getUrl();
		req.accessToken = accessToken;
		return req;
	}

	@Override
	protected boolean parseResult(SdkCore holder, int statusCode,
			Pair2<String, List<StringTriple>> result, JSONObject json) {
		if (statusCode != 0) {
			return true;
		}
		// A reply without CardList parses as an empty list and still succeeds.
		List<StringTriple> cards = new ArrayList<StringTriple>();
		JSONArray cardListJson = json.optJSONArray("CardList");
		if (cardListJson != null) {
			for (int i = 0; i < cardListJson.length(); ++i) {
				try {
					JSONObject oneCardJson = cardListJson.getJSONObject(i);
					String cardId = oneCardJson.optString("BindId");
					// One card with any empty field fails the whole parse, and cards read so far
					// are discarded.
					if (TextUtils.isEmpty(cardId)) {
						result.first = getAbsentMessage("BindId");
						return false;
					}
					String cardNo = oneCardJson.optString("CardLast");
					if (TextUtils.isEmpty(cardNo)) {
						result.first = getAbsentMessage("CardLast");
						return false;
					}
					String cardName = oneCardJson.optString("CardName");
					if (TextUtils.isEmpty(cardName)) {
						result.first = getAbsentMessage("CardName");
						return false;
					}

					StringTriple card = new StringTriple();
					// The order matters: BindCardRequest and UnbindCardRequest send getFirst as
					// BindId.
					card.setFirst(cardId);
					card.setSecond(cardNo);
					card.setThird(cardName);
					cards.add(card);
				} catch (JSONException e) {
					result.first = getFormatMessage("CardList");
					return false;
				}
			}
		}
		result.second = cards;
		return true;
	}

	@Override
	protected JSONObject buildRequestJson(SdkCore holder) throws JSONException {
		// Built from scratch rather than from super, so only these two fields are sent.
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("PayID", payId);
		return json;
	}

	@Override
	protected String getRequestUrl() {
		// The checked constant is non-empty, so the fixed endpoint is always returned.
		if (!TextUtils.isEmpty("https://cash.payments.example/game/call")) {
			return "https://cash.payments.example/game/call";
		}
		return super.getRequestUrl();
	}

}
