/*
 * Hosts the ModifyPasswordController in a dialog-width window that does not close on outside
 * touches. The root view gets its width from DensityUtil.getDialogWidth, and the launching
 * intent's extras are passed whole to the controller. Back presses, activity results and
 * orientation changes are forwarded to the ViewControllerManager. It inherits the login watcher,
 * so a login-success or logout broadcast closes it.
 */
package com.baidu.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.ModifyPasswordController;
import com.baidu.gamesdk.pay.ResourceUtil;

public class ModifyPasswordActivity extends LoginWatchActivity {

	/**
	 * Intent extra key for the user; it reaches the controller inside the whole extras bundle.
	 */
	public static final String EXTRA_USER = "bundle_key_user";

	private ViewControllerManager viewControllerManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(false);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View rootView = inflater.inflate(
				ResourceUtil.getLayoutId(this, "bdp_blank"), null);
		// Inflating with a null parent usually leaves no layout params, so new ones are built with
		// the dialog width and wrapped height.
		ViewGroup.LayoutParams rootViewParams = rootView.getLayoutParams();
		if (rootViewParams == null) {
			rootViewParams = new ViewGroup.LayoutParams(DensityUtil.getDialogWidth(this),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			rootViewParams.width = DensityUtil.getDialogWidth(this);
		}
		setContentView(rootView, rootViewParams);

		viewControllerManager = ViewControllerManager.newInstance(this,
				(ViewGroup) rootView);
		// The whole extras bundle is passed on, and it is null when the intent has no extras.
		Bundle args = getIntent().getExtras();
		viewControllerManager.showNext(new ModifyPasswordController(
				viewControllerManager), args);
	}

	@Override
	public void onBackPressed() {
		if (!viewControllerManager.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewControllerManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the manager is notified here; the window is not resized after creation.
		viewControllerManager.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return viewControllerManager;
	}

}
