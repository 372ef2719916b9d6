/*
 * Static helpers built on BigDecimal. They convert money between yuan and cents, cap amounts at
 * the single-payment limit, compare a balance against a coin cost, and format cents as trimmed
 * yuan text. Many methods are one-line aliases that give the same result as another.
 */
package com.baidu.gamesdk.pay;

import java.math.BigDecimal;
import java.util.List;

/**
 * 金额换算和格式化. 金额(long)的单位是分, 界面上输入和显示的单位是元.
 */
public class AmountConverter {
    /**
     * 单笔支付金额的上限(分)
     */
    private static final long MAX_AMOUNT = Integer.MAX_VALUE;

    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * 元(浮点)转分, 四舍五入
     */
    public static long toCents(float yuan) {
        // Going through Float.toString uses the printed digits instead of the float's binary
        // value. For example, 12.345f becomes "12.345", times 100 is 1234.5, and rounding half up
        // gives 1235.
        return new BigDecimal(Float.toString(yuan)).multiply(HUNDRED)
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * 余额换算成分: 数值/除数 元
     */
    public static long toCents(AccountInfo3 balance) {
        // Rounds down. A balance of 1/3 yuan becomes 100/3 = 33 cents, and 125/10 yuan gives
        // 12500/10 = 1250 cents.
        return BigDecimal.valueOf(balance.getNumerator()).multiply(HUNDRED)
                .divide(BigDecimal.valueOf(balance.getDenominator()), 0, BigDecimal.ROUND_DOWN).longValue();
    }

    public static long getBalance(AccountInfo3 balance) {
        return toCents(balance);
    }

    /**
     * 元(双精度)转分, 四舍五入
     */
    public static long convert(double yuan) {
        return new BigDecimal(Double.toString(yuan)).multiply(HUNDRED)
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    public static long toScaledAmount(double yuan) {
        return convert(yuan);
    }

    /**
     * 取整数部分
     */
    public static long toLong(double value) {
        return (long) value;
    }

    /**
     * 金额上限: 未给出(&lt;=0)或超过单笔上限时取单笔上限
     */
    public static long normalizeAmount(long cents) {
        // Zero and negatives mean no limit was given, so they map to the cap, as does anything
        // above Integer.MAX_VALUE cents. For example, -1 and 3000000000 both give 2147483647.
        return cents <= 0 || cents > MAX_AMOUNT ? MAX_AMOUNT : cents;
    }

    public static long convertLimit(long cents) {
        return normalizeAmount(cents);
    }

    public static long convertAmount(long cents) {
        return normalizeAmount(cents);
    }

    /**
     * 输入金额(元)超过单笔上限
     */
    public static boolean exceedsMaxAmount(float yuan) {
        return toCents(yuan) > MAX_AMOUNT;
    }

    /**
     * 输入金额(元)不是有效的支付金额: 不大于0或超过单笔上限
     */
    public static boolean isInvalidAmount(float yuan) {
        // For example, 0 gives true, 10.5 gives false, and 30000000 yuan (3000000000 cents) gives
        // true.
        return yuan <= 0 || exceedsMaxAmount(yuan);
    }

    /**
     * 支付金额(分)按余额的兑换比例折算成币数(分)
     */
    public static long getCoinCost(AccountInfo3 balance, long cents) {
        // The ratio also goes through Float.toString. For example, ratio 1.5 and 999 cents give
        // 1498.5, which rounds half up to 1499.
        return new BigDecimal(Float.toString(balance.getRatio())).multiply(BigDecimal.valueOf(cents))
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /**
     * 余额够不够支付指定金额(分)
     */
    public static boolean isEnough(AccountInfo3 balance, long cents) {
        return toCents(balance) >= getCoinCost(balance, cents);
    }

    /**
     * 分转成元的文本, 去掉末尾的0, 如 1250 为 "12.5", 1200 为 "12"
     */
    public static String formatAmount(long cents) {
        BigDecimal yuan = BigDecimal.valueOf(cents, 2);
        // toPlainString is needed because stripping 12.00 leaves 1.2E+1, which toString would
        // print in exponent form. Zero is returned directly as "0".
        return yuan.signum() == 0 ? "0" : yuan.stripTrailingZeros().toPlainString();
    }

    public static String formatMoney(long cents) {
        return formatAmount(cents);
    }

    public static String formatCoin(long cents) {
        return formatAmount(cents);
    }

    public static String formatBalance(AccountInfo3 balance) {
        return formatAmount(toCents(balance));
    }

    /**
     * 个数(如百度币数)的文本
     */
    public static String formatCount(long count) {
        return String.valueOf(count);
    }

    /**
     * 金额列表(分)转成显示文本(元)
     */
    public static String[] toStringArray(List<Long> amounts) {
        String[] labels = new String[amounts.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = formatAmount(amounts.get(i));
        }
        return labels;
    }

    public static String[] toLabels(List<Long> amounts) {
        return toStringArray(amounts);
    }

    public static String[] toMoneyLabels(List<Long> amounts) {
        return toStringArray(amounts);
    }

    public static String[] toAmountLabels(List<Long> amounts) {
        return toStringArray(amounts);
    }

    public static Double multiply(Double a, Double b) {
        // Building from toString keeps the printed decimal digits, so 0.1 * 3.0 gives 0.3 rather
        // than 0.30000000000000004. A null argument throws.
        return new BigDecimal(a.toString()).multiply(new BigDecimal(b.toString())).doubleValue();
    }

    public static Double subtract(Double a, Double b) {
        return new BigDecimal(a.toString()).subtract(new BigDecimal(b.toString())).doubleValue();
    }

    /**
     * 当前支付信息里的金额
     */
    public static long getAmount(PaymentInfo paymentInfo) {
        return paymentInfo.getAmount();
    }

    /**
     * 支付信息的金额与给定金额之差
     */
    public static long difference(PaymentInfo paymentInfo, long amount) {
        return getAmount(paymentInfo) - amount;
    }
}
