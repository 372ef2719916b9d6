/*
 * Hosts the LoginQuestController in a dialog-style window that does not close on outside touches.
 * It records performance tag 32 before the activity's own setup. onCreate sizes the window from
 * the current orientation through updateWindowWidth, then creates the ViewControllerManager on a
 * blank root view. It inherits the login watcher, so a login-success or logout broadcast closes
 * it.
 */
package com.baidu.gamesdk;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.LoginQuestController;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.ResourceUtil;

public class LoginQuestActivity extends LoginWatchActivity {

    private ViewControllerManager viewControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag is recorded before super.onCreate, ahead of the base class's watcher
        // registration.
        TagRecorder.onTag(this, PerformanceTag.create(32));

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(
                ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        setContentView(rootView);

        updateWindowWidth(getResources().getConfiguration());

        viewControllerManager = ViewControllerManager.newInstance(this,
                (ViewGroup) rootView);
        viewControllerManager.showNext(new LoginQuestController(
                viewControllerManager), null);
    }

    private void updateWindowWidth(Configuration newConfig) {
        // In landscape, the width is the screen width minus twice the padding dimension. For
        // example, a 1920 px screen with a 60 px padding gives 1800 px. New params fill the
        // parent's height here, while portrait wraps content.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
            int width = DensityUtil.getScreenWidth(this)
                    - getResources().getDimensionPixelSize(
                    ResourceUtil.getDimenId(this, "bdp_account_activity_land_padding")) * 2;
            if (params == null) {
                params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                params.width = width;
            }

            getWindow().setAttributes(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
            if (params == null) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            getWindow().setAttributes(params);
        }
    }

    @Override
    protected ViewControllerManager getViewControllerManager() {
        return viewControllerManager;
    }

    @Override
    public void onBackPressed() {
        // The activity closes on back only when the controller stack does not consume the press.
        if (!viewControllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

}
