/*
 * Shows the user center home page. It builds a blank container at the screen's short-side width
 * and wraps it in a ViewControllerManager. It pushes a UserCenterHomeController with the launch
 * extras and then registers the activity with ViewControllerManager.addActivity. Resume, back
 * presses, activity results and orientation changes are handed to the manager, which
 * getViewControllerManager exposes.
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
import com.baidu.gamesdk.pay.UserCenterHomeController;

/**
 * 用户首页
 */
public class UserCenterActivity extends LoginWatchActivity {

    /**
     * Extras key under the name bundle_key_user; this class does not read it and passes the whole
     * extras bundle to the home controller.
     */
    public static final String BUNDLE_KEY_USER = "bundle_key_user";

    private ViewControllerManager controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Requires API 11, so the call is skipped on older devices.
            setFinishOnTouchOutside(false);
        }

        final View inflate = LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        LayoutParams layoutParams = inflate.getLayoutParams();
        // A root inflated with no parent has no layout params, so new ones are created; the width
        // becomes the short side in both branches.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DensityUtil.getShortSide(this), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DensityUtil.getShortSide(this);
        }
        setContentView(inflate, layoutParams);
        controller = ViewControllerManager.newInstance(this, (ViewGroup) inflate);
        final Bundle bundle = getIntent().getExtras();
        controller.showNext(new UserCenterHomeController(controller), bundle);
		// The activity is registered with the manager's static addActivity only after the first
		// controller has been pushed.
		ViewControllerManager.addActivity(this);
	}

	@Override
	public void onBackPressed() {
        final boolean back = controller.onBackPressed();
        if (!back) {
            super.onBackPressed();
        }
    }

	@Override
	public void onResume() {
		// The current controller is resumed before the framework's onResume runs.
		controller.onResumeViewController();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is not called, so results reach only the manager.
		controller.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The manager is told about the rotation after super has applied the new configuration.
		controller.onActivityScreenOrientationChanged();
	}

	@Override
	public ViewControllerManager getViewControllerManager() {
		return controller;
	}

}
