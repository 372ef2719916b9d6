/*
 * Card kinds passed to the bank-limit and card-management dialogs.
 */
package com.baidu.gamesdk.pay;

// 银行卡类型：信用卡、储蓄卡
public enum CardType {
	creditCard, cashCard;
}
