/*
 * Card-binding request built on CashRequest, created by one of two factories. One is a card bind
 * that carries the validity date and CVV2; the other is a real-name bind that carries the ID card
 * and real name. buildRequestJson adds the card fields to the base body. parseResult turns the
 * reply into a CardBindInfo, whose serials the SMS requests need next.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindRequest extends CashRequest<CardBindInfo> {

    /**
     * Act code 358 with notify type 8; ID card and real name stay null, so the body leaves them
     * out.
     */
    public static CardBindRequest createCardBindRequest(Context context,
    		String cardNumber, String validdate, String cvv2, String mobile,
    		ConfigParam<?> payInfo, AccountInfo4 accountInfo) {
    	CardBindRequest request = new CardBindRequest(context, payInfo, accountInfo);
		request.setActCode((short) 358);
		request.setEncryptType(ENCRYPT_AES);
		request.cardNumber = cardNumber;
		request.validThru = validdate;
		request.cvv2 = cvv2;
		request.mobilePhone = mobile;
		request.setNotifyType(8);
    	return request;
    }
    
	/**
	 * Act code 379 with no notify type set; validity and CVV2 stay null, so the body leaves them
	 * out.
	 */
	public static CardBindRequest createRealNameBindRequest(Context context,
    		String cardNumber, String mobile, String idCard, String realName, 
    		ConfigParam<?> payInfo, AccountInfo4 accountInfo) {
    	CardBindRequest request = new CardBindRequest(context, payInfo, accountInfo);
    	request.setActCode((short) 379);
    	request.setEncryptType(ENCRYPT_AES);
		request.cardNumber = cardNumber;
		request.mobilePhone = mobile;
		request.idCard = idCard;
		request.realName = realName;
		return request;
	}

    
    private String cardNumber;
    private String validThru;
    private String cvv2;
    private String mobilePhone;
	private String idCard;
	private String realName;

    
	private CardBindRequest(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo) {
		super(context, payInfo, accountInfo);
	}

	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, CardBindInfo> result, JSONObject json) {
		if (errno == 0) {
            CardBindInfo info = new CardBindInfo();
            // SmsConfirm
			String smsFlagString = json.optString("SmsConfirm");
			// optString returns an empty string for a missing field, and that is reported as
			// absent. A non-integer value is a format error. Any nonzero number means confirmation
			// is needed: "1" gives true, "0" false.
			if (TextUtils.isEmpty(smsFlagString)) {
				result.first = this.getAbsentMessage("SmsConfirm");
				return false;
			}
			
			try {
				int smsFlag = Integer.parseInt(smsFlagString);
				info.setSmsConfirm(smsFlag != 0);
			} catch (Exception e) {
				result.first = this.getFormatMessage("SmsConfirm");
				return false;
			}
			
			// CashOrderSerial
			String cashOrderSerial = json.optString("CashOrderSerial");
			if (TextUtils.isEmpty(cashOrderSerial)) {
				result.first = this.getAbsentMessage("CashOrderSerial");
				return false;
			}
			
			info.setCashOrderSerial(cashOrderSerial);
			
			// BankOrderSerial
			String bankOrderSerial = json.optString("BankOrderSerial");
			if (TextUtils.isEmpty(bankOrderSerial)) {
				result.first = this.getAbsentMessage("BankOrderSerial");
				return false;
			}
			
			info.setBankOrderSerial(bankOrderSerial);
			
			// Set only after all three fields pass, so a failed parse never leaves a partial
			// CardBindInfo in result.
			result.second = info;
		}
		return true;
	}

	/* Override method */
	
	@Override
	protected JSONObject buildRequestJson(SdkCore coreConfig) throws JSONException {
		// Starts from the base body. Card number and phone are always put; the other four fields
		// go in only when non-empty.
		JSONObject json = super.buildRequestJson(coreConfig);
		json.put("CardNo", cardNumber);
		if (!TextUtils.isEmpty(validThru)) {
			json.put("ValidThru", validThru);
    	}
		if (!TextUtils.isEmpty(cvv2)) {
			json.put("Cvv2", cvv2);
    	}
		json.put("MobilePhone",mobilePhone);
		if(!TextUtils.isEmpty(idCard)){
			json.put("IdCard",idCard);
		}
		if(!TextUtils.isEmpty(realName)){
			json.put("RealName",realName);
		}
		return json;
	}
	
	/* Override method end. */

}
