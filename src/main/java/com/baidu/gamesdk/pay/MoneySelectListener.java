/*
 * Callback receiving the amount the user picked on the amount selection view.
 */
package com.baidu.gamesdk.pay;

public interface MoneySelectListener {
    void onMoneySelected(long money);
}
