package com.baidu.mgame.onesdk.notice;

/**
 * 用户协议、隐私政策的地址，由初始化时的弹窗配置写入
 */
public class PopupUtil {
	//用户协议地址
	public static String userRulesUrl;
	//隐私政策地址
	public static String privacyMsgUrl;
}
