/*
 * Shows the account safety center in a dialog-style activity. It inflates a blank container sized
 * to the screen's short side and wraps it in a ViewControllerManager. It then pushes a
 * SafeCenterController that receives the launching intent's extras. Back presses, activity results
 * and orientation changes all go to the manager, which other code reaches through
 * getViewControllerManager.
 */
package com.baidu.gamesdk.usercenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.baidu.gamesdk.LoginWatchActivity;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.SafeCenterController;

/**
 * 账号安全中心
 */
public class AccountSafeActivity extends LoginWatchActivity {

	/**
	 * Extras key for a phone number; this class never reads it, and the whole extras bundle is
	 * passed on to the controller.
	 */
	public static final String PHONE_NUM_KEY = "phoneNum";

	private ViewControllerManager controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// setFinishOnTouchOutside exists only from API 11 (HONEYCOMB), so older devices skip
			// the call.
			setFinishOnTouchOutside(false);
		}

		View inflate = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "bdp_blank"), null);
		LayoutParams layoutParams = inflate.getLayoutParams();
		// Inflating without a parent leaves the root with no layout params, so a new set is built;
		// in both branches the width is the short side, so the panel is as wide in landscape as in
		// portrait.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(DensityUtil.getShortSide(this), LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = DensityUtil.getShortSide(this);
		}
		setContentView(inflate, layoutParams);
		controller = ViewControllerManager.newInstance(this, (ViewGroup) inflate);
		final Bundle bundle = getIntent().getExtras();
		controller.showNext(new SafeCenterController(controller), bundle);
	}

	@Override
	public void onBackPressed() {
		// true means the manager consumed the press; only a false result lets the activity handle
		// back and close.
		final boolean back = controller.onBackPressed();
		if (!back) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called, so results reach only the manager.
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		controller.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controller;
	}

}
