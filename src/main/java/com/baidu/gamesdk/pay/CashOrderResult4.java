/*
 * Holds the cash order serial that card-pay and withdraw requests parse from CashOrderSerial.
 */
package com.baidu.gamesdk.pay;

/**
 * 支付和提现定单信息 body 结构定义。
 */
public class CashOrderResult4 {
	private String serial;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}
}
