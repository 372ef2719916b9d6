/*
 * Plain holder for a saved user name and auto-login sign. CredentialReader fills it only after
 * checking that both are non-empty.
 */
package com.baidu.gamesdk.pay;

public class SavedCredential {

    private String userName;
    private String autoLoginSign;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAutoLoginSign() {
        return autoLoginSign;
    }

    public void setAutoLoginSign(String autoLoginSign) {
        this.autoLoginSign = autoLoginSign;
    }

}
