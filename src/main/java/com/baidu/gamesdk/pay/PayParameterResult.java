/*
 * Value holder for a cash order serial and a payment parameter string, filled by
 * PayParameterRequest after both are checked to be non-empty.
 */
package com.baidu.gamesdk.pay;

public class PayParameterResult {
	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    private String parameter;
    private String cashOrderSerial;
}
