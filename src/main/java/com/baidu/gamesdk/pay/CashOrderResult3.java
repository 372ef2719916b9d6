/*
 * Holds the cash order serial that CashOrderRequest3 reads from a successful reply; it stays null
 * until set.
 */
package com.baidu.gamesdk.pay;

/** 充值中心生成订单请求返回信息 */
public class CashOrderResult3 {

	private String cashOrderSerial;

	public String getCashOrderSerial(){
		return cashOrderSerial;
	}

	public void setCashOrderSerial(String cashOrderSerial){
		this.cashOrderSerial = cashOrderSerial;
	}
}
