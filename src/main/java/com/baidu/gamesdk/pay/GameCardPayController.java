/*
 * Shows the game-card page and turns its confirmation into a card order. doPay wires the page's
 * CardPayListener to submitPayment. submitPayment records the chosen card as selectedChannel, sets
 * the amounts and sends OrderRequester.payByCard. The answer ends the flow through startPayOrder.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

/**
 * 游戏卡支付控制器: 游戏卡页面(CardPayPage)选卡和面额, 输入卡号密码后提交订单
 */
public class GameCardPayController extends AbstractListPayChannel {

    private CardPayPage cardPayPage;

    @Override
    public void doPay() {
        cardPayPage = new CardPayPage(controllerManager);
        cardPayPage.setPayListener(new CardPayListener() {
            @Override
            public void onCardPay(ConfigParam<UserInfo2> card, long amount, String cardNumber,
                    String cardPassword) {
                submitPayment(card, amount, cardNumber, cardPassword);
            }
        });
        // 定额订单: 只列出面额够付订单金额的卡, 选定后先弹确认框
        cardPayPage.setBalanceMode(exchangeRate.isFixedAmount());
        // A free-amount order passes a balance of 0.
        cardPayPage.setBalance(exchangeRate.isFixedAmount() ? exchangeRate.getAmount() : 0L);
        cardPayPage.bind(channelList, exchangeRate);
        controllerManager.showNext(cardPayPage, null);
    }

    private void submitPayment(ConfigParam<UserInfo2> card, long money, String cardNumber,
            String cardPassword) {
        // For a fixed order the order amount stays as given and only the pay amount follows the
        // chosen value.
        if (!exchangeRate.isFixedAmount()) {
            exchangeRate.setAmount(money);
        }
        this.selectedChannel = card;
        exchangeRate.setPayAmount(money);
        cardPayPage.showLoadingTips();
        PayErrorHandler.logOrder(this.getClass(), exchangeRate);
        // A false return means nothing was sent, so loading is hidden and a submit error is shown
        // here instead of in the callback.
        if (!OrderRequester.payByCard(cardPayPage.getContext(), card, payCallback, payProcessor,
                channelChecker, exchangeRate, cardNumber, cardPassword,
                new ICallback<CashOrderResult4>() {
                    @Override
                    public void onCallback(int code, String msg, CashOrderResult4 result) {
                        cardPayPage.hideLoading();
                        // A recognized code ends the order either way: code 0 as success, any
                        // other as fail with the server message; the serial is empty when no
                        // result came back.
                        if (ErrorCodes.isValidCode(code)) {
                            startPayOrder(code == 0 ? PayStatus.success : PayStatus.fail, msg,
                                    result == null ? "" : result.getSerial());
                        } else {
                            PayErrorHandler.showRequestError(cardPayPage.getContext());
                        }
                    }
                })) {
            cardPayPage.hideLoading();
            PayErrorHandler.showSubmitError(cardPayPage.getContext());
        }
    }
}
