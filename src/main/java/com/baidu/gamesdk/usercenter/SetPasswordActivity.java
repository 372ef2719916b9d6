/*
 * Hosts the screen where a visitor account sets a password and is upgraded. It records a
 * performance tag and sizes the window to the current orientation. It then builds a
 * ViewControllerManager over a blank container and pushes a VisitorAccountUpdateController with
 * the launch extras. Unlike the other user center activities, it sizes the window attributes
 * instead of the content view. It also does not handle activity results or configuration changes,
 * so the width is set only in onCreate.
 */
package com.baidu.gamesdk.usercenter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;

import com.baidu.gamesdk.LoginWatchActivity;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.VisitorAccountUpdateController;

/**
 * 设置密码界面
 * 
 */
public class SetPasswordActivity extends LoginWatchActivity {

	/**
	 * Extras key for a phone number; it is not read here, and the controller receives the whole
	 * bundle.
	 */
	public static final String BUNDLE_KEY_PHONE = "bundle_key_phone";
	
	/**
	 * Refers to this same activity; it is used as the Context for inflation and for the manager.
	 */
	private Activity activity;

    private ViewControllerManager controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		// Records a performance tag with TagRecorder as soon as the screen is created.
		TagRecorder.onTag(this, PerformanceTag.create(68));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setFinishOnTouchOutside(false);
        }

        final View inflate = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_blank"), null);
        // Content is set without explicit params, because the width is applied to the window in
        // the next step.
        setContentView(inflate);
        // Uses the orientation at creation time; since this class has no onConfigurationChanged, a
        // later rotation does not resize the window here.
        updateWindowWidth(getResources().getConfiguration());
        controller = ViewControllerManager.newInstance(activity, (ViewGroup) inflate);
        final Bundle bundle = getIntent().getExtras();
        controller.showNext(new VisitorAccountUpdateController(controller), bundle);
	}

	/**
	 * 按屏幕方向更新窗口宽度
	 * 
	 * @param config 当前配置
	 */
	private void updateWindowWidth(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LayoutParams attrp = getWindow().getAttributes();
			// The landscape width is the full screen width minus the padding dimension on both
			// sides; for example, a 1920 px screen with 40 px padding gives 1920 - 80 = 1840 px.
			int w = DensityUtil.getScreenWidth(this)
					- (getResources().getDimensionPixelSize(ResourceUtil.getDimensionId(this, "bdp_account_activity_land_padding")) * 2);
			if (attrp == null) {
				attrp = new LayoutParams(w, LayoutParams.MATCH_PARENT);
			} else {
				attrp.width = w;
			}
			// Window size changes take effect only once the attributes are written back with
			// setAttributes.
			getWindow().setAttributes(attrp);
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			LayoutParams attrp = getWindow().getAttributes();
			if (attrp == null) {
				attrp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				attrp.width = LayoutParams.MATCH_PARENT;
			}
			getWindow().setAttributes(attrp);
		}
	}

    @Override
    public ViewControllerManager getViewControllerManager() {
        return  controller;
    }

	@Override
	public void onBackPressed() {
        // The activity falls back to the default back behaviour only when the manager did not
        // handle the press.
        final boolean back = controller.onBackPressed();
        if (!back) {
            super.onBackPressed();
        }
	}
}
