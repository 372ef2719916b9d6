/*
 * Carries a login token's type, user id and signature, and lets it pass between Android components
 * as a Parcelable. writeToParcel and createFromParcel must keep the same order, int type first,
 * then uid, then sign, or the values are read into the wrong fields.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginToken implements Parcelable {
    private int type;
    private String uid;
    private String sign;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }
    
    @Override
    public String toString() {
        // A null signature prints as empty text.
        return "Token {uid:" + uid + ", type:" + type + ", sign:"
                + (sign == null ? "" : sign) + "}";
    }
    
    /**
     * Compares uid only and ignores type and sign. This token's uid must not be null.
     */
    public boolean isSameUser(LoginToken token) {
        return getUid().equals(token.getUid());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(uid);
        dest.writeString(sign);
    }

    public static final Creator<LoginToken> CREATOR = new Creator<LoginToken>() {

        @Override
        public LoginToken createFromParcel(Parcel source) {
            LoginToken token = new LoginToken();
            token.type = source.readInt();
            token.uid = source.readString();
            token.sign = source.readString();
            return token;
        }

        @Override
        public LoginToken[] newArray(int size) {
            return new LoginToken[size];
        }
        
    };
}
