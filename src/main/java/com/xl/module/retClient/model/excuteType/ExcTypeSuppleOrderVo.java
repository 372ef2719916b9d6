/*
 * Holds the order id that a resupply request names.
 */
package com.xl.module.retClient.model.excuteType;

public class ExcTypeSuppleOrderVo {
    /**
     * 补单的订单号
     */
    private String id;

    public String getId() {
        return id;
    }
}
