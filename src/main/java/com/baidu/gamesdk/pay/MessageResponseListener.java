/*
 * Callback receiving bound-card info together with a credit order serial.
 */
package com.baidu.gamesdk.pay;

public interface MessageResponseListener {

	void onResponse(CardBindInfo bankInfo, String creditOrderSerial);
}
