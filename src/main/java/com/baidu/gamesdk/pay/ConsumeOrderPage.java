/*
 * Wraps one page of ConsumeOrder records together with the total page count, as built by
 * ConsumeOrderPageRequest, and makes the pair Parcelable. The list is written first and the count
 * second, and CREATOR reads them back in that order.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 消费记录查询结果
 */
public class ConsumeOrderPage implements Parcelable {

    // 消费订单列表
    private List<ConsumeOrder> orderList;

    // 总页数
    private int totalPage;

    public ConsumeOrderPage() {
        super();
    }

    public ConsumeOrderPage(List<ConsumeOrder> orderList, int totalPage) {
        super();
        this.orderList = orderList;
        this.totalPage = totalPage;
    }

    public List<ConsumeOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ConsumeOrder> orderList) {
        this.orderList = orderList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ConsumeOrderPage ");
        sb.append("{orderList:").append(orderList);
        sb.append(", totalPage:").append(totalPage);
        sb.append("}");
        return sb.toString();
    }

    /**
     * writeList stores each ConsumeOrder through its own Parcelable code; a null list is written
     * as a marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel d, int flag) {
        d.writeList(orderList);
        d.writeInt(totalPage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ConsumeOrderPage> CREATOR = new Parcelable.Creator<ConsumeOrderPage>() {

        // Passing ConsumeOrder's class loader lets readArrayList find ConsumeOrder.CREATOR. The
        // unchecked warning is suppressed because readArrayList returns a raw ArrayList.
        @SuppressWarnings("unchecked")
        public ConsumeOrderPage createFromParcel(Parcel source) {
            ConsumeOrderPage pcop = new ConsumeOrderPage();
            pcop.setOrderList(source.readArrayList(ConsumeOrder.class.getClassLoader()));
            pcop.setTotalPage(source.readInt());
            return pcop;
        }

        public ConsumeOrderPage[] newArray(int size) {
            return new ConsumeOrderPage[size];
        }

    };

}
