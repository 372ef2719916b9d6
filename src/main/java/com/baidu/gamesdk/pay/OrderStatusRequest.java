/*
 * Queries an order's status on the cash endpoint, either by cash order serial (act code 304) or by
 * cooperator order serial (act code 305). The factory stores the matching field name in orderKey,
 * and buildRequestJson uses it as the body key next to the access token. parseResult validates the
 * reply and packs it into an OrderRecord2, using setters whose names differ from the response
 * fields.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 双订单号查询订单状态 */
public class OrderStatusRequest extends ApiRequest<OrderRecord2> {
    /** Custom parameters */
    private String orderKey;
    /**
     * Sent under orderKey; the factory sets both together.
     */
    private String orderValue;
    private String accessToken;
	
    private OrderStatusRequest(Context context, String url,
    		SdkCore coreConfig) {
		super(context, url, coreConfig);
	}

	public static OrderStatusRequest createCashOrderQuery(Context context,
    		String accessToken, String orderSerial) {
    	OrderStatusRequest request = new OrderStatusRequest(context,
    			"http://cash.pay.example/game/call",
    				SdkCore.getInstance());
    	request.setEncryptType(ENCRYPT_AES);
    	request.setActCode((short) 304);
    	request.orderKey = "CashOrderSerial";
    	request.orderValue = orderSerial;
    	request.accessToken = accessToken;
    	return request;
    }
    
	public static OrderStatusRequest createCooperatorOrderQuery(Context context,
    		String accessToken, String cooperatorOrderSerial) {
    	OrderStatusRequest request = new OrderStatusRequest(context,
    			"http://cash.pay.example/game/call",
    				SdkCore.getInstance());
    	request.setEncryptType(ENCRYPT_AES);
    	request.setActCode((short) 305);
    	request.orderKey = "CooperatorOrderSerial";
    	request.orderValue = cooperatorOrderSerial;
    	request.accessToken = accessToken;
    	return request;
    }
	
	/* Override method */
	
	@Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, OrderRecord2> result, JSONObject json) {
		// A nonzero errno returns true with result untouched. Otherwise every field except
		// ActivityInfo is required, and the first missing or malformed one ends parsing with
		// false.
		if (errno == 0) {
			OrderRecord2 record = new OrderRecord2();
			// CashOrderSerial
			String itemName = JsonUtils.getString(json, "CashOrderSerial");
			if (TextUtils.isEmpty(itemName)) {
				result.first = getAbsentMessage("CashOrderSerial");
				return false;
			}
			// CashOrderSerial is stored through setItemName.
			record.setItemName(itemName);
			
			// CooperatorOrderSerial
			itemName = JsonUtils.getString(json, "CooperatorOrderSerial");
			if (TextUtils.isEmpty(itemName)) {
				result.first = getAbsentMessage("CooperatorOrderSerial");
				return false;
			}
			// CooperatorOrderSerial is stored through setOrderSerial.
			record.setOrderSerial(itemName);
			
			// OrderMoney: 塞给startTime临时存储
			itemName = JsonUtils.getString(json, "OrderMoney");
			if (TextUtils.isEmpty(itemName)) {
				result.first = getAbsentMessage("OrderMoney");
				return false;
			}
			itemName = itemName.trim();
			try {
				// Parsed as a float and cast to long, which drops the fraction: "12.90" becomes
				// 12.
				float f = Float.parseFloat(itemName);
				record.setStartTime((long)f);
			} catch (Exception e) {
				result.first = this.getFormatMessage("OrderMoney");
				return false;
			}
			
			// OrderStatus
			itemName = JsonUtils.getString(json, "OrderStatus");
			if (TextUtils.isEmpty(itemName)) {
				result.first = getAbsentMessage("OrderStatus");
				return false;
			}
			try {
				// Only 0, 1 and 2 are accepted; "3" gives a format message, and so does a
				// non-integer.
				int state = Integer.parseInt(itemName.trim());
				if (state != 0 && state != 1 && state != 2) {
					result.first = getFormatMessage("OrderStatus");
					return false;
				}
				record.setStatus(state);
			} catch (Exception e) {
				result.first = getFormatMessage("OrderStatus");
				return false;
			}
			
			// StatusMsg
			itemName = JsonUtils.getString(json, "StatusMsg");
			if (TextUtils.isEmpty(itemName)) {
				result.first =getAbsentMessage("StatusMsg");
				return false;
			}
			// StatusMsg is stored through setPayChannel.
			record.setPayChannel(itemName);
			
			// ActivityInfo
			itemName = JsonUtils.getString(json, "ActivityInfo");
			// ActivityInfo is optional and goes to setStateMessage only when non-empty.
			if (!TextUtils.isEmpty(itemName)) {
				record.setStateMessage(itemName);
			}
			
			result.second = record;
		}
		return true;
	}

	/* Override method end. */

	@Override
	protected JSONObject buildRequestJson(SdkCore coreConfig) throws JSONException {
		// A fresh object, so the body carries only the order key and the token.
		JSONObject json = new JSONObject();
		json.put(this.orderKey, this.orderValue);
		json.put("AccessToken", accessToken);
		return json;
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
}
