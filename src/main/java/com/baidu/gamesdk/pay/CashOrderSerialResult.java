/*
 * Carries the CashOrderSerial string that GetCashOrderSerialRequest extracts; when produced there
 * it is never empty.
 */
package com.baidu.gamesdk.pay;

/**
 * 获取底层订单号的解析结果
 */
public class CashOrderSerialResult {

	private String cashOrderSerial;

	public String getCashOrderSerial() {
		return cashOrderSerial;
	}

	public void setCashOrderSerial(String cashOrderSerial) {
		this.cashOrderSerial = cashOrderSerial;
	}
	
}
