/*
 * Callback interface receiving the card a user picked, as a StringTriple.
 */
package com.baidu.gamesdk.pay;

public interface CardChangeListener {
	void onCardSelected(StringTriple card);
}
