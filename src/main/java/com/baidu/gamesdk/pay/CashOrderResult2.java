/*
 * Holds the two values CashOrderRequest2 takes from a successful response: the order serial and
 * the parameter string, each checked non-empty before it is set.
 */
package com.baidu.gamesdk.pay;

public class CashOrderResult2 {
    /**
     * 透传参数
     */
    private String parameter;
    /**
     * 支付流水号
     */
    private String serial;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

}
