/*
 * Holds role or event data from the game; SetData overwrites only fields whose keys are present
 * and keeps earlier values for absent keys.
 */
package com.xl.data;

import org.json.JSONObject;

public class StarExtendDataInfo 
{
	public String type;
	public String openid;
	public String userId;
	public String userServerId;
	
	//游戏传入的角色/事件信息, 键名与字段名相同
	public void SetData(JSONObject json)
	{
		type = json.optString("type", type);
		openid = json.optString("openid", openid);
		userId = json.optString("userId", userId);
		userServerId = json.optString("userServerId", userServerId);
	}
}
