/*
 * Requests one page of consumption records. create stores the token, order type, order time, page
 * size and page index, and buildRequestJson sends them under act code 303 with AES. parseResult
 * needs TotalPage and an OrderList array in the reply, and every order in the array must have all
 * nine fields non-empty. The first missing value ends parsing with an absent message in out.first
 * and a false return; a successful page goes to out.second.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOrderPageRequest extends ApiRequest<ConsumeOrderPage> {
	
	private String accessToken;
	private String orderType;
	private String orderTime;
	private int pageSize;
	private int pageIndex;
	
	/**
	 * None of the values are checked here; they go into the request body exactly as given.
	 */
	public static ConsumeOrderPageRequest create(Context context, String accessToken,
			String orderType, String orderTime, int pageSize, int pageIndex) {
		ConsumeOrderPageRequest request = new ConsumeOrderPageRequest(context, "https://cash.gamepay.example/game/call", SdkCore.getInstance());
		request.setEncryptType(ENCRYPT_AES);
		request.setActCode((short) 303);
		request.accessToken = accessToken;
		request.orderType = orderType;
		request.orderTime = orderTime;
		request.pageSize = pageSize;
		request.pageIndex = pageIndex;
		return request;
	}

	protected ConsumeOrderPageRequest(Context context, String url, SdkCore sdkCore) {
		super(context, url, sdkCore);
	}

	@Override
	protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("OrderType", orderType);
		json.put("OrderTime", orderTime);
		json.put("PageSize", pageSize);
		json.put("PageIndex", pageIndex);
		return json;
	}

	@Override
	protected boolean parseResult(SdkCore sdkCore, int encryptType, Pair2<String, ConsumeOrderPage> out, JSONObject json) {
		// Only a type-0 payload is parsed; for any other type the method returns true with
		// out.second unset.
		if (encryptType != 0) {
			return true;
		}
		
		Number totalPage = JsonUtils.getNumber(json, "TotalPage");
		if (totalPage == null) {
			out.first = getAbsentMessage("TotalPage");
			return false;
		}
		
		JSONArray orderJsonArray = JsonUtils.getJsonArray(json, "OrderList");
		if (orderJsonArray == null) {
			out.first = getAbsentMessage("OrderList");
			return false;
		}
		
		List<ConsumeOrder> orderList = new ArrayList<ConsumeOrder>();
		// An empty OrderList is valid and yields a page with an empty list.
		if (orderJsonArray.length() > 0) {
			for (int i = 0; i < orderJsonArray.length(); i++) {
				try {
					// Throws JSONException when an element is not an object, which is reported
					// below as a format error on OrderList.
					JSONObject orderJson = orderJsonArray.getJSONObject(i);
					
					String appName = JsonUtils.getString(orderJson, "AppName");
					if (TextUtils.isEmpty(appName)) {
						out.first = getAbsentMessage("AppName");
						return false;
					}
					
					// This local shadows the orderType field, which is used only for the request
					// body.
					String orderType = JsonUtils.getString(orderJson, "OrderType");
					if (TextUtils.isEmpty(orderType)) {
						out.first = getAbsentMessage("OrderType");
						return false;
					}
					
					String cashOrderSerial = JsonUtils.getString(orderJson, "CashOrderSerial");
					if (TextUtils.isEmpty(cashOrderSerial)) {
						out.first = getAbsentMessage("CashOrderSerial");
						return false;
					}
					
					String itemName = JsonUtils.getString(orderJson, "ItemName");
					if(TextUtils.isEmpty(itemName)) {
						out.first = getAbsentMessage("ItemName");
						return false;
					}
					
					String amount = JsonUtils.getString(orderJson, "Amount");
					if(TextUtils.isEmpty(amount)) {
						out.first = getAbsentMessage("Amount");
						return false;
					}
					
					String startDateTime = JsonUtils.getString(orderJson, "StartDateTime");
					if(TextUtils.isEmpty(startDateTime)) {
						out.first = getAbsentMessage("StartDateTime");
						return false;
					}
					
					String orderStatus = JsonUtils.getString(orderJson, "OrderStatus");
					if(TextUtils.isEmpty(orderStatus)) {
						out.first = getAbsentMessage("OrderStatus");
						return false;
					}
					
					String stateMsg = JsonUtils.getString(orderJson, "StateMsg");
					if(TextUtils.isEmpty(stateMsg)) {
						out.first = getAbsentMessage("StateMsg");
						return false;
					}

					String payName = JsonUtils.getString(orderJson, "PayName");
					if(TextUtils.isEmpty(payName)) {
						out.first = getAbsentMessage("PayName");
						return false;
					}
					
					// The argument order must match ConsumeOrder's constructor, and all the
					// arguments are Strings.
					ConsumeOrder order = new ConsumeOrder(appName, orderType, cashOrderSerial,
							itemName, amount, startDateTime, orderStatus, stateMsg, payName);
					
					orderList.add(order);
				} catch (JSONException e) {
					out.first = getFormatMessage("OrderList");
					return false;
				}
			}
		}

		// intValue truncates a fractional TotalPage, so for example 3.7 becomes 3.
		out.second = new ConsumeOrderPage(orderList, totalPage.intValue());
		return true;
	}
	
	/**
	 * Returns the same endpoint string that create passes to the constructor.
	 */
	@Override
    protected String getRequestUrl(){
        String url = "https://cash.gamepay.example/game/call";
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        return super.getRequestUrl();
    }

}
