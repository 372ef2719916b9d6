package com.baidu.gamesdk.pay;

/**
 * Called by CardPayPage when the player confirms a card, an amount, the card number and password.
 */
public interface CardPayListener {
    void onCardPay(ConfigParam<UserInfo2> card, long amount, String cardNumber, String cardPassword);
}
