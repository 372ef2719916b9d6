/*
 * Controls the credit-card amount screen. setAmounts stores preset amounts in cents, their labels
 * and the allowed range. CreditAmountViewController queries these to build its presets, map typed
 * amounts onto them and validate input. A chosen amount is converted to cents and reported to the
 * MoneySelectListener. The selected preset and the typed text survive rotation through setMode,
 * initHandler and getPayModeLabel.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.List;

public class CreditPayController extends PayCenterController {
	private BankSupportDialog limitDialog;

	private List<Long> amounts;

	private MoneySelectListener amountListener;
	private AccountInfo4 payInfo;

	/**
	 * Preset index and typed amount text saved across rotation.
	 */
	private int payMode;
	private String payModeLabel;

	/**
	 * upperLimit is stored after convertLimit and lowerLimit as given. Both are compared against
	 * toCents of an amount.
	 */
	private long upperLimit;
	private long lowerLimit;
	private String[] amountLabels;

	public CreditPayController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	};

	@Override
	public OrientationViewController onCreateLandscapeViewController(ViewControllerManager controllerManager) {
		CreditAmountViewController controller = new CreditAmountViewController(controllerManager, this);
		controller.setSelectedIndex(1);
		controller.setLandscape(true);
		controller.setListLayoutId(ResourceUtil.getLayoutId(getContext(),
				"bdp_paycenter_layout_paymode_credit_land"));
		controller
				.setContentLayoutId(ResourceUtil
						.getLayoutId(getContext(), "bdp_paycenter_paycontent_card_other"));
		return controller;
	}

	@Override
	public OrientationViewController onCreatePortraitViewController(ViewControllerManager controllerManager) {
		CreditAmountViewController controller = new CreditAmountViewController(controllerManager, this);

		controller.setSelectedIndex(0);
		controller.setLandscape(false);
		controller.setListLayoutId(ResourceUtil.getLayoutId(getContext(),
				"bdp_paycenter_layout_paymode_credit"));
		controller
				.setContentLayoutId(ResourceUtil
						.getLayoutId(getContext(), "bdp_paycenter_paycontent_card_other"));
		return controller;
	}

	/**
	 * The second argument is the edit box's text, which getPayModeLabel returns later.
	 */
	public void setMode(int payMode, String resId) {
		this.payMode = payMode;
		this.payModeLabel = resId;
	}

	public int initHandler() {
		return payMode;
	}

	public String getPayModeLabel() {
		return payModeLabel;
	}

	/**
	 * 设置输入金额的监听
	 * 
	 * @param amountListener
	 */
	public void setAmountListener(MoneySelectListener amountListener) {
		this.amountListener = amountListener;
	}

	/**
	 * 当选择好金额后会把数据回调出来
	 * 
	 * @param amount
	 */
	public void notifyAmountSelected(long amount) {
		// Without a listener the amount is dropped.
		if (amountListener != null) {
			amountListener.onMoneySelected(amount);
		}
	}

	@Override
	protected void prepareData() {
		refresh(null);
	}

	public void setPayInfo(AccountInfo4 accountInfo) {
		this.payInfo = accountInfo;
	}

	// 获取汇率
	public String getExchangeRatioText() {
		// Requires setPayInfo to have been called first; payInfo supplies the ratio and the
		// currency name.
		return String.format(ResourceUtil2.getString(getContext(),
				"bdp_paycenter_exchange_ratio"), payInfo.getExchangeRatio(), payInfo.getCurrencyName());
	}

	public String[] getAmountLabels() {
		return amountLabels;
	}

	public boolean exceedsUpperLimit(float amount) {
		// Only a strictly greater amount fails, so an amount equal to the limit passes.
		return AmountConverter.toCents(amount) > upperLimit;
	}

	public String getUpperLimitText() {
		return AmountConverter.formatAmount(upperLimit);
	}

	public boolean belowLowerLimit(float amount) {
		// Only a strictly smaller amount fails, so the lower limit itself is allowed.
		return AmountConverter.toCents(amount) < lowerLimit;
	}

	public String getLowerLimitText() {
		return AmountConverter.formatAmount(lowerLimit);
	}

	public void selectAmount(float amount) {
		notifyAmountSelected(AmountConverter.toCents(amount));
	}

	/**
	 * With no presets this returns 0; an index out of range throws from List.get.
	 */
	public long getAmountAt(int index) {
		if (amounts == null) {
			return 0L;
		}
		return amounts.get(index);
	}

	/**
	 * Returns the first preset equal to the amount in cents, or -1. For example, presets [600,
	 * 3000] and a typed value whose toCents is 3000 give 1.
	 */
	public int indexOfAmount(float amount) {
		if (amounts == null) {
			return -1;
		}

		for (int i = 0; i < amounts.size(); i++) {
			if (AmountConverter.toCents(amount) == amounts.get(i)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Labels come from the same list, so label i and amount i describe the same preset.
	 */
	public void setAmounts(List<Long> amounts, long lowerLimit, long upperLimit) {
		this.amounts = amounts;
		amountLabels = AmountConverter.toAmountLabels(amounts);
		this.lowerLimit = lowerLimit;
		this.upperLimit = AmountConverter.convertLimit(upperLimit);
	}

	public void showLimitDialog(int tabIndex) {
		// Created once, so tabIndex values on later calls are ignored.
		if (limitDialog == null) {
			limitDialog = new BankSupportDialog(getActivity(), CardType.creditCard, tabIndex);
		}

		limitDialog.show();
	}

	@Override
	public void onResume(boolean hardTransition, Bundle payload) {
		super.onResume(hardTransition, payload);
		// Data reloads only on hard transitions.
		if (hardTransition) {
			prepareData();
		}
	}

	@Override
	public void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();
		if (limitDialog != null && limitDialog.isShowing()) {
			limitDialog.applyWidth();
		}
	}
}
