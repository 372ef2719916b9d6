/*
 * Loads an ad for a unit id on init, then shows it on request, reporting through the listener.
 */
package com.xl.lrbattle.one.ad.type;

import android.app.Activity;

import com.xl.lrbattle.one.ad.interf.IAdListener;

public interface IAdType {
	/**
	 * 初始化并开始加载广告
	 */
	void init(String adUnitId, Activity activity, IAdListener listener);

	/**
	 * 显示广告
	 */
	void requireShow();
}
