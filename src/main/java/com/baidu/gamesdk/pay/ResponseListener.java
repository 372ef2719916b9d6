/*
 * Callback receiving only the bound-card info of a response.
 */
package com.baidu.gamesdk.pay;

public interface ResponseListener {

	void onResponse(CardBindInfo bankInfo);
}
