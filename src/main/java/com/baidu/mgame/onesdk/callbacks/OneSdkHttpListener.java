package com.baidu.mgame.onesdk.callbacks;

/**
 * OneSDK 服务端请求的结果，在主线程回调。ret 为服务端返回的 code，
 * 成功时 data 为返回的 data 内容，失败时 data 为错误描述
 */
public interface OneSdkHttpListener {
	void onResponse(int ret, String data);

	void onError(int ret, String data);
}
