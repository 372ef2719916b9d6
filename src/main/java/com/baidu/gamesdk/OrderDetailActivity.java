/*
 * Hosts the OrderDetailController in a transparent, dialog-width window that does not close on
 * outside touches, and records performance tag 44. The root view takes the dialog width at
 * creation. A configuration change resizes the window through updateWindowSize, then notifies the
 * ViewControllerManager. Back presses and activity results go to the manager first. It inherits
 * the login watcher, so a login-success or logout broadcast closes it.
 */
package com.baidu.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.OrderDetailController;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.ResourceUtil;

public class OrderDetailActivity extends LoginWatchActivity {

    private ViewControllerManager viewControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TagRecorder.onTag(this, PerformanceTag.create(44));

        // A transparent window background lets only the controller's own layout show.
        getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getBaseContext(), "bdp_transparent"));
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(
                ResourceUtil.getLayoutId(this, "bdp_blank"), null);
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

        Bundle args = getIntent().getExtras();
        viewControllerManager
                .showNext(new OrderDetailController(viewControllerManager), args);
    }

    private void updateWindowSize() {
        // w stays 0 if getScreenOrientation returns neither 0 nor 1.
        int w = 0;
        int screenOrientation = DeviceInfo.getScreenOrientation(this);
        int padding = DeviceInfo.dpToPx(this, 11.0F);
        // For example, a screen height of 1080 px with a 33 px padding gives (1080 - 66) × 1.15 =
        // 1166.1, truncated to 1166. Value 0 instead uses the screen width minus 66.
        if (screenOrientation == 1) {
            w = (int) ((DeviceInfo.getScreenHeight(this) - padding * 2) * 1.15f);
        } else if (screenOrientation == 0) {
            w = DeviceInfo.getScreenWidth(this) - padding * 2;
        }
        // Height wraps content. This runs only on configuration changes, so the first layout uses
        // the root view's dialog width.
        getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowSize();
        // 横竖屏切换时通知Manager
        viewControllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        if (!viewControllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to the manager.
        viewControllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return viewControllerManager;
    }

}
