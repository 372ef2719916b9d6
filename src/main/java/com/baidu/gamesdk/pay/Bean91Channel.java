/*
 * Runs a balance-backed payment in steps. doPay creates a fresh balance page and queries the
 * balance. If the balance covers the order, the page opens with an amount listener; otherwise a
 * tip dialog shows the balance. The chosen amount is written into exchangeRate, and dispatchPay
 * either opens a password dialog first, when balanceInfo.isEnabled() is true, or starts the
 * purchase at once. startPurchase sends a coupon request when no password is held and a password
 * request when one is, and hands the outcome to startPayOrder. All callbacks share balancePage,
 * balanceInfo, payPassword and findPwdUrl, so doPay must run before any of them.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.WebActivity;

public class Bean91Channel extends AbstractSingleChannelPay {

    private static final String CHANNEL_NAME = "Bean91";
    /**
     * Replaced on each doPay; every later step and callback goes through this instance.
     */
    private PayBalanceController balancePage;
    private AccountPayResult payResult;
    private PayDetail balanceInfo;
    /**
     * Cached after the first successful fetch; while it is empty, showFindPwdPage requests it.
     */
    private String findPwdUrl;
    /**
     * Null until the password dialog hands one over; startPurchase picks its request type by
     * whether this is null.
     */
    private String payPassword;

    public Bean91Channel() {
        super(CHANNEL_NAME);
    }

    @Override
    public void doPay() {
        this.balancePage = new PayBalanceController(controllerManager);
        queryBalance();
    }

    private void queryBalance() {
        ICallback getAccountCallback = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc,
                    final Object data) {
                handleBalanceResult(resultCode, resultDesc, (PayDetail) data);
            }

            public void handleBalanceResult(int resultCode, String resultDesc,
                    final PayDetail accountInfo) {
                // Loading was shown before the request, so it is hidden on every outcome.
                balancePage.hideLoading();
                // Success needs code 0 and non-null data; otherwise ErrorCodes.isValidCode decides
                // between the server message and a generic network error.
                if (resultCode == 0 && accountInfo != null) {
                    balanceInfo = accountInfo;
                    onBalanceLoaded();
                } else if (ErrorCodes.isValidCode(resultCode)) {
                    PayErrorHandler.showError(balancePage.getContext(), resultDesc);
                } else {
                    PayErrorHandler.showNetworkError(balancePage.getContext());
                }
            }
        };
        balancePage.showLoading(ResourceUtil2.getString(balancePage.getContext(),
                "bdp_paycenter_tips_query_balance"));
        // On a false return the loading is undone here and a request error is shown instead of
        // waiting for the callback.
        if (!OrderRequester.queryBalance(balancePage.getContext(),
                getAccountCallback)) {
            balancePage.hideLoading();
            PayErrorHandler.showRequestError(balancePage.getContext());
        }
    }

    private void onBalanceLoaded() {
        if (hasEnoughBalance()) {
            payWithBalance();
        } else {
            String coinName = ResourceUtil2.getString(
                    balancePage.getContext(),
                    "bdp_paycenter_91_bean");
            // Without a selector or a current controller the tip dialog is skipped and the flow
            // simply stops.
            PayCenterViewController controller = null;
            if (channelSelector != null) {
                controller = channelSelector.getCurrentController();
            }
            if (controller == null) {
                return;
            }
            controller.addOrientationListener(balancePage.getCallback());
            // The title format takes the coin name; the message format takes the coin name and
            // then the formatted balance.
            balancePage
                    .showTipDialog(
                            String.format(
                                    ResourceUtil2
                                            .getString(
                                                    balancePage.getContext(),
                                                    "bdp_paycenter_tip_bean_pay_title"),
                                    coinName),
                            String.format(
                                    ResourceUtil2
                                            .getString(
                                                    balancePage.getContext(),
                                                    "bdp_paycenter_tip_balance_can_not_pay"),
                                    coinName,
                                    AmountConverter.formatBalance(
                                            balanceInfo.getAmount())));
        }
    }

    /**
     * Both tests must pass, so a balance that converts to zero or fewer cents fails even when
     * isEnough accepts it.
     */
    private boolean hasEnoughBalance() {
        return AmountConverter.isEnough(balanceInfo.getAmount(),
                exchangeRate.getFixedAmount())
                && AmountConverter.toCents(balanceInfo.getAmount()) > 0;
    }

    private void payWithBalance() {
        // The listener is set before the page is shown, so the amount chosen on that page comes
        // back here.
        balancePage
                .setAmountListener(
                        new BalanceCallback() {

                            @Override
                            public void onBalanceReceived(
                                    final long payMoney) {
                                Logger.debug(getClass(),
                                        "money cent :" + payMoney);
                                // With a fixed amount, payMoney is ignored and the fixed amount is
                                // charged; otherwise payMoney becomes both the amount and the pay
                                // amount.
                                if (Bean91Channel.this.exchangeRate.isFixedAmount()) {
                                    Bean91Channel.this.exchangeRate
                                            .setPayAmount(Bean91Channel.this.exchangeRate
                                                    .getFixedAmount());
                                } else {
                                    Bean91Channel.this.exchangeRate
                                            .setAmount(payMoney);
                                    Bean91Channel.this.exchangeRate
                                            .setPayAmount(payMoney);
                                }
                                dispatchPay();
                            }

                        });
        final UserSession session = OrderRequester.getUserSession(balancePage.getContext());
        // Without a session, a not-logged-in toast shows and the balance page never opens.
        if (session == null) {
            Toast.makeText(
                    balancePage.getContext(),
                    ResourceUtil
                            .getStringId(balancePage.getContext(),
                                    "bdp_paycenter_tips_unlogin"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        balancePage.setPayTitle(session.resolveName());
        balancePage.setAccount(exchangeRate);
        balancePage.setBalance(balanceInfo.getAmount());
        // Pay type 1 here; KubiPayChannel uses 2.
        balancePage.setPayType(1);
        controllerManager.showNext(balancePage, null);
    }

    private void dispatchPay() {
        // Acts only while the selected channel is named "Bean91"; for any other name the amount is
        // dropped.
        if ("Bean91".equals(selectedChannel.getName())) {
            // When isEnabled() is true, the purchase starts later from the password dialog's
            // callback rather than here.
            if (balanceInfo.isEnabled()) {
                showFindPwdPage();
            } else {
                startPurchase();
            }
        }
    }

    private void startPurchase() {
        balancePage.showLoadingTips();
        PayErrorHandler.logOrder(getClass(), exchangeRate);
        ICallback purchaseCallback = new ICallback() {

            @Override
            public void onCallback(int resultCode,
                    String resultDesc, final Object data) {
                handlePurchaseResult(resultCode, resultDesc,
                        (AccountPayResult) data);
            }

            public void handlePurchaseResult(int resultCode, String resultDesc, final AccountPayResult result) {
                balancePage.hideLoading();
                if (resultCode == 0) {
                    // payResult changes only on success. On failure, the serial comes from this
                    // attempt's result if one is given, otherwise it is empty.
                    payResult = result;
                    // A success without result data reports an empty serial.
                    startPayOrder(PayStatus.success, resultDesc,
                            payResult != null ? payResult.getSerial()
                                    : "");
                } else if (ErrorCodes.isValidCode(resultCode)) {
                    startPayOrder(PayStatus.fail, resultDesc,
                            result != null ? result.getSerial()
                                    : "");
                } else {
                    // Codes that ErrorCodes rejects show a network error and never reach
                    // startPayOrder.
                    PayErrorHandler.showNetworkError(balancePage.getContext());
                }
            }
        };
        // Null payPassword selects payCoupon; a password handed over by the dialog selects
        // payWithPassword.
        boolean sent = payPassword == null
                ? OrderRequester.payCoupon(controllerManager.getActivity(), selectedChannel,
                        exchangeRate, payProcessor, channelChecker, purchaseCallback)
                : OrderRequester.payWithPassword(controllerManager.getActivity(), payPassword,
                        selectedChannel, exchangeRate, payProcessor, channelChecker, purchaseCallback);
        // A request that was not sent undoes the loading and shows a request error.
        if (!sent) {
            balancePage.hideLoading();
            PayErrorHandler.showRequestError(balancePage.getContext());
        }
    }

    private void showFindPwdPage() {
        balancePage.setPwdCallback(new FindPwdListener() {
            @Override
            public void onFindPwdClicked() {
                WebActivity.start(balancePage.getActivity(),
                        ResourceUtil2.getString(balancePage.getContext(), "bdp_account_login_find_pass"),
                        findPwdUrl);
            }

            // The dialog's pay button hands over the typed pay password, and the purchase
            // goes out with it. The find-password URL arrives through fetchFindPwdUrl.
            @Override
            public void onFindPwdUrl(String pwd) {
                payPassword = pwd;
                balancePage.dismissPwdDialog();
                startPurchase();
            }
        });
        // The dialog appears first; the find-password link is shown now if the URL is cached,
        // otherwise only after fetchFindPwdUrl succeeds.
        balancePage.showPwdDialog();
        if (TextUtils.isEmpty(findPwdUrl)) {
            fetchFindPwdUrl();
        } else {
            balancePage.showFindPwd();
        }
    }

    private void fetchFindPwdUrl() {
        ICallback findPwdCallback = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object data) {
                handleFindPwdUrl(resultCode, resultDesc, (String) data);
            }

            public void handleFindPwdUrl(int resultCode, String resultDesc, String url) {
                Logger.debug(getClass(), "getFindPwdUrl 91bean resultCode:" + resultCode
                        + ", url :" + url);
                // On a non-zero code the result is only logged, showFindPwd is not called and
                // findPwdUrl stays empty, so the next showFindPwdPage fetches again.
                if (resultCode == 0) {
                    findPwdUrl = url;
                    balancePage.showFindPwd();
                }
            }
        };
        OrderRequester.queryPayPassword(balancePage.getContext(),
                2, findPwdCallback);
    }
}
