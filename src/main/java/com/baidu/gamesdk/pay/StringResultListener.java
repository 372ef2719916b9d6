/*
 * Callback receiving four card-related strings, as named in onResult.
 */
package com.baidu.gamesdk.pay;

public interface StringResultListener {
	void onResult(String cardID, String cardSafetyContent, String fastBankPayUrl, String aopayCardID);
}
