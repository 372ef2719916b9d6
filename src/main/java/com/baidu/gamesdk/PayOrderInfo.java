/*
 * Order data that ConcertActivity receives under EXTRA_PAY_ORDER_INFO and passes to the cashier.
 * Setters store values as given, except the merchant serial, which is trimmed.
 * isCooperatorOrderSerialValid checks the serial's format. writeToParcel and CREATOR must read and
 * write the six fields in the same order and with the same types.
 */
package com.baidu.gamesdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 商品订单信息
 */
public class PayOrderInfo implements Parcelable {

    /**
     * 商户自己提供的流水号
     */
    private String cooperatorOrderSerial;

    /**
     * 商品名字
     */
    private String productName;

    /**
     * 与人民币的兑换比例
     */
    private int ratio;

    /**
     * 订单总金额(单位分); 例如1元请填写100
     */
    private long totalPriceCent;

    /**
     * 和订单关联的自定义数据
     */
    private String extInfo;

    /**
     * 游戏内部的账号唯一标识
     */
    private String cpUid;

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    /**
     * Valid means non-empty, at most 128 chars, and made only of letters, digits, '-' or '_'.
     * "A1-b_2" passes, while "A1 b" fails on the space. isLetterOrDigit accepts Unicode letters as
     * well as ASCII.
     */
    public boolean isCooperatorOrderSerialValid() {
        if (TextUtils.isEmpty(cooperatorOrderSerial)) {
            return false;
        }
        if (cooperatorOrderSerial.length() > 128) {
            return false;
        }
        for (int i = 0; i < cooperatorOrderSerial.length(); i++) {
            char ch = cooperatorOrderSerial.charAt(i);
            if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * " X1 " is stored as "X1", so the validity check sees the trimmed value. Null stays null.
     */
    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
        if (this.cooperatorOrderSerial != null) {
            this.cooperatorOrderSerial = cooperatorOrderSerial.trim();
        }
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    /**
     * Stored without any range check, so zero or negative values are kept as given.
     */
    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getCpUid() {
        return cpUid;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The order here is string, string, int, long, string, string, and it must match
        // createFromParcel.
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeInt(ratio);
        dest.writeLong(totalPriceCent);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
    }

    public static final Parcelable.Creator<PayOrderInfo> CREATOR = new Parcelable.Creator<PayOrderInfo>() {

        @Override
        public PayOrderInfo createFromParcel(Parcel source) {
            PayOrderInfo orderInfo = new PayOrderInfo();
            // Read back through the setters, so the serial passes through trim again, which leaves
            // an already trimmed value unchanged.
            orderInfo.setCooperatorOrderSerial(source.readString());
            orderInfo.setProductName(source.readString());
            orderInfo.setRatio(source.readInt());
            orderInfo.setTotalPriceCent(source.readLong());
            orderInfo.setExtInfo(source.readString());
            orderInfo.setCpUid(source.readString());
            return orderInfo;
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }

    };

}
