/*
 * Plain bean for a game card configuration, filled and read only through getters and setters. The
 * list getters return the stored references directly, so a caller that changes a list changes it
 * for every other holder. Fields stay null until set, and ratio starts at 0.
 */
package com.baidu.gamesdk.pay;

import java.util.List;

/**
 * 游戏点卡（充值卡）的配置：卡类型id、面额、赠送额与兑换比例。
 */
public class UserInfo2 {
    private String id;
    private List<Integer> cashValues;
    private List<Integer> giftValues;
    private double ratio;
    private List<Long> amounts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Integer> getCashValues() {
        return cashValues;
    }

    public void setCashValues(List<Integer> cashValues) {
        this.cashValues = cashValues;
    }

    public List<Integer> getGiftValues() {
        return giftValues;
    }

    public void setGiftValues(List<Integer> giftValues) {
        this.giftValues = giftValues;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public List<Long> getAmounts() {
        return amounts;
    }

    public void setAmounts(List<Long> amounts) {
        this.amounts = amounts;
    }
}
