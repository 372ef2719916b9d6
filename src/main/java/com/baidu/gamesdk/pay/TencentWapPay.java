/*
 * Pays through the channel named CHANNEL_NAME by requesting a jump URL and opening it in a web
 * view. doPay creates a PayController. With a fixed amount it requests the order at once;
 * otherwise it shows the amount selector, whose callback writes the chosen amount into
 * exchangeRate first. A successful order stores jumpResult and opens the page only if the selected
 * channel has this name. The page's result code goes to handleResult, which either starts polling
 * for code 1000 or hands off to startPayOrder.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

public class TencentWapPay extends AbstractSingleChannelPay {
    private static final String CHANNEL_NAME = "TencentWap";

    private CashJumpResult2 jumpResult;

    private PayController payController;

    public TencentWapPay() {
        super(CHANNEL_NAME);
    }

    @Override
    public void doPay() {
        // Created anew on every doPay; requestOrder and the selector both use it, so it must exist
        // before either runs.
        payController = new PayController(controllerManager);

        if (exchangeRate.isAmountFixed()) {
            startFixedPay();
        } else {
            startSelectPay();
        }
    }

    private void startFixedPay() {
        notifyPayResult();
        requestOrder();
    }

    private void startSelectPay() {
        showAmountSelector();
    }

    private void showAmountSelector() {
        payController.setCallback(new MoneySelectListener() {
            @Override
            public void onMoneySelected(long money) {
                Logger.log(getClass(), "onPayMoney ." + money);

                // Amount and adjusted amount get the same value before the order is requested.
                exchangeRate.setAmount(money);
                exchangeRate.setAdjustedAmount(money);

                requestOrder();
            }
        });

        payController.setAmountRange(selectedChannel.getIds(), selectedChannel.getMinAmount(), selectedChannel.getMaxAmount());
        payController.setExchangeRate(exchangeRate);
        payController.setPayModeTitle(channelList.getName());
        controllerManager.showNext(payController, null);
    }

    private void requestOrder() {
        payController.showLoadingTips();

        PayErrorHandler.logPayStart(getClass(), exchangeRate);

        boolean cashRequested = OrderRequester.requestCashJumpV2(payController.getContext(),
                selectedChannel, payCallback, payProcessor, channelChecker, exchangeRate, new ICallback() {
                    @Override
                    public void onCallback(int action, String msg, Object extra) {
                        onOrderResult(action, msg, (CashJumpResult2) extra);
                    }

                    public void onOrderResult(int resultCode, String msg, CashJumpResult2 jr) {
                        payController.hideLoading();

                        if (resultCode == 0) {
                            jumpResult = jr;
                            openWebPayIfTencentWap();
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            // Code 0 maps to fail in toPayStatus. The serial comes from jumpResult
                            // as stored by an earlier success in this object, or is empty when
                            // there was none.
                            handleResult(0, msg, jumpResult == null ? "" : jumpResult.getCashOrderSerial());
                        } else {
                            PayErrorHandler.showUnknownError(payController.getContext());
                        }
                    }
                });

        if (!cashRequested) {
            payController.hideLoading();
            PayErrorHandler.showRequestError(payController.getContext());
        }
    }

    private void openWebPayIfTencentWap() {
        // If the selected channel has another name, nothing more happens after a successful order.
        if (CHANNEL_NAME.equals(selectedChannel.getName())) {
            openWebPayPage();
        }
    }

    private void openWebPayPage() {
        PayWebViewController pc = new PayWebViewController(controllerManager);
        pc.setInitialUrl(jumpResult.getJumpUrl());
        pc.setResultListener(new PageCallback() {
            @Override
            public void onResult(int resultCode, String extra) {
                handleResult(resultCode, extra, jumpResult == null ? "" : jumpResult.getCashOrderSerial());
            }
        });
        controllerManager.showNext(pc, null);
    }

    /**
     * 1 gives success and 0 gives fail; 1000 and every other code give submit.
     */
    protected PayStatus toPayStatus(int resultCode) {
        switch (resultCode) {
            case 1:
                return PayStatus.success;

            case 0:
                return PayStatus.fail;

            case 1000:
                return PayStatus.submit;

            default:
                return PayStatus.submit;
        }
    }

    protected void handleResult(int resultCode, String extra, String cashOrderSerial) {
        // 设置支付状态
        PayStatus payStatus = toPayStatus(resultCode);

        // Code 1000 (submit) starts a PayResultPage that polls for the final status and reports
        // the started payment with the channel URL; every other code goes straight to
        // startPayOrder.
        if(resultCode == 1000) {
            currentOrderTask = new PayResultPage(controllerManager, payStatus,
                    exchangeRate, channelList, selectedChannel.getViewType(),
                    extra, cashOrderSerial);
            currentOrderTask.startPolling();

            onPayStarted(payStatus, extra, selectedChannel.getUrl());
        } else {
            super.startPayOrder(payStatus, extra, cashOrderSerial);
        }
    }
}
