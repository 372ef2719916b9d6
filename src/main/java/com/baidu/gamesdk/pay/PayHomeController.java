/*
 * Builds the body of the pay home screen inside the PayCenterDetailController template. The layout
 * hooks pick portrait or landscape resources, fillContent finds the account, goods and money
 * texts, and fillList adds a BalancePayView and a PayChannelView. onContentReady writes the texts
 * from the PayCenterViewController passed in. Back presses open that page's exit dialog,
 * orientation hooks are forwarded to the balance view, and part operation 10001 refreshes channel
 * icons from the page's status poller.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;

public class PayHomeController extends PayCenterDetailController {
    /**
     * The body passed to fillList; it stays null until then, and onPartOperation uses that to tell
     * whether the list views exist.
     */
    private ViewGroup rootView2;
    private LinearLayout balanceContainer;
    private LinearLayout channelContainer;
    private BalancePayView balancePayView;
    private PayChannelView channelPayView;
    /**
     * Pay type handed to the channel view when fillList runs; it defaults to 2.
     */
    private int payType = 2;
    private PayCenterViewController payFlow;
    private TextView accountView;
    private TextView moneyView;
    private TextView goodsView;
    private TextView balanceView;

    public PayHomeController(ViewControllerManager manager, PayCenterViewController payPage) {
        super(manager, payPage);
        this.payFlow = payPage;
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_home");
    }

    @Override
    protected int getLandscapeLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_home_land");
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void fillContent(ViewGroup body) {
        accountView = (TextView) body
                .findViewById(ResourceUtil.getViewId(activity, "bdp_paycenter_tv_current_account"));
        balanceView = (TextView) body
                .findViewById(ResourceUtil.getViewId(activity, "bdp_paycenter_tv_kubi_balance"));
        // The balance text is hidden when the content is filled.
        balanceView.setVisibility(View.GONE);
        goodsView = (TextView) body
                .findViewById(ResourceUtil.getViewId(activity, "bdp_paycenter_tv_goods_namenumber"));
        moneyView = (TextView) body
                .findViewById(ResourceUtil.getViewId(activity, "bdp_paycenter_tv_pay_money"));
    }


    @Override
    protected void fillFooter(ViewGroup footer) {
    }

    @Override
    protected void onContentReady() {
        setupContent();
        findViews();
    }

    private void setupContent() {
        // Formats the account template with the page's order title and colors from character 5 to
        // the end; for a 12-character result, the range passed is 5 to 12.
        final String template = ResourceUtil2.getString(activity, "bdp_paycenter_current_account");
        String curInfo = String.format(template, payFlow.getOrderTitle());
        PayErrorHandler.setColoredText(accountView, curInfo,
                ResourceUtil2.getColor2(activity, "bdp_color_account_name"), 5, curInfo.length());
    }

    private void findViews() {
        // Goods and money texts are filled only for a fixed account; otherwise they keep the
        // layout's text.
        if (payFlow.isFixedAccount()) {
            String goodsNumberStr = String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_goods_name"), payFlow.getBeanUnit());
            goodsView.setText(goodsNumberStr);

            String bdNumberStr = String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_money_number"), payFlow.getFormattedBeanAmount());
            // Like the account line, the money string is colored from character 5 to its end.
            PayErrorHandler.setColoredText(moneyView, bdNumberStr,
                    ResourceUtil2.getColor2(activity, "bdp_color_ff3300"), 5, bdNumberStr.length());
        }
    }

    @Override
    protected boolean hasCustomBack() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // hasCustomBack always returns true here, so back always shows the exit dialog and the
        // event is reported as handled.
        if (hasCustomBack()) {
            payFlow.showExitDialog();
            return true;
        }
        return false;
    }


    @Override
    public void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // balancePayView exists only after fillList, so the forward is skipped before then.
        if (balancePayView != null) {
            balancePayView.onEnterNewScreenOrientation();
        }
    }

    @Override
    public void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        if (balancePayView != null) {
            balancePayView.onExitOldScreenOrientation();
        }
    }

    @Override
    protected void fillList(ViewGroup body) {
        rootView2 = body;
        initBalancePay(body);
        initChannelPay(body);
    }

    private void initBalancePay(ViewGroup body) {
        balanceContainer = (LinearLayout) findChildView(body,
                "bdp_paycenter_layout_balance_pay");
        balancePayView = new BalancePayView(activity, payFlow.getPayController());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        balanceContainer.addView(balancePayView, lp);
    }

    private void initChannelPay(ViewGroup body) {
        channelContainer = (LinearLayout) findChildView(body,
                "bdp_paycenter_layout_channel_pay");
        channelPayView = new PayChannelView(activity);
        channelPayView.bind(payFlow.getStatusPoller(), payType);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        channelContainer.addView(channelPayView, lp);
    }

    @Override
    public void onPartOperation(int operation) {
        super.onPartOperation(operation);
        // There is nothing to update before fillList has built the channel view.
        if (rootView2 == null) {
            return;
        }
        switch (operation) {
            case 9998:
                break;
            case 9999:
                break;
            case 10001:
                // Re-renders the icon of each channel in the status poller's current list.
                for (PayChannel channel : payFlow.getStatusPoller().getChannelList()) {
                    channelPayView.updateChannelIcon(channel);
                }
                return;

        }
    }

    @Override
    public void onPartOperationUnCurrShowViewCtrl(int operation) {
        super.onPartOperationUnCurrShowViewCtrl(operation);
        // Applies the same handling while this controller is not on screen, so channel icons stay
        // current.
        onPartOperation(operation);
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public void onResume(boolean fromOtherViewController, Bundle params){
        super.onResume(fromOtherViewController, params);
    }

    private View findChildView(View root, String name) {
        // Resolves a view id name through ResourceUtil and searches below root.
        return root.findViewById(ResourceUtil.getViewId(activity, name));
    }

    /**
     * Takes effect on the channel view only if called before fillList, which reads payType once.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

}
