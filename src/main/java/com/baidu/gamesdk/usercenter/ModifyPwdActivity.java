/*
 * Hosts the change password flow. It inflates a blank container sized to the screen's short side
 * and wraps it in a ViewControllerManager. It then pushes a ModifyPwdController together with the
 * launch extras. Back presses, activity results and orientation changes are handed to that
 * manager.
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
import com.baidu.gamesdk.pay.ModifyPwdController;
import com.baidu.gamesdk.pay.ResourceUtil;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends LoginWatchActivity {

	/**
	 * Extras key for a phone number; it is not read here, and the full extras bundle goes to the
	 * controller.
	 */
	public static final String PHONE_NUM_KEY = "phoneNum";

	private ViewControllerManager controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// setFinishOnTouchOutside needs API 11, so older devices skip it.
			setFinishOnTouchOutside(false);
		}

		final View inflate = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "bdp_blank"), null);
		LayoutParams layoutParams = inflate.getLayoutParams();
		// The root has no layout params when inflated without a parent, so they are created; the
		// width is set to the short side in both cases.
		if (layoutParams == null) {
			layoutParams = new LayoutParams(DensityUtil.getShortSide(this), LayoutParams.WRAP_CONTENT);
		} else {
			layoutParams.width = DensityUtil.getShortSide(this);
		}
		setContentView(inflate, layoutParams);
		controller = ViewControllerManager.newInstance(this, (ViewGroup) inflate);
		
		
		final Bundle bundle = getIntent().getExtras();
		// getExtras() may return null, and that null is passed to the controller as it is.
		controller.showNext(new ModifyPwdController(controller), bundle);
	}

	

	@Override
	public void onBackPressed() {
		// The activity falls back to the default back handling only when the manager did not
		// consume the press.
		final boolean back = controller.onBackPressed();
		if (!back) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is skipped, so results go only to the manager.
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
