/*
 * Runs a balance-backed payment in the same steps as Bean91Channel, without a password stage.
 * doPay creates a balance page and queries the balance through queryKudian, keeping the
 * AccountInfo3 result. Enough balance opens the page with an amount listener; otherwise a tip
 * dialog shows the balance. The chosen amount is written into exchangeRate, and dispatchPay sends
 * a payStandard request whose outcome goes to startPayOrder. Analytics tags record whether the
 * request went out and when a network-type failure occurs.
 */
package com.baidu.gamesdk.pay;

import android.widget.Toast;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;

public class KubiPayChannel extends AbstractSingleChannelPay {

    private static final String CHANNEL_NAME = "Kubi";
    /**
     * Replaced on each doPay; all later steps and callbacks use this instance.
     */
    private PayBalanceController balancePage;
    private AccountInfo3 balanceInfo;
    private AccountPayResult payResult;

    public KubiPayChannel() {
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
                handleBalanceResult(resultCode, resultDesc, (AccountInfo3) data);
            }

            public void handleBalanceResult(int resultCode, String resultDesc,
                    final AccountInfo3 accountInfo) {
                // Loading was shown before the request, so it is hidden on every outcome.
                balancePage.hideLoading();
                // Success needs code 0 and non-null data; other codes go to the server message or
                // a network error, as ErrorCodes.isValidCode decides.
                if (resultCode == 0 && accountInfo != null) {
                    balanceInfo = accountInfo;
                    onBalanceLoaded();
                } else if (ErrorCodes.isValidCode(resultCode)) {
                    PayErrorHandler.showError(
                            balancePage.getContext(), resultDesc);
                } else {
                    PayErrorHandler.showNetworkError(balancePage.getContext());
                }
            }
        };
        balancePage.showLoading(ResourceUtil2.getString(balancePage.getContext(), "bdp_paycenter_tips_query_balance"));
        // On a false return the loading is undone here and a request error is shown instead of
        // waiting for the callback.
        if (!OrderRequester.queryKudian(balancePage.getContext(),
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
                    "bdp_paycenter_ku_coin");
            // Without a selector or a current controller the tip dialog is skipped and the flow
            // stops.
            PayCenterViewController controller = null;
            if (channelSelector != null) {
                controller = channelSelector.getCurrentController();
            }
            if (controller == null) {
                return;
            }
            controller.addOrientationListener(balancePage.getCallback());
            balancePage.showTipDialog(
                    String.format(
                            ResourceUtil2.getString(balancePage.getContext(),
                                    "bdp_paycenter_tip_bean_pay_title"), coinName),
                    String.format(
                            ResourceUtil2.getString(balancePage.getContext(),
                                    "bdp_paycenter_tip_balance_can_not_pay"),
                            coinName, AmountConverter.formatBalance(balanceInfo)));
        }
    }

    /**
     * A balance that converts to zero or fewer cents fails even when isEnough accepts it.
     */
    private boolean hasEnoughBalance() {
        return AmountConverter.isEnough(balanceInfo,
                exchangeRate.getFixedAmount())
                && AmountConverter.toCents(balanceInfo) > 0;
    }

    private void payWithBalance() {
        balancePage
                .setAmountListener(new BalanceCallback() {
                    @Override
                    public void onBalanceReceived(final long payMoney) {
                        Logger.debug(getClass(), "onPayMoney ."
                                + payMoney);
                        // With a fixed amount, payMoney is ignored and the fixed amount is
                        // charged; otherwise payMoney fills both amount fields.
                        if (KubiPayChannel.this.exchangeRate.isFixedAmount()) {
                            KubiPayChannel.this.exchangeRate
                                    .setPayAmount(KubiPayChannel.this.exchangeRate
                                            .getFixedAmount());
                        } else {
                            KubiPayChannel.this.exchangeRate
                                    .setAmount(payMoney);
                            KubiPayChannel.this.exchangeRate
                                    .setPayAmount(payMoney);
                        }
                        dispatchPay();
                    }
                });
        final UserSession session = OrderRequester.getUserSession(balancePage.getContext());
        // Without a session, a not-logged-in toast shows and the balance page never opens.
        if (session == null) {
            Toast.makeText(balancePage.getContext(), ResourceUtil
                    .getStringId(balancePage.getContext(),
                            "bdp_paycenter_tips_unlogin"),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        balancePage.setPayTitle(session.resolveName());
        balancePage.setAccount(exchangeRate);
        balancePage.setBalance(balanceInfo);
        // Pay type 2 here; Bean91Channel uses 1.
        balancePage.setPayType(2);
        controllerManager.showNext(balancePage, null);
    }

    private void dispatchPay() {
        // Acts only while the selected channel is named "Kubi"; otherwise the amount is dropped.
        if ("Kubi".equals(selectedChannel.getName())) {
            balancePage.showLoadingTips();
            PayErrorHandler.logOrder(getClass(), exchangeRate);
            ICallback purchaseCallback = new ICallback() {
                @Override
                public void onCallback(int resultCode, String resultDesc,
                        final Object data) {
                    handlePurchaseResult(resultCode, resultDesc,
                            (AccountPayResult) data);
                }

                public void handlePurchaseResult(int resultCode,
                        String resultDesc,
                        final AccountPayResult result) {
                    balancePage.hideLoading();
                    // payResult changes only on success; a success without data reports an empty
                    // serial.
                    if (resultCode == 0) {
                        payResult = result;
                        startPayOrder(PayStatus.success, resultDesc, payResult != null ? payResult.getSerial() : "");
                    } else if (ErrorCodes.isValidCode(resultCode)) {
                        // The failure serial comes from this attempt's result, if any, otherwise
                        // it is empty.
                        startPayOrder(PayStatus.fail, resultDesc, result != null ? result.getSerial() : "");
                    } else {
                        PayErrorHandler.showNetworkError(balancePage.getContext());
                        // Only this failure branch records a tag, id 224 with state false; the
                        // other failures record none.
                        TagRecorder.onTag(balancePage.getContext(), StartupPerformanceTag.create(224).setState(false));
                    }
                }
            };
            // Tag 223 with state true is recorded as soon as the request goes out, before any
            // result arrives.
            if (!OrderRequester.payStandard(controllerManager.getActivity(), selectedChannel, exchangeRate,payProcessor,channelChecker,purchaseCallback)) {
                balancePage.hideLoading();
                PayErrorHandler.showRequestError(balancePage.getContext());
            } else {
                TagRecorder.onTag(balancePage.getContext(), StartupPerformanceTag.create(223).setState(true));
            }
        }
    }
}
