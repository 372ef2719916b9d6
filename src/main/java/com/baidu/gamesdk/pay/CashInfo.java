/*
 * Plain holder that pairs an amount and a label with an optional ActionDetail and a KudianType. It
 * has no logic, and each field keeps its default (0.0 or null) until set.
 */
package com.baidu.gamesdk.pay;

/**
 * 账户述库信息
 */
public class CashInfo {

    public enum KudianType {
    	
    	Original_Kudian, // 原始酷点
    	Balance_Kudian // 余额酷点
    	
    }
    
	/**
	 * Stored as a double, so fractional amounts are kept but are subject to floating-point
	 * rounding.
	 */
	private double amount;
	private String label;
	private ActionDetail actionInfo;
	private KudianType kudianType;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public ActionDetail getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(ActionDetail actionInfo) {
		this.actionInfo = actionInfo;
	}

	public KudianType getKudianType() {
		return kudianType;
	}

	public void setKudianType(KudianType kudianType) {
		this.kudianType = kudianType;
	}

}
