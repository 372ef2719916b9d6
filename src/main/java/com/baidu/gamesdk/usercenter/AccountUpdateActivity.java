/*
 * Opens one of two account editing screens, chosen by the int stored under VIEW_KEY in the launch
 * extras: 0 shows the phone update controller and 1 shows the username update controller. The
 * container setup matches the other user center activities: a blank layout at short-side width
 * hosts a ViewControllerManager. Back presses, activity results and orientation changes are handed
 * to that manager.
 */
package com.baidu.gamesdk.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.baidu.gamesdk.LoginWatchActivity;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.PhoneUpdateController;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.UsernameUpdateController;

public class AccountUpdateActivity extends LoginWatchActivity {
    /**
     * Extras key for the int that selects the first screen, either VIEW_TYPE_FIRST or
     * VIEW_TYPE_SECOND.
     */
    public static final String VIEW_KEY       = "view";
    /** 手机账户管理 */
    public static final int    VIEW_TYPE_FIRST     = 0;
    /** 修改账户逻辑 */
    public static final int    VIEW_TYPE_SECOND    = 1;

    /**
     * Refers to this same activity; it is used as the Context for inflation and for the manager.
     */
    private Activity                 activity;
    private ViewControllerManager controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Requires API 11, so the call is skipped on older versions.
            setFinishOnTouchOutside(false);
        }
        final View inflate = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_blank"), null);
        LayoutParams layoutParams = inflate.getLayoutParams();
        // A root inflated without a parent has no layout params, so new ones are made; the width
        // becomes the short side either way.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DensityUtil.getShortSide(this), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DensityUtil.getShortSide(this);
        }
        setContentView(inflate, layoutParams);
        controller = ViewControllerManager.newInstance(activity, (ViewGroup) inflate);
        final Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, because getExtras() returns null otherwise and this line
        // throws. A missing key reads as 0, so with no key the phone update screen is shown.
        int view = bundle.getInt(VIEW_KEY);
        // A value other than 0 or 1 pushes no controller, and only the blank container is shown.
        if (view == VIEW_TYPE_FIRST) {
            // Neither controller receives the extras; the bundle is used only to choose the
            // screen.
            controller.showNext(new PhoneUpdateController(controller), null);
        } else if (view == VIEW_TYPE_SECOND) {
            controller.showNext(new UsernameUpdateController(controller),null);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the manager reports that it did not handle back.
        final boolean back = controller.onBackPressed();
        if (!back) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the manager re-layout the current controller after a rotation, since the activity
        // receives the change itself.
        controller.onActivityScreenOrientationChanged();
    }
    @Override
    public ViewControllerManager getViewControllerManager() {
        return controller;
    }

}
