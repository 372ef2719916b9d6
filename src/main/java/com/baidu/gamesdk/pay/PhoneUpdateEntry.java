/*
 * Extends BaseEntry with the server's IsSetPwd string, which getUpdateCode returns unchanged.
 */
package com.baidu.gamesdk.pay;

/**
 * 绑定手机的结果: 除结果码外带服务端的 IsSetPwd(是否已设置过密码, "0" 表示已设置)
 */
public class PhoneUpdateEntry extends BaseEntry {
    private String isSetPwd;

    public void setIsSetPwd(String isSetPwd) {
        this.isSetPwd = isSetPwd;
    }

    public String getUpdateCode() {
        return isSetPwd;
    }
}
