/*
 * Pays through the Mo9Credit channel. A fixed amount goes straight to requestCardPay. Otherwise a
 * CardPayController page lets the user pick an amount, and its MoneySelectListener writes the
 * amount into exchangeRate before making the same request. A successful requestPayJump result is
 * stored in payResult. When the selected channel is named Mo9Credit, that result opens a
 * PayWebViewController at its jump URL, and the page's result comes back through onPayResult.
 * onPayResult maps codes to a PayStatus, sends 1000 to a polling PayResultPage, and sends every
 * other code to startPayOrder.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

/**
 * Mo9Credit 支付
 * 
 */
public class Mo9CreditPayController extends AbstractSingleChannelPay {

    private static final String CHANNEL_NAME = "Mo9Credit";

    private CardPayController cardPayController;
    private PayJumpResult payResult;
    
    public Mo9CreditPayController() {
        super(CHANNEL_NAME);
    }

    @Override
    public void doPay() {
    	// Created on every doPay. Both paths use it for loading tips and context, even when its
    	// page is never shown.
    	cardPayController = new CardPayController(controllerManager);
        if (exchangeRate.isFixedAmount()) {
            payWithAccount();
        } else {
            startAmountSelection();
        }
    }
    
    private void payWithAccount() {
        // notifyPayResult is called before the request only on the fixed-amount path.
        this.notifyPayResult();
        requestCardPay();
    }

    private void startAmountSelection() {
        showAmountSelectView();
    }

    private void requestCardPay() {
        cardPayController.showLoadingTips();
        PayErrorHandler.logOrder(this.getClass(), exchangeRate);
        // A false return means nothing was sent, so loading is hidden and a submit error is shown
        // here rather than in the callback.
        if (!OrderRequester.requestPayJump(cardPayController.getContext(),
                selectedChannel, payCallback, payProcessor, channelChecker,
                exchangeRate, new ICallback(){
                    @Override
                    public void onCallback(int code, String msg, Object data) {
                        handleResult(code, msg, (PayJumpResult)data);
                    }
                    
                    public void handleResult(int code, String msg, PayJumpResult result) {
                        cardPayController.hideLoading();
                        if (code == 0) {
                            payResult = result;
                            proceedIfMo9Channel();
                        } else if (ErrorCodes.isValidCode(code)) {
                            // Code 0 maps to fail. payResult comes from an earlier success, so the
                            // serial is "" on a first-attempt failure. msg is passed as the message
                            // text.
                            onPayResult(0, msg, payResult == null ? ""
                                    : payResult.getCashOrderSerial());
                        } else {
                            PayErrorHandler.showRequestError(cardPayController.getContext());
                        }
                    }
                })) {
            cardPayController.hideLoading();
            PayErrorHandler.showSubmitError(cardPayController.getContext());
        }
    }

    private void showAmountSelectView() {
        cardPayController.setAmountCallback(new MoneySelectListener() {

            @Override
            public void onMoneySelected(long money) {
                Logger.debug(this.getClass(), "onPayMoney ." + money);
                exchangeRate.setAmount(money);
                exchangeRate.setPayAmount(money);
                requestCardPay();
            }
        });
        cardPayController.setAccount(exchangeRate);
        // Amounts come from the channel's ids list. The maximum is converted inside
        // setAmountRange, while the minimum is kept as passed.
        cardPayController.setAmountRange(
                selectedChannel.getIds(), selectedChannel.getMinAmount(), selectedChannel.getMaxAmount());
        controllerManager.showNext(cardPayController, null);
    }

    private void proceedIfMo9Channel() {
         // For any other channel name, the flow stops once the jump result is stored: no page
         // opens and no result is reported.
         if (CHANNEL_NAME.equals(selectedChannel.getName())) {
        	showCardInfoPage();
        }
    }

    private void showCardInfoPage() {
        PayWebViewController webController = new PayWebViewController(
                controllerManager);
        // payResult is set here, because this runs only after a code 0 result has been stored.
        webController.setInitialUrl(payResult.getJumpUrl());
        webController.setResultListener(new PageCallback() {
            @Override
            public void onResult(int resultCode, String data) {
                // data is passed on as the message argument.
                Mo9CreditPayController.this.onPayResult(resultCode, data,
                        payResult == null ? "" : payResult.getCashOrderSerial());
            }
        });
        controllerManager.showNext(webController, null);
    }
    
    
    protected PayStatus toPayStatus(int code) {
        switch (code) {
        case 1:
            return PayStatus.success;
        case 0:
            return PayStatus.fail;
        case 1000:
            return PayStatus.submit;
        // Any unlisted code is treated as submitted, the same as 1000.
        default:
            return PayStatus.submit;
        }
    }
    
    protected void onPayResult(int code, String message, String serial) {
        PayStatus status = this.toPayStatus(code);
        // Only 1000 starts polling. An unlisted code such as 7 also maps to submit but goes to
        // startPayOrder instead.
        if (code == 1000) {
        	currentOrderTask = new PayResultPage(controllerManager, status,
        			exchangeRate, channelList, selectedChannel.getViewType(), message, serial);
        	currentOrderTask.startPolling();
            onPayStarted(status, message,selectedChannel.getUrl());
        } else {
            super.startPayOrder(status, message, serial);
        }
    }

 
}
