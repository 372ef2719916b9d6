/*
 * Builds the encrypted cash-service requests that bind a bank card and confirm that binding, and
 * parses the bind reply into a CardBindInfo. Both factories share the private constructor and
 * differ only in act code and notify type, which only the bind request sets. The card's first
 * string is sent as BindId.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡请求。
 */
public class BindCardRequest extends CashRequest<CardBindInfo> {

	private StringTriple bankCard;

	private BindCardRequest(Context context, ConfigParam<?> orderParam, AccountInfo4 accountInfo) {
		super(context, orderParam, accountInfo);
	}

	public static BindCardRequest newBindRequest(Context context, StringTriple bankCard,
			ConfigParam<?> orderParam, AccountInfo4 accountInfo) {
		BindCardRequest req = new BindCardRequest(context, orderParam, accountInfo);
		req.setActCode((short) 359);
		req.setEncryptType(ENCRYPT_AES);
		req.setBankCard(bankCard);
		req.setNotifyType(8);
		return req;
	}

	public static BindCardRequest newBindConfirmRequest(Context context, StringTriple bankCard,
			ConfigParam<?> orderParam, AccountInfo4 accountInfo) {
		BindCardRequest req = new BindCardRequest(context, orderParam, accountInfo);
		req.setActCode((short) 380);
		req.setEncryptType(ENCRYPT_AES);
		req.setBankCard(bankCard);
		return req;
	}

	private void setBankCard(StringTriple bankCard) {
		this.bankCard = bankCard;
	}

	@Override
	protected JSONObject buildRequestJson(SdkCore holder) throws JSONException {
		JSONObject json = super.buildRequestJson(holder);
		// A missing card does not abort the request; it is only logged, and the body goes out
		// without BindId.
		if (bankCard == null) {
			Logger.warn(BindCardRequest.class.getSimpleName(), "bank card null");
		} else {
			json.put("BindId", bankCard.getFirst());
		}
		return json;
	}

	@Override
	protected boolean parseResult(SdkCore holder, int statusCode,
			Pair2<String, CardBindInfo> result, JSONObject json) {
		// A non-zero status returns true without setting result.first or result.second.
		if (statusCode != 0) {
			return true;
		}

		CardBindInfo bindResult = new CardBindInfo();

		String smsConfirm = json.optString("SmsConfirm");
		if (TextUtils.isEmpty(smsConfirm)) {
			result.first = getAbsentMessage("SmsConfirm");
			return false;
		}
		try {
			// Any integer other than zero sets the flag: "1" gives true, "0" gives false, and
			// "yes" throws and reports a format error.
			bindResult.setSmsConfirm(Integer.parseInt(smsConfirm) != 0);
		} catch (Exception e) {
			result.first = getFormatMessage("SmsConfirm");
			return false;
		}

		String cashOrderSerial = json.optString("CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentMessage("CashOrderSerial");
			return false;
		}
		bindResult.setCashOrderSerial(cashOrderSerial);

		String bankOrderSerial = json.optString("BankOrderSerial");
		if (TextUtils.isEmpty(bankOrderSerial)) {
			result.first = getAbsentMessage("BankOrderSerial");
			return false;
		}
		bindResult.setBankOrderSerial(bankOrderSerial);

		// The fields are checked in order and the first absent one is reported, so result.second
		// is set only when all three are present.
		result.second = bindResult;
		return true;
	}

}
