/*
 * Generic description of one payment-channel configuration entry: identity strings (name, code,
 * url, label), a typed value, display text and an allowed amount range. The defaults make an
 * unconfigured entry permissive. minAmount 0 and maxAmount Long.MAX_VALUE accept every
 * non-negative amount, desc and hint start empty rather than null, and ids starts as an empty
 * list.
 */
package com.baidu.gamesdk.pay;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述支付方式的配置
 */
public class ConfigParam<T> {
    private String name;
    private String code;
    private String url;
    private String label;
    private T value;
    private String desc = "";
    private int sortOrder = 0;
    // 可用金额下限
    private long minAmount = 0;
    // 可用金额上限
    private long maxAmount = Long.MAX_VALUE;
    /**
     * Starts as an empty list with capacity 1; setIds replaces the reference with the caller's
     * list, so the caller's later changes to it show through getIds.
     */
    private List<Long> ids = new ArrayList<Long>(1);
    private String hint = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getViewType() {
        // Returns the constant 9 for every instance; it is not stored per entry and nothing here
        // changes it.
        return 9;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(long minAmount) {
        this.minAmount = minAmount;
    }

    public long getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(long maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
