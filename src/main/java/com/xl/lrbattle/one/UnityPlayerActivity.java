/*
 * Binds the Baidu OneSDK, the AppLovin MAX and Facebook ad SDKs and the Rangers module to the
 * Unity activity. onCreate fetches the shared StarSDK as StarSDK_one, prepares Rangers if the
 * manifest enables it, registers that SDK as the OneSDK listener and initializes OneSDK with the
 * key and secret from metadata. initAfterOnesdk sets up the ad SDKs when a metadata flag allows
 * it, then checks READ_PHONE_STATE before starting Rangers. Lifecycle callbacks call super first
 * and then forward to OneSDK; resume and pause also reach Rangers when it exists. Request code 401
 * links the permission request to its result handler.
 */
package com.xl.lrbattle.one;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.baidu.mgame.onesdk.OneSDK;
import com.facebook.ads.AdSettings;
import com.xinglong.starutil.StarUtil;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.one.ad.AdHandle;
import com.xl.module.rangers.Rangers;
import com.xl.util.Func;
import com.xl.utils.StarUtils;

import java.util.HashMap;
import java.util.Map;

public class UnityPlayerActivity extends com.xl.activity.UnityPlayerActivity {
	private OneSDK onesdk;// 百度sdk
	private StarSDK_one sdk;
	private Rangers rangers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			log("onCreate", "null");
		} else {
			log("onCreate", savedInstanceState.toString());
		}
		super.onCreate(savedInstanceState);
		// The cast assumes the shared instance is a StarSDK_one; it must be set before setListener
		// and initAdHandle, which both pass it on.
		sdk = (StarSDK_one) StarSDK.getInstance();
		// Only constructs Rangers; its onCreate runs later in createRangers, which returns early
		// while rangers is still null.
		initRangers();
		onesdk = OneSDK.getInstance();
		// The listener is registered before init so it is already in place when init runs.
		setListener();
		initOneSDK();
	}

	public void initAfterOnesdk() {
		if (applovinUseAndroid()) {
			initFacebook();
			initApplovin();
			initAdHandle();
		}
		initRangersPermission();
	}

	private boolean applovinUseAndroid() {
		// Only the exact string "1" enables the Facebook, AppLovin and AdHandle setup.
		return StarUtil.getMeta("applovinUseAndroid").equals("1");
	}

	/**
	 * 处理广告数据时,禁用数据处理设置
	 */
	private void initFacebook() {
		// An empty options array sets no data processing options.
		AdSettings.setDataProcessingOptions(new String[]{});
	}

	/**
	 * 设置百度监听
	 */
	private void setListener() {
		onesdk.setListener(sdk);
	}

	/**
	 * 初始化百度
	 */
	private void initOneSDK() {
		Map<String, Object> params = new HashMap<>();
		params.put("appKey", StarUtil.getMeta("oneAppKey"));
		params.put("appSecret", StarUtil.getMeta("oneAppSecret"));
		onesdk.init(this, params);
	}

	/**
	 * 初始化 Applovin MAX
	 */
	private void initApplovin() {
		try {
			// The mediation provider is set on the instance before initializeSdk starts.
			AppLovinSdk.getInstance(this).setMediationProvider("max");

			AppLovinSdk.initializeSdk(this, new AppLovinSdk.SdkInitializationListener() {
				public void onSdkInitialized(AppLovinSdkConfiguration sdkini) {
					log("initApplovin success");
				}
			});
		} catch (Exception e) {
			log("initApplovin", "err");
			e.printStackTrace();
		}
	}

	/**
	 * 初始化广告处理
	 */
	private void initAdHandle() {
		try {
			// AdHandle keeps only the activity and SDK from its first init call.
			AdHandle.init(this, sdk);
		} catch (Exception e) {
			log("initAdHandle", "err");
			e.printStackTrace();
		}
	}

	/**
	 * 初始化Rangers权限
	 */
	private void initRangersPermission() {
		// If already granted, Rangers starts at once; otherwise the result arrives in
		// onRequestPermissionsResult under code 401.
		if (checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			createRangers();
		} else {
			requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE},401);
		}
	}

	/**
	 * 初始化字节RangerSDK
	 */
	private void initRangers() {
		try {
			// Any exception here, including a missing metadata value, is caught below and leaves
			// rangers null, so every later Rangers call is skipped.
			String ret = StarUtils.getObjectFromApplicationMetaData(this, "RangersOpen").toString();
			if (!ret.equals("1")) { // not open
				return;
			}

			rangers = new Rangers();
		} catch (Exception e) {
			log("initRangers", "err");
			e.printStackTrace();
		}
	}

	/**
	 * 初始化字节RangerSDK
	 */
	private void createRangers() {
		try {
			if (rangers == null) {
				return;
			}

			// Falls back to "0" when OneSDK does not support getSdkChannel.
			String channel = "0";
			if (OneSDK.getInstance().isSupportFunction("getSdkChannel")) {
				channel = OneSDK.getInstance().callStringFunction("getSdkChannel");
			}

			rangers.onCreate(getApplicationContext(), channel);
		} catch (Exception e) {
			log("createRangers", "err");
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onesdk.onResume();
		// rangers is null when RangersOpen is not "1" or its setup threw.
		if (rangers != null) {
			rangers.onResume(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		onesdk.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		onesdk.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		onesdk.onPause();
		if (rangers != null) {
			rangers.onPause(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		onesdk.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onesdk.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		onesdk.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onesdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onesdk.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
		super.onRequestPermissionsResult(requestCode, permissions, results);
		onesdk.onRequestPermissionsResult(requestCode, permissions, results);
		// 401 matches the request made in initRangersPermission; an empty results array skips
		// Rangers.
		if (requestCode == 401) {
			if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
				createRangers();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onesdk.onBackPressed();
	}

	private void log(String tag) {
		// Prefixes every log tag with the class path so entries can be told apart from AdHandle's.
		Func.log("one.UnityPlayerActivity." + tag);
	}

	private void log(String tag, String msg) {
		Func.log("one.UnityPlayerActivity." + tag, msg);
	}
}
