/*
 * Creates the encrypted card-withdraw request, sending the bank id, card number and password on
 * top of the base cash fields. It parses the returned cash order serial into a CashOrderResult4.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡提现请求。
 */
public class PayWithdrawRequest extends CashRequest<CashOrderResult4> {

	private String bankId;
	private String cardNo;
	private String cardPwd;

	private PayWithdrawRequest(Context context, ConfigParam<?> orderParam, AccountInfo4 accountInfo) {
		super(context, orderParam, accountInfo);
	}

	/**
	 * 
	 * @param orderParam
	 *            Value 保存有银行信息。
	 */
	public static PayWithdrawRequest newWithdrawRequest(Context context,
			ConfigParam<PayChannelInfo> orderParam, AccountInfo4 accountInfo) {
		PayWithdrawRequest req = new PayWithdrawRequest(context, orderParam, accountInfo);
		req.setActCode((short) 361);
		req.setEncryptType(ENCRYPT_AES);
		// BankId is taken from the channel's name, so the config value must be non-null.
		req.bankId = orderParam.getValue().getName();
		req.setNotifyType(3);
		return req;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	@Override
	protected JSONObject buildRequestJson(SdkCore holder) throws JSONException {
		// The setters must run first; org.json removes a key put with null, so unset card data is
		// left out.
		JSONObject json = super.buildRequestJson(holder);
		json.put("BankId", bankId);
		json.put("CardNo", cardNo);
		json.put("CardPwd", cardPwd);
		return json;
	}

	@Override
	protected boolean parseResult(SdkCore holder, int statusCode,
			Pair2<String, CashOrderResult4> result, JSONObject json) {
		// A non-zero status returns true with nothing set; a success without a serial reports the
		// absent field and returns false.
		if (statusCode != 0) {
			return true;
		}

		String cashOrderSerial = JsonUtils.optString(json, "CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentMessage("CashOrderSerial");
			return false;
		}

		CashOrderResult4 cor = new CashOrderResult4();
		cor.setSerial(cashOrderSerial);
		result.second = cor;
		return true;
	}

}
