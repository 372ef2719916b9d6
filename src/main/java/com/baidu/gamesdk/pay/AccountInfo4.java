/*
 * The cashier's working order, built from a PayOrderInfo and a currency name. It copies the order
 * serial, product name, CP uid, ratio and fixed price, then tracks the amount the user picked and
 * the amount actually paid. A fixed price above zero makes the order fixed. Several getters are
 * plain aliases that return the same field.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.PayOrderInfo;

/**
 * 收银台当前的订单: 游戏的订单信息(订单号、商品名、定额金额、兑换比例)、游戏币名称,
 * 以及本次选择和实际支付的金额(分).
 */
public class AccountInfo4 {
    private String cooperatorOrderSerial;
    private String merchandiseName;
    private String cpUid;
    /**
     * 兑换比例: 1元可兑换的游戏币数
     */
    private int ratio;
    /**
     * 游戏币名称
     */
    private String currencyName;
    /**
     * 定额订单的金额, 0表示不定额
     */
    private long fixedAmount;
    /**
     * 用户选择的金额
     */
    private long amount;
    /**
     * 本次实际支付的金额, 作为 TotalAmount 提交
     */
    private long payAmount;
    private String token;
    private long result;

    public AccountInfo4(PayOrderInfo order, String currencyName) {
        this.cooperatorOrderSerial = order.getCooperatorOrderSerial();
        this.merchandiseName = order.getProductName();
        this.cpUid = order.getCpUid();
        this.ratio = order.getRatio();
        this.currencyName = currencyName;
        this.fixedAmount = order.getTotalPriceCent();
        // Both amounts start at the fixed price. For an order without a fixed price that is 0
        // until setAmount and setPayAmount supply the chosen values.
        this.amount = fixedAmount;
        this.payAmount = fixedAmount;
    }

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    public String getMerchandiseName() {
        return merchandiseName;
    }

    public String getCpUid() {
        return cpUid;
    }

    public int getCpRate() {
        return ratio;
    }

    /**
     * Returns the paid amount, not the selected one, so it follows setPayAmount and
     * setAdjustedAmount.
     */
    public long getTotalAmount() {
        return payAmount;
    }

    public boolean isFixedAmount() {
        return fixedAmount > 0;
    }

    public boolean isFixPay() {
        return isFixedAmount();
    }

    public boolean isAmountFixed() {
        return isFixedAmount();
    }

    public long getFixedAmount() {
        return fixedAmount;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPayAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public void setAdjustedAmount(long payAmount) {
        this.payAmount = payAmount;
    }

    public int getRatio() {
        return ratio;
    }

    public int getExchangeRatio() {
        return ratio;
    }

    public int getRate() {
        return ratio;
    }

    public String getName() {
        return currencyName;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getRateText() {
        return currencyName;
    }

    /**
     * 到账内容: 定额订单为商品名, 否则为支付金额折算的游戏币数加游戏币名称
     */
    public String getSummary() {
        if (isFixedAmount()) {
            return merchandiseName;
        }
        // payAmount is in cents and ratio is coins per yuan. For example, 1250 cents at ratio 10
        // gives 1250*10/100 = 125, followed by the currency name. Long division drops fractions,
        // so 5 cents at ratio 10 gives 0.
        return payAmount * ratio / 100 + currencyName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 支付流程结束时记录的结果(超时秒数或默认结果)
     */
    public void postResult(long result) {
        this.result = result;
    }

    /**
     * 默认结果: 本次支付的金额
     */
    public long getDefaultResult() {
        return payAmount;
    }
}
