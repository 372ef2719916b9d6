/*
 * Plain data holder for one payment channel: its name, the amounts it offers, and lists of card
 * types and card lengths.
 */
package com.baidu.gamesdk.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付渠道信息
 * 
 */
public class PayChannelInfo {
	private String name;//  支付渠道
	/**
	 * The lists start empty rather than null, but each setter stores whatever it is given,
	 * including null, and the getters return the stored list itself.
	 */
	private List<Long> amounts = new ArrayList<Long>(); // 充值金额
    private List<Integer> cardTypes = new ArrayList<Integer>(1);
    private List<Integer> cardLengths = new ArrayList<Integer>(1);
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }

    public List<Integer> getCardTypes() {
        return cardTypes;
    }

    public void setCardTypes(List<Integer> cardTypes) {
        this.cardTypes = cardTypes;
    }

    public List<Integer> getCardLengths() {
        return cardLengths;
    }

    public void setCardLengths(List<Integer> cardLengths) {
        this.cardLengths = cardLengths;
    }
}
