/*
 * Holds the serial and amount that AccountPayRequest.parseResult fills in, with the amount's value
 * and divisor already reduced by trailing-zero trimming.
 */
package com.baidu.gamesdk.pay;

public class AccountPayResult {
    /**
     * 串号
     */
    private String serial;
    private AccountInfo3 amount;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public AccountInfo3 getAmount() {
        return amount;
    }

    public void setAmount(AccountInfo3 amount) {
        this.amount = amount;
    }
}
