package com.xl.lrbattle.baidu;

import android.os.Bundle;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.gamesdk.ICallback;
import com.baidu.mgame.onesdk.Config;
import com.xinglong.starutil.StarUtil;
import com.xl.util.Func;

/**
 * Entry activity of the baidu build: the game talks to BDGameSDK directly, so the activity starts
 * the SDK with the game's id and key before the game calls StarSDK.
 */
public class UnityPlayerActivity extends com.xl.activity.UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BDPlatformSetting setting = new BDPlatformSetting();
		setting.setAppID(Config.appId);
		setting.setAppKey(Config.appKey);
		setting.setOneSdkAppKey(StarUtil.getMeta("oneAppKey"));
		setting.setOrientation(Config.isLandSpace ? 0 : 1);
		BDGameSDK.init(this, setting, new ICallback<Void>() {
			@Override
			public void onCallback(int resultCode, String resultDesc, Void extraData) {
				Func.log("baiduActivity.init", resultCode + "," + resultDesc);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		BDGameSDK.onPause(this);
	}
}
