/*
 * Holds the data behind the amount screen, namely preset amounts in cents, their labels, lower and
 * upper limits, exchange rate and title, and creates a PayAmountController for each orientation.
 * setAmountRange has to be called before the first resume, otherwise prepareData shows a load
 * error and backs out. PayAmountController reads labels, limits and texts from here, saves its
 * selection here across orientation changes, and hands the chosen amount to payAmount, which
 * forwards it to the MoneySelectListener.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.List;

public class PayController extends PayCenterController {
    private String[] gameAmounts;
    private String payModeTitle;
    /**
     * Index and typed text saved by setPayMode; the index is 0 until first saved.
     */
    private int payModeId;
    private String payModeName;
    private long upperLimit;
    // 保存金额选项列表
    private List<Long> amountList;
    private long lowerLimit;

    private AccountInfo4 exchangeRate;// 兑换比例
    private MoneySelectListener callback;

    public PayController(ViewControllerManager controllerManager) {
        super(controllerManager);
    }

    /**
     * Landscape and portrait differ only in the landscape flag and list layout; both use the same
     * content layout.
     */
    @Override
    public OrientationViewController onCreateLandscapeViewController(
            ViewControllerManager controllerManager) {
        PayAmountController content = new PayAmountController(
                controllerManager, this);
        content.setLandscape(true);
        content.setListLayoutId(ResourceUtil.getLayoutId(getContext(),
                "bdp_paycenter_layout_paymode_name_other_land"));
        content.setContentLayoutId(ResourceUtil.getLayoutId(getContext(),
                "bdp_paycenter_paycontent_card_other"));
        return content;
    }

    @Override
    public OrientationViewController onCreatePortraitViewController(
            ViewControllerManager controllerManager) {
        PayAmountController content = new PayAmountController(
                controllerManager, this);
        content.setLandscape(false);
        content.setListLayoutId(ResourceUtil.getLayoutId(getContext(),
                "bdp_paycenter_layout_paymode_name_other"));
        content.setContentLayoutId(ResourceUtil.getLayoutId(getContext(),
                "bdp_paycenter_paycontent_card_other"));
        return content;
    }

    /*
     * 保存切换屏幕方向前选中的序号和输入的金额
     */
    public void setPayMode(int selectedMode, String customIndex) {
        this.payModeId = selectedMode;
        this.payModeName = customIndex;
    }

    public int initHandler() {
        return payModeId;
    }

    public String getPayModeName() {
        return payModeName;
    }

    /**
     * Without a callback nothing happens, not even the tag; otherwise the listener gets the amount
     * first and tag 92 is recorded after it.
     */
    public void payAmount(long cents) {
        if (callback != null) {
            callback.onMoneySelected(cents);
            TagRecorder
                    .onTag(getContext(), PerformanceTag.create(92));
        }
    }

    public void payAmountFloat(float amount) {
        payAmount(AmountConverter.toCents(amount));
    }

    @Override
    public void onResume(boolean firstTime, Bundle extra) {
        super.onResume(firstTime, extra);
        // Data is prepared only on the first resume; later resumes skip prepareData.
        if (firstTime) {
            prepareData();
        }
    }

    @Override
    protected void prepareData() {
        // A null list means setAmountRange was not called or was given null; the screen then
        // closes through onBackPressed after the load error.
        if (amountList != null) {

            refresh(null);
        } else {
            PayErrorHandler.showLoadError(getActivity());
            getViewControllerManager().onBackPressed();
        }
    }

    /**
     * 设置数据的选择回调函数
     */
    public void setCallback(MoneySelectListener callback) {
        this.callback = callback;
    }

    /**
     * 设置兑换比例
     */
    public void setExchangeRate(AccountInfo4 exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    /**
     * 获取兑换比例文本
     *
     */
    public String getExchangeRatioText() {
        // exchangeRate must be set first, or this throws on the null reference.
        return String.format(
                ResourceUtil2
                        .getString(getContext(), "bdp_paycenter_exchange_ratio"),
                exchangeRate.getRate(), exchangeRate.getRateText());
    }

    /**
     * 获取游戏可选的金额数组
     */
    public String[] getGameAmounts() {
        return gameAmounts;
    }

    /**
     * 判断金额超出了上限
     *
     * @param priceFloat
     *            单位是元
     */
    public boolean isAboveUpperLimit(float priceFloat) {
        // Compared in cents against upperLimit, which setAmountRange already ran through
        // normalizeAmount; lowerLimit is kept as given.
        return AmountConverter.toCents(priceFloat) > upperLimit;
    }

    /**
     * 获取金额上限文本
     */
    public String getUpperLimitText() {
        return AmountConverter.formatAmount(upperLimit);
    }

    /**
     * 判断金额低于了下限
     *
     * @param priceFloat
     *            单位是元
     */
    public boolean isBelowLowerLimit(float priceFloat) {
        return AmountConverter.toCents(priceFloat) < lowerLimit;
    }

    /**
     * 获取金额下限文本
     */
    public String getLowerLimitText() {
        return AmountConverter.formatAmount(lowerLimit);
    }

    public long getAmountAt(int position) {
        // A null list gives 0; otherwise position must be within the list, since List.get throws
        // for -1 or past the end.
        if (amountList == null) {
            return 0;
        }
        return amountList.get(position);
    }

    /**
     * 查找金额在列表中的序号位置
     *
     * @param priceFloat
     *            单位是元
     * @return 返回序号 没有返回-1
     */
    public int indexOfAmount(float priceFloat) {
        if (amountList == null) {
            return -1;
        }
        for (int i = 0; i < amountList.size(); i++) {
            // Exact equality on the converted value, first match wins; e.g. a typed amount
            // converting to 1000 against a list [500, 1000] returns 1.
            if (AmountConverter.toCents(priceFloat) == amountList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置金额列表数据
     *
     * @param amountArray
     *            充值金额，单位为分
     */
    public void setAmountRange(List<Long> amountArray, long lowerLimitCents,
            long upperLimitCents) {
        // The list is kept as passed and the labels are derived from it; PayAmountController uses
        // one index into both, reading labels from gameAmounts and amounts through getAmountAt.
        this.amountList = amountArray;
        gameAmounts = AmountConverter.toStringArray(amountArray);
        lowerLimit = lowerLimitCents;
        upperLimit = AmountConverter.normalizeAmount(upperLimitCents);
    }

    /**
     * 设置支付方式的头文本
     */
    public void setPayModeTitle(String title) {
        this.payModeTitle = title;
    }

    public String getPayModeTitle() {
        return payModeTitle;
    }

}
