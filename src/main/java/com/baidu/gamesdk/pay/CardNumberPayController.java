/*
 * Runs a card-number payment. doPay builds a CardPayScreen, wires its order listener, sets the
 * minimum amount from exchangeRate and shows the screen through controllerManager. When the screen
 * reports an order, submitPayment records the amount and channel in the shared exchangeRate and
 * selectedChannel fields, shows a loading tip and calls OrderRequester.withdrawCard with an
 * ICallback. The callback hides the loading tip and routes code 0 to a success order. Codes
 * accepted by ErrorCodes.isValidCode go to a fail order, and any other code shows a request-error
 * tip.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

/**
 * 充值卡支付控制器
 * 
 */
public class CardNumberPayController extends AbstractListPayChannel {

    private CardPayScreen cardPayView;
    private CashOrderResult4 payResult;

    public CardNumberPayController() {
    }

    @Override
    public void doPay() {
        // A new screen is built on every doPay call, and the listener and settings below attach to
        // this instance only, so showCardPayView must run after it.
        cardPayView = new CardPayScreen(controllerManager);
        showCardPayView();
    }

    /**
     * 充值卡提交界面
     */
    private void showCardPayView() {
        cardPayView.setOrderCallback(new PayOrderListener() {
            @Override
            public void onOrderReady(ConfigParam<PayChannelInfo> channel, long money,
                    String account, String password) {
                Logger.debug(this.getClass(), "payChannel name :"
                        + channel.getDesc() + ",money cent :" + money);
                submitPayment(channel, account, password, money);
            }
        });
        // A fixed amount sets landscape to true and takes the minimum from exchangeRate. Otherwise
        // the minimum is 0, and any amount is accepted.
        cardPayView.setLandscape(exchangeRate.isFixedAmount());
        if (exchangeRate.isFixedAmount()) {
            if (isSilentMode()) {
                cardPayView.setMinAmount(exchangeRate.getAmount());
            } else {
                cardPayView.setMinAmount(exchangeRate.getAmount());
            }
        } else {
            cardPayView.setMinAmount(0L);
        }

        cardPayView.bindData(channelList, exchangeRate);
        controllerManager.showNext(cardPayView, null);
    }

    private void submitPayment(ConfigParam<PayChannelInfo> channel, String account,
            String password, long money) {
    	// Only a non-fixed order takes the entered money as its total. A fixed order keeps its
    	// preset amount, while payAmount is still overwritten below.
    	if(!exchangeRate.isFixedAmount()){
    		//设置总金额，单位分
            exchangeRate.setAmount(money);
    	}
        this.selectedChannel = channel;
        exchangeRate.setPayAmount(money);
        cardPayView.showLoadingTips();
        PayErrorHandler.logOrder(this.getClass(), exchangeRate);
        // A false return means the request was not sent, so loading is hidden and a submit error
        // is shown here. A true return leaves the cleanup to the callback.
        if (!OrderRequester.withdrawCard(cardPayView.getContext(),
                channel, payCallback, payProcessor, channelChecker,
                exchangeRate, account, password,
                new ICallback() {
                    @Override
                    public void onCallback(int code, String msg, Object data) {
                        handleResult(code, msg, (CashOrderResult4) data);
                    }

                    public void handleResult(int code, String msg, CashOrderResult4 object) {
                        cardPayView.hideLoading();
                        if (code == 0) {
                            payResult = object;
                            // msg is passed as the message, and the serial falls back to ""
                            // when no result came back.
                            startPayOrder(PayStatus.success, msg,
                                    payResult == null ? "" : payResult
                                            .getSerial());
                        } else if (ErrorCodes.isValidCode(code)) {
                            // Uses this attempt's result, if any; otherwise the serial is "".
                            startPayOrder(
                                    PayStatus.fail,
                                    msg,
                                    object == null ? "" : object
                                            .getSerial());
                        } else {
                        	PayErrorHandler.showRequestError(cardPayView.getContext());
                        }
                    }
                })) {
            cardPayView.hideLoading();
            PayErrorHandler.showSubmitError(cardPayView.getContext());
        }
    }
}
