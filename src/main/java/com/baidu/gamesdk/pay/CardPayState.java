/*
 * Snapshot of the game-card page's inputs, kept across a screen rotation.
 */
package com.baidu.gamesdk.pay;

/**
 * 充值卡页面保存的输入：所选卡与金额的序号、卡号、卡密。
 */
public class CardPayState {
    public int cardIndex;
    public int amountIndex;
    public String cardNumber;
    public String cardPassword;
}
