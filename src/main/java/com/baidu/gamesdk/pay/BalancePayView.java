/*
 * A vertical LinearLayout with a single full-width TextView showing the PayController's pay-mode
 * title. The title round-trips through the controller across orientation changes: it is saved on
 * exit and read again on entry.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 收银台首页的余额支付栏: 显示支付控制器当前的支付方式标题, 屏幕方向变化后重新读取.
 */
public class BalancePayView extends LinearLayout {
    private PayController payController;
    private TextView titleView;

    public BalancePayView(Activity activity, PayController payController) {
        super(activity);
        this.payController = payController;
        setOrientation(VERTICAL);
        titleView = new TextView(activity);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setText(payController.getPayModeTitle());
    }

    /**
     * 新方向的页面显示后刷新标题
     */
    public void onEnterNewScreenOrientation() {
        titleView.setText(payController.getPayModeTitle());
    }

    /**
     * 旧方向的页面移除前, 把当前标题交回支付控制器保存
     */
    public void onExitOldScreenOrientation() {
        // Saving here means the view built for the new orientation starts with the same title.
        payController.setPayModeTitle(String.valueOf(titleView.getText()));
    }
}
