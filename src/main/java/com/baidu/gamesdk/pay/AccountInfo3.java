/*
 * Mutable holder for an account amount, stored as a numerator over a divisor in yuan, plus an
 * exchange ratio, type codes and the voucher and kudian lists. AmountConverter reads the
 * numerator, divisor and ratio to work out cents and coin cost.
 */
package com.baidu.gamesdk.pay;

import java.util.List;

/**
 * 帐户金额: 数值/除数 元(如 125/10 即 12.5 元), 以及兑换比例、金额类型和可用的代金券、酷点.
 */
public class AccountInfo3 {
    private long numerator;
    /**
     * Defaults to 1, so an amount set without a divisor is read as whole yuan. AmountConverter
     * divides by this value, so a divisor of 0 makes that BigDecimal division throw.
     */
    private int denominator = 1;
    /**
     * Defaults to 1, so the coin cost equals the amount in cents until a ratio is set.
     */
    private float ratio = 1f;
    private int amountType;
    private int balanceType;
    private List<Voucher> vouchers;
    private List<CashInfo> kudianList;
    private boolean voucherSupportFloat;
    private boolean kudianSupportFloat;

    public AccountInfo3() {
    }

    public long getNumerator() {
        return numerator;
    }

    public long getDenominator() {
        return denominator;
    }

    /**
     * 金额数值, 同 setValue
     */
    public void setAmount(long amount) {
        this.numerator = amount;
    }

    public void setValue(long value) {
        this.numerator = value;
    }

    /**
     * 金额除数, 同 setDivisor
     */
    public void setAmountFactor(int factor) {
        this.denominator = factor;
    }

    public void setDivisor(int divisor) {
        this.denominator = divisor;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setAmountType(int amountType) {
        this.amountType = amountType;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public void setVouchers(List<Voucher> vouchers) {
        this.vouchers = vouchers;
    }

    public void setKudianList(List<CashInfo> kudianList) {
        this.kudianList = kudianList;
    }

    public void setVoucherSupportFloat(boolean voucherSupportFloat) {
        this.voucherSupportFloat = voucherSupportFloat;
    }

    public void setKudianSupportFloat(boolean kudianSupportFloat) {
        this.kudianSupportFloat = kudianSupportFloat;
    }
}
