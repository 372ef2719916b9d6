/*
 * Controls the pay center screen: it builds the landscape or portrait home controller, choosing
 * the fixed-account or plain account layout from the account info. The first resume records a tag,
 * creates the pay and channel controllers and loads channels, while later resumes resume the pay
 * flow and dispatch ACTION_CLOSE. prepareData refreshes and starts a PayFlowCenter once, and
 * onDestory releases it and clears the held order, account and payment data. Other code sets that
 * data here and reads formatted amounts back, and orientation changes are relayed to registered
 * listeners and the password dialog.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.ArrayList;
import java.util.List;

public class PayCenterViewController extends PayCenterController {
    /**
     * Action codes passed to onPartOperation; FixAccountView.restoreDropdown compares against
     * ACTION_REFRESH.
     */
    public static final int ACTION_REFRESH = 9999;
    public static final int ACTION_CLOSE = 9998;

    public static final int RESULT_OK = 10000;
    public static final int RESULT_CANCEL = 10001;
    private UserSession orderDescription;
    private ActionDetail merchantInfo;
    private ActionDetail secondaryInfo;
    private PaymentInfo paymentInfo;
    private BeanAccountInfo accountInfo;
    private CallbackInfo userInfo;
    private boolean landscape = false;
    private PayFlowCenter payFlowCenter;
    private PayController payController;
    private PayChannelController statusPoller;
    private List<OrientationListener> listeners;

    private PayPwdDialog dialog2;
    /**
     * Read by isFirstPayMode, isOtherPayMode and isSpecialMode; starts at 1, which counts as a
     * first pay mode.
     */
    private int payMode = 1;
    private boolean suspended = false;
    private ViewControllerManager viewControllerManager;


    public PayCenterViewController(ViewControllerManager viewControllerHolder) {
        super(viewControllerHolder);
        viewControllerManager = viewControllerHolder;
    }

    @Override
    public OrientationViewController onCreateLandscapeViewController(ViewControllerManager viewControllerHolder) {
        PayHomeController vc = new PayHomeController(viewControllerHolder, this);
        vc.setLandscape(true);
        // isFixedAccount is false while accountInfo is null, so the plain layout is used until
        // account info has been set.
        vc.setListLayoutId(ResourceUtil.getLayoutId(getContext(), isFixedAccount() ? "bdp_paycenter_layout_accountinfo_fix_landscape" : "bdp_paycenter_layout_accountinfo_nofix_landscape"));
        vc.setContentLayoutId(ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_paymode_layout_first"));
        // Landscape uses pay type 3, portrait pay type 2.
        vc.setPayType(3);
        return vc;
    }

    @Override
    public OrientationViewController onCreatePortraitViewController(ViewControllerManager viewControllerHolder) {
        PayHomeController vc = new PayHomeController(viewControllerHolder, this);
        vc.setLandscape(false);
        vc.setListLayoutId(ResourceUtil.getLayoutId(getContext(), isFixedAccount() ? "bdp_paycenter_layout_accountinfo_fix" : "bdp_paycenter_layout_accountinfo_nofix"));
        vc.setContentLayoutId(ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_paymode_layout_first"));
        vc.setPayType(2);
        return vc;
    }

    @Override
    public void onResume(boolean firstShow, Bundle savedState) {
        super.onResume(firstShow, savedState);
        // One-time setup; the channel controller receives this controller and starts loading
        // channels at once.
        if (firstShow) {
            TagRecorder.onTag(getContext(), PerformanceTag.create(76));
            payController = new PayController(viewControllerManager);
            statusPoller = new PayChannelController(this);
            statusPoller.loadChannels();
        } else {
            if (payFlowCenter != null) {
                payFlowCenter.resume();
            }
            // Every later resume resumes an existing flow and then sends ACTION_CLOSE through
            // dispatchAction.
            dispatchAction(ACTION_CLOSE);
        }
    }

    public void dispatchAction(int actionType) {
        onPartOperation(actionType);
    }

    public void initHandler() {
        prepareData();
    }

    @Override
    protected void prepareData() {
        // The cast picks the refresh overload that takes an Object.
        refresh((Object) null);

        // Created once per controller; later calls only refresh.
        if (payFlowCenter == null) {
            payFlowCenter = new PayFlowCenter();
            payFlowCenter.start(this);
        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (payFlowCenter != null) {
            Logger.d(getClass(), "onDestory mPayFlowCenter " + payFlowCenter);
            payFlowCenter.release();
            // Nulled after release so a later prepareData builds and starts a fresh flow.
            payFlowCenter = null;
        }
        accountInfo = null;
        userInfo = null;
        secondaryInfo = null;
        orderDescription = null;
        paymentInfo = null;
        statusPoller.reset();
    }

    public void handlePayEvent(PayChannel channel) {
        payFlowCenter.handlePayEvent(channel);
    }

    @Override
    public void onLoadCompleted() {
        // Reloads channels after each completed load.
        statusPoller.loadChannels();
    }

    public long getBalance() {
        return payFlowCenter.getBalance();
    }

    public boolean isFixedAccount() {
        // Returns false while account info is null.
        return accountInfo == null ? false : accountInfo.isFixed();
    }

    public boolean hasPaymentMode() {
        return paymentInfo.hasPaymentMode();
    }

    public PayChannelController getStatusPoller() {
        return statusPoller;
    }

    public PayController getPayController() {
        return payController;
    }

    public PayFlowCenter getPayFlowCenter() {
        return payFlowCenter;
    }

    public ActionDetail getMerchantInfo() {
        return merchantInfo;
    }

    public void setMerchantInfo(ActionDetail merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public String getOrderTitle() {
        return orderDescription.resolveName();
    }

    public String getFormattedBalance() {
        return AmountConverter.formatAmount(AmountConverter.getAmount(paymentInfo));
    }

    public String getBeanUnit() {
        return accountInfo.getUnit();
    }

    public String getFormattedBeanAmount() {
        return AmountConverter.formatAmount(getBeanAmount());
    }

    public String getFormattedDifference() {
        return AmountConverter.formatCount(getAbsoluteDifference());
    }

    /**
     * Absolute value, so the formatted difference has no sign whichever side is larger.
     */
    private long getAbsoluteDifference() {
        return Math.abs(AmountConverter.difference(getPaymentInfo(), getBeanAmount()));
    }

    private long getBeanAmount() {
        return accountInfo.getAmount();
    }

    public BeanAccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getExchangeRateText() {
        return String.format(ResourceUtil2.getString(getContext(), "bdp_paycenter_baidubean_exchange_ratio_unit"), accountInfo.getExchangeRatio(), accountInfo.getUnit());
    }

    public long getBalanceAmount() {
        return AmountConverter.getAmount(paymentInfo);
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public boolean isFirstPayMode() {
        // Modes 1, 3 and 4 count as first; isOtherPayMode below is its exact complement.
        return payMode == 1 || payMode == 3 || payMode == 4;
    }

    public boolean isOtherPayMode() {
        return payMode != 1 && payMode != 3 && payMode != 4;
    }

    public boolean isSpecialMode() {
        return payMode == 4;
    }

    public void setLandscape(boolean isLandscape) {
        landscape = isLandscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setAccountInfo(BeanAccountInfo info) {
        accountInfo = info;
    }

    public void setUserInfo(CallbackInfo info) {
        userInfo = info;
    }

    public CallbackInfo getUserInfo() {
        return userInfo;
    }

    public void setSecondaryInfo(ActionDetail info) {
        secondaryInfo = info;
    }

    public ActionDetail getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setOrderDescription(UserSession description) {
        orderDescription = description;
    }

    @Override
    public void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Listeners are told before the password dialog reapplies its width, which happens only
        // while it is showing.
        if (listeners != null) {
            for (OrientationListener l : listeners) {
                l.onOrientationChanged();
            }
        }
        if (dialog2 != null && dialog2.isShowing()) {
            dialog2.applyWidth();
        }
    }

    public void addOrientationListener(OrientationListener listener) {
        // The list is created lazily even for a null listener; nulls are not stored, and adding
        // the same listener twice notifies it twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void removeOrientationListener(OrientationListener listener) {
        if (listeners == null || listener == null) {
            return;
        }
        // Removes one matching entry; absent listeners are ignored.
        listeners.remove(listener);
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean handleEvent(ChangeListener message) {
        if (isSuspended()) {
        }
        // Returns true in every case.
        return true;
    }


    public interface OrientationListener {
        void onOrientationChanged();
    }

}
