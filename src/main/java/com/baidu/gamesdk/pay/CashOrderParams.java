/*
 * Plain pair of order serial and parameter strings, filled by the cash jump and parameter
 * requests.
 */
package com.baidu.gamesdk.pay;

public class CashOrderParams {
	private String orderSerial;
	private String parameter;

	public String getOrderSerial() {
		return orderSerial;
	}

	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
