/*
 * Callback receiving an authorization result code, code, state and error message.
 */
package com.baidu.gamesdk.pay;

public interface AuthCallback {
    
    public void onAuthResult(int resultCode, String code ,String state,String errorMsg);
    
}
