/*
 * Real-name verification screen. It inflates a blank layout as wide as the screen's short side and
 * hosts an AuthFlowController inside a ViewControllerManager, which also carries the result back
 * to the caller. The result is preset to failure (1) before the flow starts. The flow's listener
 * later overwrites it on the UI thread. Back presses, activity results and orientation changes are
 * all forwarded to the manager.
 */
package com.baidu.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.AuthFlowController;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.ResourceUtil;

/**
 * 实名认证。结果码：0 通过，2 不允许支付（描述为"标题#内容"），其他为失败。
 */
public class AuthenticateActivity extends BaseActivity {

    public static final String EXTRA_IS_CHECK_WAY_LOGIN = "intent_key_is_check_way_login";
    public static final String EXTRA_IS_CHECK_WAY_CP = "intent_key_is_check_way_cp";

    private ViewControllerManager viewControllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        View rootView = LayoutInflater.from(this).inflate(
                ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        LayoutParams layoutParams = rootView.getLayoutParams();
        // A view inflated with a null parent may carry no LayoutParams, so new ones are built.
        // Either way the width is forced to the short side, so the screen keeps the same width in
        // portrait and landscape.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DensityUtil.getShortSide(this), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DensityUtil.getShortSide(this);
        }
        setContentView(rootView, layoutParams);
        viewControllerManager = ViewControllerManager.newInstance(this, (ViewGroup) rootView);

        // 先置为失败，界面被直接关闭时调用方也能收到结果
        viewControllerManager.setActivityCallbackResult(1, null, null);

        AuthFlowController flow = new AuthFlowController(viewControllerManager,
                new AuthFlowController.AuthResultListener() {
                    @Override
                    public void onResult(final boolean success, final int statusCode, final String msg) {
                        // H5 页面的 JS 回调不在主线程
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 只认第一次结果
                                if (isFinishing()) {
                                    return;
                                }
                                // Success always maps to 0 whatever statusCode says. On failure
                                // the flow's own statusCode and message pass through, e.g. 2 with
                                // a "title#content" message.
                                viewControllerManager.setFinishActivityCallbackResult(success ? 0 : statusCode, msg, null);
                            }
                        });
                    }
                });
        // The CP extra is checked first, so it wins when both extras are true. With neither extra
        // set, startWithoutCheck runs.
        if (getIntent().getBooleanExtra(EXTRA_IS_CHECK_WAY_CP, false)) {
            flow.startWithLocalUser();
        } else if (getIntent().getBooleanExtra(EXTRA_IS_CHECK_WAY_LOGIN, false)) {
            flow.start();
        } else {
            flow.startWithoutCheck();
        }
    }

    @Override
    public void onBackPressed() {
        // The manager gets the first chance to handle back, for example to pop a page. The
        // activity closes only when the manager declines.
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
        viewControllerManager.onActivityScreenOrientationChanged();
    }
}
