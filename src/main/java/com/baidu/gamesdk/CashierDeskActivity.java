/*
 * Cashier screen. It fills the window with a transparent full-screen layout and hosts a
 * PayFlowController for the intent's order inside a ViewControllerManager. The result is preset to
 * -30 before the flow starts. Back presses, activity results and orientation changes go to that
 * manager, which is also exposed to the LoginWatchActivity base.
 */
package com.baidu.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.PayFlowController;
import com.baidu.gamesdk.pay.ResourceUtil;

/**
 * 收银台。extras："user" 当前用户，"order" 订单（PayOrderInfo），"callback_extra" 调试地址。
 * 结果码：0 成功，-30 未支付就关闭（取消），-3002 失败，-3003 订单已提交。
 */
public class CashierDeskActivity extends LoginWatchActivity {

    private ViewControllerManager controllerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(this, "bdp_paycenter_blank"));
        ViewGroup contentContainer = (ViewGroup) findViewById(ResourceUtil.getViewId(this,
                "bdp_paycenter_main"));
        controllerManager = ViewControllerManager.newInstance(this, contentContainer);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(
                ResourceUtil.getDrawableId(this.getBaseContext(), "bdp_transparent"));

        // The same order object is attached to the preset result and given to the flow, so the
        // caller gets its order back even on cancel.
        PayOrderInfo order = getIntent().getParcelableExtra("order");
        // 先置为取消，未支付就关闭收银台时调用方收到取消；支付结果页会改写为成功、失败或已提交
        controllerManager.setActivityCallbackResult(-30, null, order);

        PayFlowController flow = new PayFlowController(controllerManager);
        flow.setOrder(order);
        // setOrder must come before start so the flow begins with the order already in place.
        flow.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    public void onBackPressed() {
        if (!controllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        controllerManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return controllerManager;
    }
}
