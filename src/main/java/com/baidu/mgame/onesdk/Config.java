/*
 * Holds the static settings OneSDK reads at start-up, login and pay: ids and keys for
 * BDPlatformSetting, the pay ratio, the orientation and floating-view flags, and the channel and
 * version text returned by its getters. The fields are public and mutable, and channelName is
 * overwritten after a successful init when HumeSDK reports a channel.
 */
package com.baidu.mgame.onesdk;

public class Config {
	//游戏ID
	public static int appId = 55067;
    //游戏秘钥
	public static String appKey = "YOUR_APP_KEY";
	//支付比例：游戏币和RMB的转换比例
	public static int ratio = 1;
	public static String hostUrl = "http://sdk-server.example/api/";
	//游戏横竖屏方向
	public static boolean isLandSpace = true;
	//是否显示悬浮球
	public static boolean isShowFloat = false;
	//是否开启DEBUG模式
	public static boolean isDebug = false;
	//渠道名称，注意与后台填写的渠道名称保持一致
	public static String channelName = "duoku_100002";
	//友盟AppKey,如果不使用请置空
	public static String umengAppKey = "";
	//QQ应用ID
	public static String qqAppId = "YOUR_QQ_APP_ID";
	//微信应用ID
	public static String wxAppId = "YOUR_WX_APP_ID";
	//是否支持QQ微信等平台的登录方式
	public static boolean isShowQWLogin = true;
	//SDK渠道信息，注意不要更改
	public static String sdkChannel = "duoku";
	//SDK版本信息，注意不要更改
	public static String sdkVersion = "1.1.4";

}
