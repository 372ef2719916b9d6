/*
 * Creates a recharge order through CashRequest with act code 355 and notify type 6, sending the
 * base request body unchanged. A successful reply must carry a non-empty CashOrderSerial and
 * JumpURL, which parseResult packs into a CashJumpResult2. If either is missing, an absent-field
 * message is stored and false is returned. A nonzero errno returns true with result untouched.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 充值中心生成订单（外链）请求。
 */
public class CashJumpRequest2 extends CashRequest<CashJumpResult2> {

    private CashJumpRequest2(Context context, ConfigParam<?> payInfo,
			AccountInfo4 accountInfo) {
		super(context, payInfo, accountInfo);
	}

	public static CashJumpRequest2 createCashJumpRequest(Context context,
			ConfigParam<?> payInfo, AccountInfo4 accountInfo) {
		CashJumpRequest2 request = new CashJumpRequest2(context, payInfo, accountInfo);
		request.setActCode((short) 355);
    	request.setEncryptType(ENCRYPT_AES);
    	request.setNotifyType(6);
    	return request;
    }

	/** Override method */
	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, CashJumpResult2> result, JSONObject json) {
		if (errno == 0) {
			// CashOrderSerial
			String cashOrderSerial = JsonUtils.getString(json, "CashOrderSerial");
            if (TextUtils.isEmpty(cashOrderSerial)) {
            	result.first = this.getAbsentMessage("CashOrderSerial");
            	return false;
            }

            // JumpURL
            String jumpUrl = JsonUtils.getString(json, "JumpURL");
            if (TextUtils.isEmpty(jumpUrl)) {
            	result.first = this.getAbsentMessage("JumpURL");
            	return false;
            }

            // Built only after both fields pass, so result.second never holds a partial object.
            CashJumpResult2 value = new CashJumpResult2();
            value.setCashOrderSerial(cashOrderSerial);
			value.setJumpUrl(jumpUrl);
			result.second = value;
		}

		return true;
	}

	/* Override method end. */

	
}
