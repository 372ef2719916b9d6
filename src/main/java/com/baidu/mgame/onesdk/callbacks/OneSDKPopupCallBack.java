/*
 * No-argument callback that carries no success flag or data.
 */
package com.baidu.mgame.onesdk.callbacks;

/**
 * 弹窗配置（用户协议、隐私政策）处理完成后的回调，无论配置是否获取成功都会回调
 */
public interface OneSDKPopupCallBack {
	void initPopupCallBack();
}
