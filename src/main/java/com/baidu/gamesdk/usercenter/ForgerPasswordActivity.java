/*
 * Hosts the forgotten password flow. It builds a blank container at the screen's short-side width
 * and creates a ViewControllerManager over it. It then pushes a ForgetPasswordController that
 * receives the launching intent's extras. Back presses, activity results and configuration changes
 * are handed to the manager, and getViewControllerManager exposes that manager to other code.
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
import com.baidu.gamesdk.pay.ForgetPasswordController;
import com.baidu.gamesdk.pay.ResourceUtil;

/**
 * 忘记密码控制
 *
 */
public class ForgerPasswordActivity extends LoginWatchActivity{
    private ViewControllerManager       controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Available only from API 11; on older versions the call is skipped.
            setFinishOnTouchOutside(false);
        }

        final View inflate = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        LayoutParams layoutParams = inflate.getLayoutParams();
        // A root inflated with a null parent carries no layout params, so new ones are created; in
        // both branches the width is the short side, so the panel keeps one width in either
        // orientation.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DensityUtil.getShortSide(this), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DensityUtil.getShortSide(this);
        }
        setContentView(inflate, layoutParams);
        controller = ViewControllerManager.newInstance(this, (ViewGroup) inflate);
        final Bundle bundle = getIntent().getExtras();

        // The extras are passed as they are and may be null when the intent has none.
        controller.showNext(new ForgetPasswordController(controller), bundle);
    }

    @Override
    public void onBackPressed() {
        // true means the manager handled the press; otherwise the default back behaviour closes
        // the activity.
        final boolean back = controller.onBackPressed();
        if (!back) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so only the manager sees the result.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager is told about the rotation after the framework has applied the new
        // configuration.
        controller.onActivityScreenOrientationChanged();
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controller;
    }
}
