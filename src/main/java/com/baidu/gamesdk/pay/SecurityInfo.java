/*
 * Parcelable holder for a security-info string and an integer type, with constants TYPE_NONE (0),
 * TYPE_FIRST (1) and TYPE_SECOND (2) for the type.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class SecurityInfo implements Parcelable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private int type;
    private String info;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written before info because createFromParcel reads an int and then a string;
        // changing the order on one side only would corrupt both fields.
        dest.writeInt(type);
        dest.writeString(info);
    }

    public static final Parcelable.Creator<SecurityInfo> CREATOR = new Creator<SecurityInfo>() {
        @Override
        public SecurityInfo[] newArray(int size) {
            return new SecurityInfo[size];
        }

        @Override
        public SecurityInfo createFromParcel(Parcel source) {
            SecurityInfo info = new SecurityInfo();
            info.setType(source.readInt());
            info.setInfo(source.readString());
            return info;
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
