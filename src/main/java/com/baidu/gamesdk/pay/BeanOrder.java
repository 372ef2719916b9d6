/*
 * Holds one payment order record as plain fields and carries it across Android Parcel boundaries.
 * Values come either from the seven-argument constructor or from the setters used by CREATOR.
 * writeToParcel and the creator's readFromParcel must handle the fields in the same order: the int
 * order type, then six strings.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付订单信息
 */
public class BeanOrder implements Parcelable {

    /**
     * Uses the raw Creator type, so createFromParcel and newArray return Object and Object[]; each
     * delegates to a typed helper below.
     */
    public static final Parcelable.Creator<BeanOrder> CREATOR =
            new Parcelable.Creator() {

                public BeanOrder[] createArray(int size) {
                    return new BeanOrder[size];
                }

                // Reads in exactly the order writeToParcel writes: orderType, orderSerial, amount,
                // startDateTime, channel, orderMoney, itemName. Adding, removing or reordering a
                // field on only one side shifts every value after it.
                public BeanOrder readFromParcel(Parcel source) {
                    BeanOrder order = new BeanOrder();
                    order.setOrderType(source.readInt());
                    order.setOrderSerial(source.readString());
                    order.setAmount(source.readString());
                    order.setStartDateTime(source.readString());
                    order.setChannel(source.readString());
                    order.setOrderMoney(source.readString());
                    order.setItemName(source.readString());
                    return order;
                }

                @Override
                public Object createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public Object[] newArray(int size) {
                    return createArray(size);
                }

            };
    /**
     * 订单类型
     */
    private int orderType;
    /**
     * 订单流水号
     */
    private String orderSerial;
    /**
     * 金额
     */
    private String amount;
    /**
     * 下单时间
     */
    private String startDateTime;
    /**
     * 支付渠道	
     */
    private String channel;
    /**
     * 订单金额
     */
    private String orderMoney;
    /**
     * 商品名称
     */
    private String itemName;

    /**
     * 默认构造函数
     */
    public BeanOrder() {

    }

    /**
     * 
     * @param orderType 订单类型
     * @param orderSerial 订单流水号
     * @param amount 金额
     * @param startDateTime 下单时间
     * @param channel 支付渠道	
     * @param orderMoney 订单金额
     * @param itemName 商品名称
     */
    public BeanOrder(int orderType, String orderSerial, String amount, String startDateTime,
            String channel, String orderMoney, String itemName) {
        // BeanOrderPageRequest passes orderMoney and itemName without checking them, so on that
        // path these two may be null or empty while the other strings are non-empty.
        this.orderType = orderType;
        this.orderSerial = orderSerial;
        this.amount = amount;
        this.startDateTime = startDateTime;
        this.channel = channel;
        this.orderMoney = orderMoney;
        this.itemName = itemName;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderSerial() {
        return orderSerial;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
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

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints every field; a null string field appears as null.
        builder.append("BaiduBeanOrder {orderType:");
        builder.append(orderType);
        builder.append(", orderSerial:");
        builder.append(orderSerial);
        builder.append(", amount:");
        builder.append(amount);
        builder.append(", startDateTime:");
        builder.append(startDateTime);
        builder.append(", channel:");
        builder.append(channel);
        builder.append(", orderMoney:");
        builder.append(orderMoney);
        builder.append(", itemName:");
        builder.append(itemName);
        builder.append("}");
        return builder.toString();
    }

    /**
     * 序列化内容描述 Descriptor of the object.
     */
    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * 序列化写出 Write the content of the object to stream.
     * @param dest 输出流 Stream to write.
     * @param flags 写入参数 Writing flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used; this write order is the contract readFromParcel relies
        // on.
        dest.writeInt(orderType);
        dest.writeString(orderSerial);
        dest.writeString(amount);
        dest.writeString(startDateTime);
        dest.writeString(channel);
        dest.writeString(orderMoney);
        dest.writeString(itemName);
    }

}
