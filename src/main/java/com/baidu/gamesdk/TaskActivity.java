/*
 * Hosts a ViewControllerManager in a full-screen, transparent window. onCreate inflates a blank
 * layout, hands its main container to the manager, pads that container according to orientation
 * and sizes the window. Back presses and orientation changes reach the manager, and
 * getViewControllerManager exposes it to other code.
 */
package com.baidu.gamesdk;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.ResourceUtil;

public class TaskActivity extends LoginWatchActivity {

    private ViewGroup contentContainer = null;
    private ViewControllerManager controllerManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFinishOnTouchOutside exists from API 11 on, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
        setContentView(ResourceUtil.getLayoutId(this, "bdp_paycenter_blank"));

        // init content
        this.contentContainer = (ViewGroup) findViewById(ResourceUtil.getViewId(this,
                "bdp_paycenter_main"));

        // The manager must be created after setContentView, because it takes the container found
        // in that layout.
        this.controllerManager = ViewControllerManager.newInstance(this,
                contentContainer);

        // setup page layout
        setupLayout();

        // This runs after setupLayout, so MATCH_PARENT replaces the measured screen size that
        // setupLayout set.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(
                ResourceUtil.getDrawableId(this.getBaseContext(), "bdp_transparent"));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int padding = DeviceInfo.dpToPx(this.getBaseContext(), 0.0F);

        // Landscape gets full side padding and half top/bottom.
        // Portrait gets the reverse. With padding 10: landscape 10,5,10,5; portrait 5,10,5,10.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.contentContainer.setPadding(padding, padding / 2, padding,
                    padding / 2);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.contentContainer.setPadding(padding / 2, padding, padding / 2,
                    padding);
        }

        int screenWidth = DeviceInfo.getScreenWidth(this);
        int screenHeight = DeviceInfo.getScreenHeight(this);
        // On rotation the window takes the measured screen size instead of MATCH_PARENT.
        getWindow().setLayout(screenWidth, screenHeight);

        // The manager is notified only after the padding and window size are updated.
        this.controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        // The manager sees the back press first. The activity handles it only when the manager
        // returns false.
        if (!this.controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Setup page layout.
     */
    private void setupLayout() {
        int screenOrientation = DeviceInfo.getScreenOrientation(this
                .getBaseContext());
        int padding = DeviceInfo.dpToPx(this.getBaseContext(), 0.0F);
        int screenWidth = DeviceInfo.getScreenWidth(this);
        int screenHeight = DeviceInfo.getScreenHeight(this);

        // Orientation code 1 gets full side padding and code 0 gets full top and bottom padding.
        // Any other code leaves the padding as it was.
        if (screenOrientation == 1) {
            this.contentContainer.setPadding(padding, padding / 2, padding,
                    padding / 2);
        } else if (screenOrientation == 0) {
            this.contentContainer.setPadding(padding / 2, padding, padding / 2,
                    padding);
        }

        getWindow().setLayout(screenWidth, screenHeight);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return this.controllerManager;
    }
}
