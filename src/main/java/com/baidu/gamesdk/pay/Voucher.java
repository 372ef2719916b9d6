/*
 * Holds one voucher from a balance reply: amount, expiry string, type and action, filled by
 * AccountBalanceRequest. setActionInfo is package-private, so only classes in this package can set
 * the action.
 */
package com.baidu.gamesdk.pay;

/** 代金券信息 */
public class Voucher {

	public enum VoucherType {
		Original_Voucher, Balance_Voucher
	};


	/**
	 * Null when the reply's VoucherType is absent or not 1 or 2.
	 */
	private VoucherType type;
	private double amount;
	private String expireTime;
	private ActionDetail actionInfo;

	public VoucherType getType() {
		return type;
	}
	
	public void setType(VoucherType type) {
		this.type = type;
	}
	
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public ActionDetail getActionInfo() {
		return actionInfo;
	}

	/*package*/ void setActionInfo(ActionDetail actionInfo) {
		this.actionInfo = actionInfo;
	}

}
