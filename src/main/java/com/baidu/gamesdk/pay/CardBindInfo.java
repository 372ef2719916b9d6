/*
 * Holds the reply to a card-bind request: whether SMS confirmation is needed, plus the cash and
 * bank order serials. SmsSendRequest and SmsVerifyRequest later put these serials into their
 * request bodies.
 */
package com.baidu.gamesdk.pay;

/** 绑定银行卡获取的信息 */
public class CardBindInfo {

    private boolean smsConfirm;
    private String cashOrderSerial;
    private String bankOrderSerial;

    public boolean isSmsConfirm() {
        return smsConfirm;
    }

    public void setSmsConfirm(boolean smsConfirm) {
        this.smsConfirm = smsConfirm;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getBankOrderSerial() {
        return bankOrderSerial;
    }

    public void setBankOrderSerial(String bankOrderSerial) {
        this.bankOrderSerial = bankOrderSerial;
    }
}
