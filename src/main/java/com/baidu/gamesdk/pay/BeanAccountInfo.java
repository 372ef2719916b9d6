/*
 * Builds the pay-centre order summary from a PayOrderInfo. The bean balance is not part of the
 * order and is filled in later through setBeanBalance.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.PayOrderInfo;

/**
 * 收银台首页显示的订单信息: 金额(分)、是否定额、兑换比例、商品(单位)名称和百度币余额.
 */
public class BeanAccountInfo {
    private long amount;
    private boolean fixed;
    private String exchangeRatio;
    private String unit;
    private long beanBalance;

    public BeanAccountInfo(PayOrderInfo order) {
        this.amount = order.getTotalPriceCent();
        // An order counts as fixed only when its price is positive; for example, 600 cents is
        // fixed, while 0 leaves the amount to the player.
        this.fixed = amount > 0;
        this.exchangeRatio = String.valueOf(order.getRatio());
        this.unit = order.getProductName();
    }

    public long getAmount() {
        return amount;
    }

    public boolean isFixed() {
        return fixed;
    }

    public String getExchangeRatio() {
        return exchangeRatio;
    }

    public String getUnit() {
        return unit;
    }

    public long getBeanBalance() {
        return beanBalance;
    }

    public void setBeanBalance(long beanBalance) {
        this.beanBalance = beanBalance;
    }
}
