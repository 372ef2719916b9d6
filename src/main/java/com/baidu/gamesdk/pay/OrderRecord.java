/*
 * Holds one order's serial, timestamp, status and remark, and moves it across Android Parcel
 * boundaries. The status enum is not written directly: writeToParcel maps it to an int code, and
 * the creator's readFromParcel maps the code back. Any case without a match falls to Unknown. Both
 * sides handle the fields in the order serial, timestamp, status code, remark.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单详情
 */
public class OrderRecord implements Parcelable {
    /**
     * 订单状态
     */
    public enum OrderStatus {
        /**
         * 未知
         */
        Unknown,
        /**
         * 已提交
         */
        Submit,
        /**
         * 完成
         */
        Success,
        /**
         * 失败
         */
        Fail
    }

    /**
     * 未知订单状态码
     */
    private static final int STATUS_UNKNOWN_CODE = -1;
    /**
     * 已提交订单状态码
     */
    private static final int STATUS_SUBMIT_CODE = 0;
    /**
     * 成功订单状态码
     */
    private static final int STATUS_SUCCESS_CODE = 1;
    /**
     * 失败订单状态码
     */
    private static final int STATUS_FAIL_CODE = 2;

    /**
     * Raw Creator; createFromParcel and newArray delegate to the typed readFromParcel and
     * createArray.
     */
    public static final Parcelable.Creator<OrderRecord> CREATOR =
            new Parcelable.Creator() {

                /**
                 * 反序列化
                 *
                 * @param source source
                 * @return 订单详情
                 */
                public OrderRecord readFromParcel(Parcel source) {
                    OrderRecord order = new OrderRecord();
                    order.setSerial(source.readString());
                    order.setTimestamp(source.readLong());
                    int statusCode = source.readInt();
                    // Codes other than 0, 1 and 2, including -1, come back as Unknown.
                    OrderStatus status = OrderStatus.Unknown;
                    if (statusCode == STATUS_SUBMIT_CODE)
                        status = OrderStatus.Submit;
                    else if (statusCode == STATUS_SUCCESS_CODE)
                        status = OrderStatus.Success;
                    else if (statusCode == STATUS_FAIL_CODE)
                        status = OrderStatus.Fail;
                    order.setStatus(status);
                    order.setRemark(source.readString());
                    return order;

                }

                /**
                 *
                 * @param size size
                 * @return OrderRecord[]
                 */
                public OrderRecord[] createArray(int size) {
                    return new OrderRecord[size];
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
     * 支付流水号
     */
    private String serial;
    /**
     * 时间戳
     */
    private long timestamp;
    /**
     * 状态
     */
    private OrderStatus status;
    /**
     * 备注
     */
    private String remark;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 序列化内容描述 Descriptor of the object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 序列化写出 Write the content of the object to stream.
     * @param dest 输出流 Stream to write.
     * @param flags 写入参数 Writing flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match readFromParcel exactly.
        dest.writeString(serial);
        dest.writeLong(timestamp);
        // A null status and Unknown both write -1 and both read back as Unknown, so a null status
        // does not survive a round trip.
        int statusCode = STATUS_UNKNOWN_CODE;
        if (status == OrderStatus.Submit)
            statusCode = STATUS_SUBMIT_CODE;
        else if (status == OrderStatus.Success)
            statusCode = STATUS_SUCCESS_CODE;
        else if (status == OrderStatus.Fail)
            statusCode = STATUS_FAIL_CODE;
        dest.writeInt(statusCode);
        dest.writeString(remark);
    }
}
