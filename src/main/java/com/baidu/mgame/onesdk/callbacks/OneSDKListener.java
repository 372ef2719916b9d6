package com.baidu.mgame.onesdk.callbacks;

/**
 * OneSDK 通知游戏的回调：code 为结果码（1 初始化成功、11 登录成功、31 支付成功……），msg 为结果内容
 */
public interface OneSDKListener {
	void onCallBack(int code, String msg);
}
