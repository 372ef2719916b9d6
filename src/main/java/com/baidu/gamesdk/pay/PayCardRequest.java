/*
 * Creates the encrypted card-payment request, sending the bank id, card number and password on top
 * of the base cash fields. It reads the returned cash order serial back into a CashOrderResult4.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值卡支付请求。
 */
public class PayCardRequest extends CashRequest<CashOrderResult4> {

	private String bankId;
	private String cardNo;
	private String cardPwd;

	private PayCardRequest(Context context, ConfigParam<?> orderParam, AccountInfo4 accountInfo) {
		super(context, orderParam, accountInfo);
	}

	/**
	 * 
	 * @param orderParam
	 *            Value 中保存有充值银行 Id。
	 */
	public static PayCardRequest newPayRequest(Context context, ConfigParam<UserInfo2> orderParam,
			AccountInfo4 accountInfo) {
		PayCardRequest req = new PayCardRequest(context, orderParam, accountInfo);
		req.setActCode((short) 362);
		req.setEncryptType(ENCRYPT_AES);
		// The bank id comes from the config value's id, so that value must be non-null here.
		req.bankId = orderParam.getValue().getId();
		req.setNotifyType(2);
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
		// Card number and password must be set through the setters first: org.json drops a key
		// whose value is null, so unset fields are left out of the body.
		JSONObject json = super.buildRequestJson(holder);
		json.put("BankId", bankId);
		json.put("CardNo", cardNo);
		json.put("CardPwd", cardPwd);
		return json;
	}

	@Override
	protected boolean parseResult(SdkCore holder, int statusCode,
			Pair2<String, CashOrderResult4> result, JSONObject json) {
		// A non-zero status returns true with nothing parsed; a zero status without a serial fails
		// with the absent-field message.
		if (statusCode != 0) {
			return true;
		}

		String cashOrderSerial = JsonUtils.optString(json, "CashOrderSerial");
		if (TextUtils.isEmpty(cashOrderSerial)) {
			result.first = getAbsentMessage("CashOrderSerial");
			return false;
		}

		CashOrderResult4 pcr = new CashOrderResult4();
		pcr.setSerial(cashOrderSerial);
		result.second = pcr;
		return true;
	}
}
