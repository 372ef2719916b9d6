/*
 * Starts a payment. Callers set the order and, optionally, product and channel details. start then
 * checks for an order, loads the user session and shows a PayCenterViewController filled with that
 * data. A missing order only shows a tip, while a missing session finishes the activity and shows
 * a tip.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;

import com.baidu.gamesdk.PayOrderInfo;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class PayFlowController {
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;
    private Activity activity;
    /**
     * Created lazily on the first start that passes both checks and reused after that, so setter
     * calls made later do not reach it.
     */
    private PayCenterViewController payPage;
    private UserSession session;
    private ViewControllerManager manager;
    private CallbackInfo productInfo;
    private PayOrderInfo order;
    private ActionDetail channelInfo;

    public PayFlowController(ViewControllerManager manager) {
        this.manager = manager;
        this.activity = manager.getActivity();
    }

    public void start() {
        // The order check runs before the login check, so a missing order never loads a session or
        // finishes the activity.
        if (!hasOrder()) {
            return;
        }
        if (!checkLogin()) {
            return;
        }
        showPayPage();
    }

    // Creates the pay page once and hands it everything collected for this payment
    private void ensurePayPage() {
        if (payPage == null) {
            payPage = new PayCenterViewController(manager);
            payPage.setSecondaryInfo(this.channelInfo);
            payPage.setUserInfo(this.productInfo);
            // The order is wrapped in a BeanAccountInfo and the session goes to
            // setOrderDescription; channel and product details are null if their setters were
            // never called.
            payPage.setAccountInfo(new BeanAccountInfo(this.order));
            payPage.setOrderDescription(this.session);
            payPage.setPaymentInfo(createPayParams());
        }
    }

    private PaymentInfo createPayParams() {
        // Returns a default-constructed PaymentInfo with nothing set from this flow.
        return new PaymentInfo();
    }

    private void showPayPage() {
        ensurePayPage();
        // Pushes the page onto the manager with null parameters.
        manager.showNext(payPage, null);
    }

    private boolean checkLogin() {
        loadSession();
        if (session != null) {
            return true;
        } else {
            // The activity is finished before the tip is shown, and the same activity is used as
            // the tip's context.
            activity.finish();
            PayErrorHandler.showTip(activity, "bdp_paycenter_tips_unlogin");
            return false;
        }
    }
    
    private void loadSession() {
        // Refreshed on each login check, so any session obtained earlier is replaced.
        this.session = OrderRequester.getUserSession(activity);
    }

    private boolean hasOrder() {
        if (this.order != null) {
            return true;
        } else {
            PayErrorHandler.showTip(activity, "bdp_paycenter_tips_un_order");
            return false;
        }
    }

    public void setOrder(PayOrderInfo order) {
        this.order = order;
    }

    public void setProductInfo(CallbackInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setChannelInfo(ActionDetail channelInfo) {
        this.channelInfo = channelInfo;
    }
}
