/*
 * Callback receiving bound-card info, order serial, remaining time and maximum amount.
 */
package com.baidu.gamesdk.pay;

public interface FullResponseListener  {
    void onResponse(CardBindInfo bankInfo, String creditOrderSerial, int remainTime, long maxAmount);
}
