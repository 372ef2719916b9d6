/*
 * Holds a parsed jump reply: an integer status, jump text, and the order serial and parameter
 * pair. The status constants are 0, 1 and 2, but setStatus accepts any int.
 */
package com.baidu.gamesdk.pay;

public class CashJumpResult {

	public static final int STATUS_CODE_0 = 0;

	public static final int STATUS_CODE_1 = 1;

	public static final int STATUS_CODE_2 = 2;

	private int status;
	private String jumpInfo;
	private CashOrderParams params;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getJumpInfo() {
		return jumpInfo;
	}

	public void setJumpInfo(String jumpInfo) {
		this.jumpInfo = jumpInfo;
	}

	public CashOrderParams getParams() {
		return params;
	}

	public void setParams(CashOrderParams params) {
		this.params = params;
	}
}
