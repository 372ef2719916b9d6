/*
 * Controls the credit-card choosing screen. It holds the bound cards, the pay amount and the
 * limit, builds a CreditCardViewController for each orientation, and owns the bank-limit and
 * card-management dialogs. The view calls selectCard or cancelSelection, which report to the
 * CardSelectListener and then go back one screen. onResume reloads data on a hard transition.
 * Otherwise it goes back when no cards remain, or refreshes the manage dialog and signals
 * ACTION_SELECT_CARD so the view rebinds the card list.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.List;

public class CreditCardController extends PayCenterController {
    /**
     * 更换银行卡
     */
	public static final int ACTION_SELECT_CARD = 888;

	public static final int ACTION_OTHER_CARD = 889;
	private List<StringTriple> cards;
	private BankCardManageDialog manageDialog;
	private BankSupportDialog limitDialog;
	/**
	 * Card index kept across rotation: the view saves it on exit and reads it back through
	 * initHandler.
	 */
	private int selectedIndex = 0;
	private CardSelectListener selectListener;
	private CardChangeListener cardListener;
	private CardCallback callback;
	private long amount;
	/**
	 * Stored after convertLimit, so getLimit returns the converted value, not the one passed in.
	 */
	private long limit;

	public CreditCardController(ViewControllerManager viewControllerManager) {
		super(viewControllerManager);
	};

	@Override
	public OrientationViewController onCreateLandscapeViewController(ViewControllerManager controllerManager) {
		CreditCardViewController controller = new CreditCardViewController(controllerManager, this);
		// Tab index the view later passes to showLimitDialog: 1 in landscape, 0 in portrait.
		controller.setSelectedIndex(1);
		controller.setLandscape(true);
		controller.setListLayoutId(ResourceUtil.getLayoutId(getContext(),
                "bdp_paycenter_layout_paymode_credit_land"));
		return controller;
	}

	@Override
	public OrientationViewController onCreatePortraitViewController(ViewControllerManager controllerManager) {
		CreditCardViewController controller = new CreditCardViewController(controllerManager, this);

		controller.setSelectedIndex(0);
		controller.setLandscape(false);
		controller.setListLayoutId(ResourceUtil.getLayoutId(getContext(),
                "bdp_paycenter_layout_paymode_credit"));
		return controller;
	}

	@Override
	public void onResume(boolean hardTransition, Bundle payload) {
		super.onResume(hardTransition, payload);
		if (hardTransition) {
			prepareData();
		} else {
			// On a soft return with no cards, the callback asks to go back. Otherwise the open
			// dialog and the view are refreshed with the current list.
			if (cards == null || cards.size() == 0) {
				if (callback != null) {
					callback.onBackRequested();
				}
			} else {
				if (manageDialog != null) {
					manageDialog.refreshCards(getCards());
				}
				onPartOperation(CreditCardController.ACTION_SELECT_CARD);
			}
		}
	}

	@Override
	protected void prepareData() {
		refresh(null);
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int initHandler() {
		return selectedIndex;
	}

	/**
	 * After a failed unbind, shows the existing manage dialog again or creates one.
	 */
	public void showRemoveFailed() {
		PayErrorHandler.showToast(getContext(), "bdp_paycenter_tips_bank_card_removebind_fail");
		if (manageDialog != null) {
			manageDialog.show();
		} else {
			showManageDialog();
		}
	}

	/**
	 * With no cards the callback is told. Otherwise the manage dialog is dropped, so the next
	 * showManageDialog builds a new one from the current list, and the view rebinds its cards.
	 */
	public void handleEmptyCards() {
		if (cards == null || cards.size() == 0) {
			if (callback != null) {
				callback.onCardsEmpty();
			}
		} else {
			manageDialog = null;
			onPartOperation(CreditCardController.ACTION_SELECT_CARD);
		}
	}

	public void setCards(List<StringTriple> cards) {
		this.cards = cards;
	}

	public List<StringTriple> getCards() {
		return cards;
	}

	public String getAmountText() {
		return AmountConverter.formatAmount(amount);
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setLimit(long limit) {
		this.limit = AmountConverter.convertLimit(limit);
	}

	public long getLimit() {
		return limit;
	}

	/**
	 * Without a listener nothing happens, not even back navigation.
	 */
	public void selectCard(StringTriple chosenCard) {
		if (selectListener != null) {
			selectListener.onSelect(chosenCard);
			getViewControllerManager().onBackPressed();
		}
	}

	public void cancelSelection() {
		if (selectListener != null) {
			selectListener.onCancel();
			getViewControllerManager().onBackPressed();
		}
	}

	public void setSelectListener(CardSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setCardListener(CardChangeListener cardListener) {
		this.cardListener = cardListener;
	}

	public CardChangeListener getCardListener() {
		return cardListener;
	}

	public void setCallback(CardCallback callback) {
		this.callback = callback;
	}

	/**
	 * The dialog is created once, so tabIndex only counts on the first call; later calls reuse the
	 * dialog with its original tab.
	 */
	public void showLimitDialog(int tabIndex) {
		if (limitDialog == null) {
			limitDialog = new BankSupportDialog(getActivity(), CardType.creditCard, tabIndex);
		}

		limitDialog.show();
	}

	/**
	 * Cards and listener are handed over only when the dialog is created. Later list changes reach
	 * it through refreshCards in onResume, or by discarding it in handleEmptyCards.
	 */
	public void showManageDialog() {
		if (manageDialog == null) {
			manageDialog = new BankCardManageDialog(getActivity(), CardType.creditCard);
			manageDialog.setCards(getCards());
			manageDialog.setCardChangeListener(getCardListener());
		}

		manageDialog.show();
	}

	/**
	 * Open dialogs are resized for the new orientation.
	 */
	@Override
	public void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();

		if (limitDialog != null && limitDialog.isShowing()) {
			limitDialog.applyWidth();
		}

		if (manageDialog != null && manageDialog.isShowing()) {
			manageDialog.applyWidth();
		}
	}

	public interface CardCallback {
		void onCardsEmpty();

		void onBackRequested();
	}
}
