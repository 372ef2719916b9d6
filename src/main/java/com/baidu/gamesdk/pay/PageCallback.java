/*
 * Receives a page's integer result code and a message.
 */
package com.baidu.gamesdk.pay;

public interface PageCallback {
    void onResult(int resultCode, String message);
}
