/*
 * Runs a bank-card quick payment for either a credit card or a cash card, chosen by the
 * constructor's CardType. doPay settles the amount, either directly for fixed-amount orders or
 * through amountPage's picker. Then queryCards loads the bound cards and leads to the card page or
 * the bind dialog. In the dialog, the first send-code tap calls bindCard and later taps resend the
 * code. Confirm calls verifyCode, which needs the bindInfo kept from a bindCard answer that asked
 * for SMS confirmation. Every request shares amountPage's loading indicator, and isCashCard picks
 * one of a pair of request methods at each step.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.ICallback;

import java.util.List;

/**
 * 银行卡快捷支付: 快钱信用卡(QuickPay)和易宝储蓄卡(YiBaoCashCardPay).
 * 查询已绑定的卡: 有卡时在选卡页选卡(也可管理、解绑), 没有卡或使用其他卡时填写新卡;
 * 绑卡(或用已绑定的卡下单)后银行发送短信验证码, 验证通过即提交订单.
 * 信用卡和储蓄卡的请求相同, 接口号不同(储蓄卡为 378-383, 绑新卡时实名).
 */
public class BankCardQuickPay extends AbstractSingleChannelPay {

    /**
     * Fixed at construction; every request below branches on it through isCashCard.
     */
    private CardType cardType;
    /**
     * Created on each doPay and used even for fixed-amount orders, because every request shows and
     * hides loading through it.
     */
    private CreditPayController amountPage;
    /**
     * Set by showCards; unbindCard edits this page's card list, so unbinding is only reachable
     * once the card page exists.
     */
    private CreditCardController cardPage;
    private BankCardBindDialog bindDialog;
    /**
     * The bound card the dialog was opened for, or null for a new card; bindCard reads it to
     * choose between ordering on a bound card and binding a new one.
     */
    private StringTriple chosenCard;
    /**
     * Null until a bindCard answer asks for SMS confirmation; it decides whether send-code binds
     * or resends, and verifyCode refuses to run without it.
     */
    private CardBindInfo bindInfo;

    public BankCardQuickPay(CardType cardType) {
        // Any card type other than creditCard gets the cash-card channel name.
        super(cardType == CardType.creditCard ? PayConstants.ChannelNames.CREDIT_CARD
                : PayConstants.ChannelNames.YIBAO_CASH_CARD);
        this.cardType = cardType;
    }

    private boolean isCashCard() {
        return cardType == CardType.cashCard;
    }

    private Context context() {
        return controllerManager.getActivity();
    }

    @Override
    protected void doPay() {
        amountPage = new CreditPayController(controllerManager);
        // A fixed amount skips the amount page entirely and queries cards with the amount already
        // held in exchangeRate.
        if (exchangeRate.isFixedAmount()) {
            notifyPayResult();
            queryCards();
            return;
        }
        amountPage.setAmountListener(new MoneySelectListener() {
            @Override
            public void onMoneySelected(long money) {
                // Both the order amount and the pay amount take the picked value before the card
                // query starts.
                exchangeRate.setAmount(money);
                exchangeRate.setPayAmount(money);
                queryCards();
            }
        });
        amountPage.setPayInfo(exchangeRate);
        // The picker offers the channel's ids as choices, bounded by its min and max amounts.
        amountPage.setAmounts(selectedChannel.getIds(), selectedChannel.getMinAmount(),
                selectedChannel.getMaxAmount());
        controllerManager.showNext(amountPage, null);
    }

    /**
     * 请求没能发出时收起加载框并提示
     */
    private void checkSent(boolean sent) {
        // False means the request was never dispatched, so no callback will arrive to hide the
        // loading shown before it.
        if (!sent) {
            amountPage.hideLoading();
            PayErrorHandler.showSubmitError(context());
        }
    }

    /**
     * 请求的回调: 收起加载框, 成功时交给 onOk, 否则显示服务端拒绝的描述
     */
    private abstract class Answer<T> implements ICallback<T> {
        /**
         * Loading is hidden before either branch, so onOk and onRefused both run with it
         * dismissed; code 0 is the only success.
         */
        @Override
        public void onCallback(int code, String msg, T data) {
            amountPage.hideLoading();
            if (code == 0) {
                onOk(data);
            } else {
                onRefused(code, msg);
            }
        }

        protected abstract void onOk(T data);

        protected void onRefused(int code, String msg) {
            // Codes that ErrorCodes accepts come with a server message worth showing; any other
            // code falls back to a generic request error.
            if (ErrorCodes.isValidCode(code)) {
                ToastUtil.showShort(context(), msg);
            } else {
                PayErrorHandler.handleRequestError(context());
            }
        }
    }

    private void queryCards() {
        amountPage.showLoadingTips();
        ICallback<List<StringTriple>> callback = new Answer<List<StringTriple>>() {
            @Override
            protected void onOk(List<StringTriple> cards) {
                // An empty list skips the card page and opens the dialog in new-card mode.
                if (cards.isEmpty()) {
                    showBindDialog(null);
                } else {
                    showCards(cards);
                }
            }
        };
        // Cash cards use the retry variant of the query, with the same callback for both card
        // types.
        checkSent(isCashCard() ? OrderRequester.queryBankCardsRetry(context(), selectedChannel, callback)
                : OrderRequester.queryBankCards(context(), selectedChannel, callback));
    }

    /**
     * 选卡页: 选定的卡下单, "使用其他银行卡"填写新卡, 管理银行卡时解绑
     */
    private void showCards(List<StringTriple> cards) {
        cardPage = new CreditCardController(controllerManager);
        cardPage.setCards(cards);
        cardPage.setAmount(exchangeRate.getAmount());
        // Both branches end in the bind dialog: a picked card places the order on that card, while
        // cancel (use another card) opens the dialog for a new card.
        cardPage.setSelectListener(new CardSelectListener() {
            @Override
            public void onSelect(StringTriple selectedCard) {
                showBindDialog(selectedCard);
            }

            @Override
            public void onCancel() {
                showBindDialog(null);
            }
        });
        cardPage.setCardListener(new CardChangeListener() {
            @Override
            public void onCardSelected(StringTriple card) {
                // This listener is the unbind path from card management, not the card chosen for
                // payment.
                unbindCard(card);
            }
        });
        cardPage.setCallback(new CreditCardController.CardCallback() {
            @Override
            public void onCardsEmpty() {
                // 卡都解绑了: 填写新卡
                cardPage.cancelSelection();
            }

            @Override
            public void onBackRequested() {
                controllerManager.onBackPressed();
            }
        });
        controllerManager.showNext(cardPage, null);
    }

    private void unbindCard(final StringTriple card) {
        amountPage.showLoadingTips();
        ICallback<Void> callback = new Answer<Void>() {
            @Override
            protected void onOk(Void data) {
                // The card is removed locally only after the server confirms, then
                // handleEmptyCards is called for the possibly empty list.
                cardPage.getCards().remove(card);
                cardPage.handleEmptyCards();
            }

            @Override
            protected void onRefused(int code, String msg) {
                // Replaces the toast from Answer: any refusal, whatever its code, shows the page's
                // own remove-failed message.
                cardPage.showRemoveFailed();
            }
        };
        checkSent(isCashCard() ? OrderRequester.retryUnbindCard(context(), selectedChannel, card, callback)
                : OrderRequester.unbindCard(context(), selectedChannel, card, callback));
    }

    /**
     * card 为已绑定的卡, null 为新卡
     */
    private void showBindDialog(StringTriple card) {
        // Each dialog starts a fresh flow; dropping the previous bindInfo makes the first
        // send-code tap bind again instead of resending.
        chosenCard = card;
        bindInfo = null;
        // The boolean tells the dialog whether it is collecting a new card (card == null).
        bindDialog = new BankCardBindDialog(context(), card == null, new BankCardBindDialog.Listener() {
            @Override
            public void onSendCode(String cardNo, String phone) {
                if (bindInfo == null) {
                    bindCard(cardNo, phone);
                } else {
                    resendCode();
                }
            }

            @Override
            public void onConfirm(String code) {
                verifyCode(code);
            }
        });
        bindDialog.show();
    }

    /**
     * 绑卡(已绑定的卡直接下单), 银行随后发送短信验证码
     */
    private void bindCard(String cardNo, String phone) {
        amountPage.showLoadingTips();
        ICallback<CardBindInfo> callback = new Answer<CardBindInfo>() {
            @Override
            protected void onOk(CardBindInfo info) {
                // With SMS confirmation the answer is kept for resending and verifying; without it
                // the order is already placed and goes straight to the submit status with its
                // serial.
                if (info.isSmsConfirm()) {
                    bindInfo = info;
                    PayErrorHandler.showToast(context(), "bdp_account_bind_phone_verifycode_get");
                } else {
                    bindDialog.dismiss();
                    startPayOrder(PayStatus.submit, "", info.getCashOrderSerial());
                }
            }
        };
        boolean sent;
        // For a bound card the cardNo and phone typed in the dialog are not sent; the request is
        // built from chosenCard.
        if (chosenCard != null) {
            sent = isCashCard() ? OrderRequester.confirmBindCard(context(), selectedChannel, chosenCard, payCallback,
                    payProcessor, channelChecker, exchangeRate, callback)
                    : OrderRequester.bindCard(context(), selectedChannel, chosenCard, payCallback,
                    payProcessor, channelChecker, exchangeRate, callback);
        } else if (isCashCard()) {
            // 按 CardBindRequest 的参数顺序: 卡号, 手机号, 身份证号, 姓名
            sent = OrderRequester.bindRealName(context(), selectedChannel, cardNo, phone, "", "", payCallback,
                    payProcessor, channelChecker, exchangeRate, callback);
        } else {
            // 按 CardBindRequest 的参数顺序: 卡号, 有效期, CVV2, 手机号
            sent = OrderRequester.bindBankCard(context(), selectedChannel, cardNo, "", "", phone, payCallback,
                    payProcessor, channelChecker, exchangeRate, callback);
        }
        checkSent(sent);
    }

    private void resendCode() {
        amountPage.showLoadingTips();
        ICallback<Void> callback = new Answer<Void>() {
            @Override
            protected void onOk(Void data) {
                PayErrorHandler.showToast(context(), "bdp_account_bind_phone_verifycode_get");
            }
        };
        // Resending reuses bindInfo from the first bind, and onSendCode only reaches here once it
        // is set.
        checkSent(isCashCard() ? OrderRequester.resendSmsCode(context(), bindInfo, selectedChannel, exchangeRate, callback)
                : OrderRequester.sendSmsCode(context(), bindInfo, selectedChannel, exchangeRate, callback));
    }

    /**
     * 验证码通过即提交订单, 支付结果以查单为准
     */
    private void verifyCode(String validateCode) {
        // Confirming before any code was requested shows a code error and sends nothing.
        if (bindInfo == null) {
            PayErrorHandler.showToast(context(), "bdp_vercode_error");
            return;
        }
        amountPage.showLoadingTips();
        ICallback<Void> callback = new Answer<Void>() {
            @Override
            protected void onOk(Void data) {
                bindDialog.dismiss();
                // The serial comes from the stored bind answer, because the verify answer carries
                // no data.
                startPayOrder(PayStatus.submit, "", bindInfo.getCashOrderSerial());
            }
        };
        checkSent(isCashCard() ? OrderRequester.resendVerifySmsCode(context(), selectedChannel, payCallback, bindInfo,
                validateCode, payProcessor, channelChecker, exchangeRate, callback)
                : OrderRequester.verifySmsCode(context(), selectedChannel, payCallback, bindInfo,
                validateCode, payProcessor, channelChecker, exchangeRate, callback));
    }
}
