/*
 * Two callbacks; Bean91Channel treats onFindPwdUrl's string as the typed pay password.
 */
package com.baidu.gamesdk.pay;

public interface FindPwdListener {
    void onFindPwdUrl(String url);
    
    void onFindPwdClicked();
}
