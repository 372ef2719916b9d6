/*
 * Holds one consumption record as nine strings, including the amount and start time, which are
 * kept as sent with no parsing. ConsumeOrderPageRequest fills it through the full constructor
 * after checking that every field is non-empty. The Parcelable methods let it travel in a Parcel,
 * and writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消费订单实体
 */
public class ConsumeOrder implements Parcelable {

    // 应用名称
    private String appName;

    // 订单类型
    private String orderType;

    // 平台订单
    private String cashOrderSerial;

    // 消费项目名称
    private String itemName;

    // 消费数额
    private String amount;

    // 开始时间
    private String startDateTime;

    // 交易状态
    private String orderStatus;

    // 状态信息
    private String stateMsg;

    // 支付方式
    private String payName;

    /**
     * Needed by CREATOR, which fills the fields one by one through the setters.
     */
    public ConsumeOrder() {
        super();
    }

    /**
     * Argument order matches the field order; all nine are Strings, so swapping two arguments
     * still compiles and silently mislabels the data.
     */
    public ConsumeOrder(String appName, String orderType, String cashOrderSerial,
            String itemName, String amount, String startDateTime, String orderStatus, String stateMsg,
            String payName) {
        super();
        this.appName = appName;
        this.orderType = orderType;
        this.cashOrderSerial = cashOrderSerial;
        this.itemName = itemName;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.orderStatus = orderStatus;
        this.stateMsg = stateMsg;
        this.payName = payName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getStateMsg() {
        return stateMsg;
    }

    public void setStateMsg(String stateMsg) {
        this.stateMsg = stateMsg;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    /**
     * Produces a debug form such as ConsumeOrder {appName:x, orderType:y, ...}; null fields print
     * as null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConsumeOrder ");
        sb.append("{appName:").append(appName);
        sb.append(", orderType:").append(orderType);
        sb.append(", cashOrderSerial:").append(cashOrderSerial);
        sb.append(", itemName:").append(itemName);
        sb.append(", amount:").append(amount);
        sb.append(", startDateTime:").append(startDateTime);
        sb.append(", orderStatus:").append(orderStatus);
        sb.append(", stateMsg:").append(stateMsg);
        sb.append(", payName:").append(payName);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the nine fields in a fixed order; a field added here must be read at the same
     * position in createFromParcel, or every later field shifts by one.
     */
    @Override
    public void writeToParcel(Parcel d, int flag) {
        d.writeString(appName);
        d.writeString(orderType);
        d.writeString(cashOrderSerial);
        d.writeString(itemName);
        d.writeString(amount);
        d.writeString(startDateTime);
        d.writeString(orderStatus);
        d.writeString(stateMsg);
        d.writeString(payName);
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an order by reading the strings in exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<ConsumeOrder> CREATOR = new Parcelable.Creator<ConsumeOrder>() {

        public ConsumeOrder createFromParcel(Parcel source) {
            ConsumeOrder cod = new ConsumeOrder();
            cod.setAppName(source.readString());
            cod.setOrderType(source.readString());
            cod.setCashOrderSerial(source.readString());
            cod.setItemName(source.readString());
            cod.setAmount(source.readString());
            cod.setStartDateTime(source.readString());
            cod.setOrderStatus(source.readString());
            cod.setStateMsg(source.readString());
            cod.setPayName(source.readString());
            return cod;
        }

        // Returns an array of nulls of the requested size, as Parcel needs for typed arrays.
        public ConsumeOrder[] newArray(int size) {
            return new ConsumeOrder[size];
        }

    };

}
