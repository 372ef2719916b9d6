/*
 * Holds the checkout amount and whether a payment mode is chosen, both readable only through
 * getters.
 */
package com.baidu.gamesdk.pay;

/**
 * 收银台当前的支付信息: 已选的支付方式和其金额(分).
 */
public class PaymentInfo {
    private long amount;
    private boolean paymentMode;

    public long getAmount() {
        return amount;
    }

    /**
     * 是否已选定支付方式
     */
    public boolean hasPaymentMode() {
        return paymentMode;
    }
}
