/*
 * View for choosing a bound credit card before paying. fillList shows the formatted amount and
 * loads the controller's cards into the chooser. onContentReady wires three controls: the limit
 * button; the pay button, which passes the chosen card to selectCard; and the other-card row,
 * which cancels the selection. The footer's card-manage button opens the management dialog, and
 * ACTION_SELECT_CARD from the controller reloads the card list. On rotation the chosen index is
 * kept in the controller.
 */
package com.baidu.gamesdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.BankCardChooseLayout;

public class CreditCardViewController extends PayCenterDetailController {
	private BankCardChooseLayout cardChooseLayout;
	private Button cardManageButton;
	private Button supportBankButton;
	private Button payButton;
	private RelativeLayout otherCardLayout;
	private TextView payMoneyText;

	private Button landCardManageButton;
	private TextView landOutMoneyTip;

	private CreditCardController payController;

	/**
	 * Tab index for the bank-limit dialog, set by the controller for each orientation.
	 */
	private int selectedIndex;

	public CreditCardViewController(ViewControllerManager controllerManager, CreditCardController controller) {
		super(controllerManager, controller);
		payController = controller;
		setContentLayoutId(ResourceUtil.getLayoutId(activity, "bdp_paycenter_paycontent_credit_choose"));
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Opens the controller's card-management dialog; both footer manage buttons call this.
	 */
	protected void findViews() {
		payController.showManageDialog();
	}

	@Override
	protected void onContentReady() {
		supportBankButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableClickBriefly(v);
				payController.showLimitDialog(selectedIndex);
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableClickBriefly(v);
				StringTriple chosenCard = cardChooseLayout.getSelectedCard();

				// With no card chosen the click does nothing.
				if (chosenCard == null) {
					return;
				}

				payController.selectCard(chosenCard);
			}
		});

		otherCardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableClickBriefly(v);
				// Choosing another card ends this screen through the listener's onCancel.
				payController.cancelSelection();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void onPrepare() {
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void fillContent(ViewGroup root) {
		supportBankButton = (Button) root.findViewById(ResourceUtil.getId(activity, "btn_support_bank"));
	}

	@Override
	protected void fillList(ViewGroup root) {
		payMoneyText = (TextView) root.findViewById(ResourceUtil.getId(activity, "txt_pay_money"));
		cardChooseLayout = (BankCardChooseLayout) root.findViewById(ResourceUtil.getId(activity, "cccl_choose"));
		payButton = (Button) root.findViewById(ResourceUtil.getId(activity, "btn_pay"));
		otherCardLayout = (RelativeLayout) root.findViewById(ResourceUtil.getId(activity, "txt_other_card"));
		// The amount text comes already formatted from the controller.
		payMoneyText.setText(activity.getString(ResourceUtil.getStringId(activity, "bdp_paycenter_credit_pay_money"),
				payController.getAmountText()));
		cardChooseLayout.setBankCards(payController.getCards());

	}

	@Override
	protected void fillFooter(ViewGroup footer) {
		// In landscape the content manage button is made INVISIBLE, which keeps its space, and the
		// landscape button is wired instead. The over-limit tip gets the formatted limit but stays
		// hidden.
		if (isLandscape()) {
			landOutMoneyTip = (TextView) footer.findViewById(ResourceUtil.getId(activity, "txt_layout_land_out_money_tip"));

			landCardManageButton = (Button) footer.findViewById(ResourceUtil.getId(activity, "btn_layout_land_card_manage"));
			cardManageButton = (Button) footer.findViewById(ResourceUtil.getId(activity, "btn_content_card_manage"));
			landOutMoneyTip
					.setText(activity.getString(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_big_tips"), setupContent()));
			landOutMoneyTip.setVisibility(View.GONE);
			cardManageButton.setVisibility(View.INVISIBLE);
			landCardManageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					findViews();
				}
			});

		} else {
			cardManageButton = (Button) footer.findViewById(ResourceUtil.getId(activity, "btn_content_card_manage"));
			cardManageButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					findViews();
				}
			});
		}
	}

	@Override
	public void onPartOperation(int operation) {
		super.onPartOperation(operation);

		// Rebinds the chooser to the controller's current card list, as signalled from onResume or
		// handleEmptyCards.
		if (operation == CreditCardController.ACTION_SELECT_CARD) {
			cardChooseLayout.setBankCards(payController.getCards());
		}
	}

	@Override
	public void onPartOperationUnCurrShowViewCtrl(int operation) {
		super.onPartOperationUnCurrShowViewCtrl(operation);
	}

	@Override
	protected int getLayoutRes() {
		return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
	}

	@Override
	protected int getLandscapeLayoutRes() {
		return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
	}

	protected String setupContent() {
		// The limit was already converted by setLimit and is only formatted here.
		return AmountConverter.formatAmount(payController.getLimit());
	}

	@Override
	public void onEnterNewScreenOrientation() {
		super.onEnterNewScreenOrientation();
		// Restores the card index saved on exit.
		cardChooseLayout.selectIndex(payController.initHandler());
	}

	@Override
	public void onExitOldScreenOrientation() {
		super.onExitOldScreenOrientation();
		// Saves the chosen card index for the other orientation's view.
		payController.setSelectedIndex(cardChooseLayout.getSelectedIndex());
	}

}
