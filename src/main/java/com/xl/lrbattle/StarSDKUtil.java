/*
 * Static front for the StarSDK singleton, for callers that reach Java only through static methods.
 * Each call goes through getInstance, so currentActivity must be set first. Most methods forward
 * unchanged; excuteDataGet and bindInfo also turn their results into JSON strings.
 */
package com.xl.lrbattle;

import com.xl.data.StarSDKLoginType;
import com.xl.module.retClient.BindInfoVo;
import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.sendMsg.SendMsgVo;
import com.xl.util.Func;

import org.json.JSONObject;

public class StarSDKUtil
{
	public static void init(String jsonInitInfo)
	{
		StarSDK.getInstance().init(jsonInitInfo);
	}
	
	public static void getSkuDetails(String skuDetails)
	{
		StarSDK.getInstance().getSkuDetails(skuDetails);
	}
	
	public static void login()
	{
		// Passes LoginType_None directly, the same value StarSDK.login() uses.
		StarSDK.getInstance().login(StarSDKLoginType.LoginType_None);
	}
	
	public static void login(String type)
	{
		StarSDK.getInstance().login(type);
	}
	
	public static void logout()
	{
		StarSDK.getInstance().logout();
	}
	
	public static void pay(String jsonPayInfo)
	{
		StarSDK.getInstance().pay(jsonPayInfo);
	}
	
	public static void showFloatView()
	{
		StarSDK.getInstance().showFloatView();
	}
	
	public static void hideFloatView()
	{
		StarSDK.getInstance().hideFloatView();
	}
	
	public static void submitExtendData(String extendData)
	{
		StarSDK.getInstance().submitExtendData(extendData);
	}
	
	public static void showExitDialog()
	{
		StarSDK.getInstance().showExitDialog();
	}
	
	public static void checkOrderSuccess()
	{
		StarSDK.getInstance().checkOrderSuccess();
	}
	
	public static String getSDKData(String key,String value)
	{
		return StarSDK.getInstance().getSDKData(key, value);
	}
	
	public static String getChannelId()
	{
		return StarSDK.getInstance().getChannelId();
	}
	
	public static String getSubChannelId()
	{
		return StarSDK.getInstance().getSubChannelId();
	}
	
	public static void excuteOther(String type,String obj)
	{
		StarSDK.getInstance().excuteOther(type,obj);
	}
	
	public static String excuteDataGet(int api,String data)
	{
		// The int id becomes an Api4Client through valueOf; a null result becomes "" instead of
		// JSON, so callers must handle an empty string.
		SendMsgVo vo = StarSDK.getInstance().excuteDataGet(Api4Client.valueOf(api),data);
		String msg = "";
		
		if(vo != null)
			msg = vo.toJobj().toString();
		
		log("excuteDataGet","msg:" + msg);
		return msg;
	}
	
	public static String bindInfo()
	{
		BindInfoVo bind = StarSDK.getInstance().bindInfo();
		
		// Returns the bindings as JSON, or a fixed object with an empty "binds" array when the SDK
		// has none.
		if(bind != null)
			return new JSONObject(bind.toMap()).toString();
		else
			return "{\"binds\":[]}";
	}
	
	public static void bindConnect(String jsonBindInfo)
	{
		StarSDK.getInstance().bindConnect(jsonBindInfo);
	}
	
	public static void firstMainUI4Login()
	{
		StarSDK.getInstance().firstMainUI4Login();
	}
	private static void log(String str)
	{
		Func.log("StarSDKUtil." + str);
	}
	
	private static void log(String str,String arg)
	{
		Func.log("StarSDKUtil." + str,arg);
	}
}
