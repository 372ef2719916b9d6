/*
 * Holds a payment request from the game as strings, including price and the game's own order id.
 */
package com.xl.data;

import org.json.JSONObject;

public class StarPayInfo 
{
	public String price;
	public String cporderid;
	public String productName;
	public String productInfo;
	public String fpid;
	public String openid;
	public String userId;
	public String userName;
	public String userLv;
	public String userCreateT;
	public String userServerId;
	public String userServerName;
	
	//游戏传入的支付信息, 键名与字段名相同
	public void SetData(JSONObject json)
	{
		// The current value is the fallback, so a key absent from json keeps the field's earlier
		// value, and several calls merge into one object.
		price = json.optString("price", price);
		cporderid = json.optString("cporderid", cporderid);
		productName = json.optString("productName", productName);
		productInfo = json.optString("productInfo", productInfo);
		fpid = json.optString("fpid", fpid);
		openid = json.optString("openid", openid);
		userId = json.optString("userId", userId);
		userName = json.optString("userName", userName);
		userLv = json.optString("userLv", userLv);
		userCreateT = json.optString("userCreateT", userCreateT);
		userServerId = json.optString("userServerId", userServerId);
		userServerName = json.optString("userServerName", userServerName);
	}
}
