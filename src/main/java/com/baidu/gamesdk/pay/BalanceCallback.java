/*
 * One-method callback through which the pay channels here receive a chosen amount.
 */
package com.baidu.gamesdk.pay;

public interface BalanceCallback {
    void onBalanceReceived(long balance);
}
