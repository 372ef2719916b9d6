/*
 * Pays by bank card through the UnionPay plugin for the BankCard channel. doPay creates a
 * PayController. A fixed amount calls notifyPayResult and then queryBankCard at once, while a free
 * amount first shows the amount selection view, whose listener stores the amount and calls
 * queryBankCard. queryBankCard asks the server for a payment parameter, keeps the whole result in
 * cardResponse and hands the parameter string to UnionPayManager. The plugin's status then becomes
 * a startPayOrder call carrying the cash order serial taken from cardResponse.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;

public class BankCardChannel extends AbstractSingleChannelPay {

    private static final String CHANNEL_NAME = "BankCard";
    private PayController payView = null;
    /**
     * Set only when a parameter request succeeds; its serial tags the order when the plugin
     * reports back, and a later failed request leaves the earlier value in place.
     */
    private PayParameterResult cardResponse = null;

    public BankCardChannel() {
        super(CHANNEL_NAME);
    }

    @Override
    public void doPay() {
        payView = new PayController(controllerManager);

        TagRecorder.onTag(payView.getContext(), PerformanceTag.create(82));
        if (exchangeRate.isFixedAmount()) {
            startFixPay();
        } else {
            showPayMoneySelect();
        }
    }

    private void startFixPay() {
        notifyPayResult();
        queryBankCard();
    }

    private void showPayMoneySelect() {
        showPayMoneyView();
    }

    private void queryBankCard() {
        payView.showLoadingTips();
        PayErrorHandler.recordRequest(BankCardChannel.this.getClass(), exchangeRate);
        // The result code and parameter decide the next step, and a false return means the request
        // never started.
        boolean startSuc = OrderRequester.requestPayParameter(controllerManager.getActivity(),
                selectedChannel, payCallback, payProcessor, channelChecker,
                exchangeRate, new ICallback() {

                    @Override
                    public void onCallback(final int resultCode,
                            final String resultDesc, final Object returnVal) {
                        handleResult(resultCode, resultDesc,
                                (PayParameterResult) returnVal);
                    }

                    public void handleResult(final int resultCode,
                            final String resultDesc,
                            final PayParameterResult returnVal) {
                        payView.hideLoading();
                        // Success needs code 0, a result and a non-empty parameter; a code-0 reply
                        // without the parameter is judged by ErrorCodes like any other code.
                        if (resultCode == 0
                                && returnVal != null
                                && !TextUtils.isEmpty(returnVal.getParameter())) {
                            cardResponse = returnVal;
                            performUnionPay(returnVal.getParameter());
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            startPayOrder(
                                    PayStatus.fail,
                                    resultDesc,
                                    returnVal == null ? "" : returnVal
                                            .getCashOrderSerial());
                        } else {
                            PayErrorHandler.handleRequestError(payView.getContext());
                        }
                    }

                });

        // Loading was shown before the request, so a request that never starts hides it here and
        // reports a start failure.
        if (!startSuc) {
            payView.hideLoading();
            PayErrorHandler.handleStartFailure(payView.getContext());
        }
    }

    private void showPayMoneyView() {
        TagRecorder.onTag(payView.getContext(), PerformanceTag.create(89));

        payView.setCallback(new MoneySelectListener() {

            @Override
            public void onMoneySelected(final long money) {
                // Amount and pay amount both take the chosen value unchanged, in the unit the view
                // reports, which the log line labels as cents.
                exchangeRate.setAmount(money);
                exchangeRate.setPayAmount(money);
                Logger.debug(getClass(), "money cent :" + money);
                queryBankCard();
            }

        });
        payView.setAmountRange(selectedChannel.getIds(),
                selectedChannel.getMinAmount(),
                selectedChannel.getMaxAmount());
        payView.setExchangeRate(exchangeRate);
        payView.setPayModeTitle(channelList.getName());

        controllerManager.showNext(payView, null);
    }

    private void performUnionPay(final String tn) {

        // The plugin starts only if the selected channel's name is BankCard; otherwise the call
        // does nothing and the order is not ended.
        if ("BankCard".equals(selectedChannel.getName())) {
            UnionPayManager.pay(payView.getActivity(), tn,
                    new ResultCallback<String>() {

                        @Override
                        protected void onResult(final PayStatus status,
                                final String result) {
                            startPayOrder(
                                    status,
                                    result,
                                    cardResponse == null ? "" : cardResponse
                                            .getCashOrderSerial());
                        }
                    });
            // Called right after the plugin is launched, before its result arrives.
            returnSubmitCancel();
        }
    }
}
