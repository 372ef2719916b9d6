/*
 * Value holder for an order's cash serial and jump URL, filled by CashJumpRequest2 after both are
 * checked to be non-empty.
 */
package com.baidu.gamesdk.pay;

public class CashJumpResult2 {
    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    private String jumpUrl;
    private String cashOrderSerial;
}
