/*
 * Holds the jump URL and order serial from PayJumpRequest; both are non-empty when produced there.
 */
package com.baidu.gamesdk.pay;

/**
 * 获取跳转地址的解析结果
 */
public class PayJumpResult {

	private String jumpUrl;
	private String cashOrderSerial;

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

}
