package com.baidu.gamesdk.pay;

/**
 * Listener interface used to notify caller when a card is selected or the operation is canceled.
 */
public interface CardSelectListener {
	/**
	 * CreditCardController calls this just before it leaves the card screen.
	 */
	void onSelect(StringTriple selectedCard);

	void onCancel();
}
