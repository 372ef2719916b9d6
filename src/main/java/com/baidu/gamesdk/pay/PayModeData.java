package com.baidu.gamesdk.pay;

import java.util.List;

/**
 * 固定金额支付方式的数据：订单金额、百度豆余额、代金券与库点列表及当前选择。
 * 支付方式：0 无，1 豆，2 代金券，3 豆+代金券，4 库点，5 豆+库点。
 * 支付状态：1 豆足够，2 豆需补差，3 代金券足够，4 代金券需补差，5 豆+代金券，6 库点足够，7 库点需补差，8 豆+库点，0 无。
 */
public class PayModeData {
    private long payAmount;
    private long beanBalance;
    private List<Voucher> vouchers;
    private List<CashInfo> kudians;
    private boolean voucherCombinable;
    private boolean kudianCombinable;
    private Voucher voucher;
    private CashInfo kudian;
    private int payMode;
    private boolean modeSelected;

    public PayModeData(long payAmount, long beanBalance, List<Voucher> vouchers, List<CashInfo> kudians,
                       boolean voucherCombinable, boolean kudianCombinable) {
        this.payAmount = payAmount;
        this.beanBalance = beanBalance;
        this.vouchers = vouchers;
        this.kudians = kudians;
        this.voucherCombinable = voucherCombinable;
        this.kudianCombinable = kudianCombinable;
    }

    public long getPayCenter() {
        return payAmount;
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    public CashInfo getKudian() {
        return kudian;
    }

    public void setKudian(CashInfo kudian) {
        this.kudian = kudian;
    }

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public List<CashInfo> getKudians() {
        return kudians;
    }

    /**
     * 默认选中能补足豆余额差额的最小一张。
     */
    public long getVoucherSelection() {
        return payAmount - beanBalance;
    }

    public long getKudianSelection() {
        return payAmount - beanBalance;
    }

    public boolean canCombineVoucher() {
        return voucherCombinable;
    }

    public boolean canCombineKudian() {
        return kudianCombinable;
    }

    public int getSelectedMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public boolean isModeSelected() {
        return modeSelected;
    }

    public void setModeSelected(boolean modeSelected) {
        this.modeSelected = modeSelected;
    }

    public boolean hasBean() {
        return beanBalance > 0;
    }

    public boolean hasVoucher() {
        return vouchers != null && !vouchers.isEmpty();
    }

    public boolean hasKudian() {
        return kudians != null && !kudians.isEmpty();
    }

    private long voucherAmount() {
        return voucher == null ? 0 : AmountConverter.toLong(voucher.getAmount());
    }

    private long kudianAmount() {
        return kudian == null ? 0 : AmountConverter.toLong(kudian.getAmount());
    }

    public boolean isBeanEnough() {
        return beanBalance >= payAmount;
    }

    public boolean isVoucherEnough() {
        return voucherAmount() >= payAmount;
    }

    public boolean isKudianEnough() {
        return kudianAmount() >= payAmount;
    }

    public boolean isBeanVoucherEnough() {
        return voucherCombinable && beanBalance + voucherAmount() >= payAmount;
    }

    public boolean isBeanKudianEnough() {
        return kudianCombinable && beanBalance + kudianAmount() >= payAmount;
    }

    public boolean preferBeanToVoucher() {
        return beanBalance >= voucherAmount();
    }

    public boolean preferBeanToKudian() {
        return beanBalance >= kudianAmount();
    }

    public boolean preferVoucherToKudian() {
        return voucherAmount() >= kudianAmount();
    }

    public int getPayState() {
        switch (payMode) {
            case 1:
                return isBeanEnough() ? 1 : 2;
            case 2:
                return isVoucherEnough() ? 3 : 4;
            case 3:
                return 5;
            case 4:
                return isKudianEnough() ? 6 : 7;
            case 5:
                return 8;
            default:
                return 0;
        }
    }

    public long getPayAmount() {
        return payAmount;
    }

    public String getPayAmountText() {
        return AmountConverter.formatAmount(payAmount);
    }

    public String getBeanAddAmount() {
        return AmountConverter.formatAmount(payAmount - beanBalance);
    }

    public String getVoucherAddAmount() {
        return AmountConverter.formatAmount(payAmount - voucherAmount());
    }

    public String getKudianAddAmount() {
        return AmountConverter.formatAmount(payAmount - kudianAmount());
    }
}
