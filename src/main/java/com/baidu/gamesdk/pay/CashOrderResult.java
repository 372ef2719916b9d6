/*
 * Parsed cash order reply holding a status code, an order serial and jump info. RESULT_CODE_0 and
 * RESULT_CODE_1 are 0 and 1, but setStatus accepts any int.
 */
package com.baidu.gamesdk.pay;

public class CashOrderResult {

	public static final int RESULT_CODE_0 = 0;
	public static final int RESULT_CODE_1 = 1;

	private String serial;
	private String jumpInfo;
	private int status;

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getJumpInfo() {
		return jumpInfo;
	}

	public void setJumpInfo(String jumpInfo) {
		this.jumpInfo = jumpInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
