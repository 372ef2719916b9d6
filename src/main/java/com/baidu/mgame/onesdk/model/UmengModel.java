/*
 * Wraps Umeng analytics in a lazily created singleton. initUmeng sets up the SDK only when an app
 * key is given, and onEvent forwards events only after that, so events are dropped before init or
 * when the key is empty.
 */
package com.baidu.mgame.onesdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 友盟统计：配置了友盟AppKey才初始化，初始化后上报生命周期事件
 */
public class UmengModel {
	private static UmengModel mInstance;
	private boolean inited = false;

	public static synchronized UmengModel getInstance() {
		if (mInstance == null) {
			mInstance = new UmengModel();
		}
		return mInstance;
	}

	public void initUmeng(Context context, String appKey, String channel, boolean debug) {
		//AppKey为空表示不使用友盟
		if (TextUtils.isEmpty(appKey)) {
			return;
		}
		UMConfigure.setLogEnabled(debug);
		UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
		// Set only after UMConfigure.init, so onEvent stays a no-op until then.
		inited = true;
	}

	public void onEvent(Context context, String eventId, Map<String, String> params) {
		if (inited) {
			MobclickAgent.onEvent(context, eventId, params);
		}
	}
}
