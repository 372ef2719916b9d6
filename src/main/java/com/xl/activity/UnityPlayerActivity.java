package com.xl.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvinia.advertising.TrxqAdvertising;
import com.unity3d.player.UnityPlayer;
import com.xl.lrbattle.StarSDK;

/**
 * Hosts the Unity player. Every StarSDK call and every message back to Unity goes through the
 * activity that onCreate stores in StarSDK.currentActivity.
 */
public class UnityPlayerActivity extends Activity 
{
	protected UnityPlayer mUnityPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		TrxqAdvertising.Init(getApplication()); // before super.onCreate: the ad networks see this activity created too
		super.onCreate(savedInstanceState);
		StarSDK.currentActivity = this;
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		StarSDK.currentActivity = this;
	}
}
