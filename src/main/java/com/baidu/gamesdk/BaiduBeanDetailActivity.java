/*
 * Detail screen for Baidu coins. It shows a transparent window that stays open on outside touches,
 * holding a blank root as wide as the dialog width. A BeanDetailController is pushed as the first
 * page, using the intent's extras. Back presses, activity results and orientation changes are
 * forwarded to the ViewControllerManager, which is also exposed to the LoginWatchActivity base
 * through getViewControllerManager.
 */
package com.baidu.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.BeanDetailController;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.ResourceUtil;

/**
 * 百度币明细
 */
public class BaiduBeanDetailActivity extends LoginWatchActivity {

    private ViewControllerManager viewControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getBaseContext(), "bdp_transparent"));
        setFinishOnTouchOutside(false);

        View rootView = LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        ViewGroup.LayoutParams rootViewParams = rootView.getLayoutParams();
        // A view inflated with a null parent may have no LayoutParams, so new ones are built.
        // Otherwise only the width is replaced, and any height from the layout is kept.
        if (rootViewParams == null) {
            rootViewParams = new ViewGroup.LayoutParams(DensityUtil.getDialogWidth(this),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rootViewParams.width = DensityUtil.getDialogWidth(this);
        }
        setContentView(rootView, rootViewParams);

        viewControllerManager = ViewControllerManager.newInstance(this, (ViewGroup) rootView);
        // The intent's extras are passed unchanged as the first page's arguments, so a null bundle
        // reaches the controller as null.
        viewControllerManager.showNext(new BeanDetailController(viewControllerManager),
                getIntent().getExtras());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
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
        viewControllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return viewControllerManager;
    }
}
