/*
 * Carries one page of order records with the total page count, and can be written to and rebuilt
 * from an Android Parcel. In both directions the list goes first and the page count second.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 支付订单分页
 */
public class BeanOrderPage implements Parcelable {

    /**
     * Raw Creator whose untyped methods delegate to the typed helpers.
     */
    public static final Parcelable.Creator<BeanOrderPage> CREATOR =
            new Parcelable.Creator() {

                public BeanOrderPage[] createArray(int size) {
                    return new BeanOrderPage[size];
                }

                public BeanOrderPage readFromParcel(Parcel source) {
                    BeanOrderPage orderPage = new BeanOrderPage();
                    // BeanOrder's class loader is passed so the list elements, written as
                    // Parcelables by writeList, can be recreated through BeanOrder.CREATOR.
                    orderPage.setOrderList(
                            source.readArrayList(BeanOrder.class.getClassLoader()));
                    orderPage.setTotalPage(source.readInt());
                    return orderPage;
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
     * 订单列表
     */
    private List<BeanOrder> orderList;
    /**
     * 总页数:
     */
    private int totalPage;

    /**
     * 默认构造函数
     */
    public BeanOrderPage() {

    }

    /**
     * 
     * @param orderList 订单列表
     * @param totalPage 总页数:
     */
    public BeanOrderPage(List<BeanOrder> orderList, int totalPage) {
        // Stores the given list reference; BeanOrderPageRequest builds a new list for each
        // response.
        this.orderList = orderList;
        this.totalPage = totalPage;
    }

    public List<BeanOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<BeanOrder> orderList) {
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
        StringBuilder builder = new StringBuilder();
        builder.append("BaiduBeanOrderPage {orderList:");
        builder.append(orderList);
        builder.append(", totalPage:");
        builder.append(totalPage);
        builder.append("}");
        return builder.toString();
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
        // Must keep the same order as readFromParcel: list first, then total page count.
        dest.writeList(orderList);
        dest.writeInt(totalPage);
    }

}
