package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    public static final Parcelable.Creator<AccountInfo> CREATOR =
            new Parcelable.Creator<AccountInfo>() {

                @Override
                public AccountInfo[] newArray(int size) {
                    return new AccountInfo[size];
                }

                @Override
                public AccountInfo createFromParcel(Parcel p) {
                    AccountInfo ai = new AccountInfo();
                    ai.setUserId(p.readString());
                    ai.setAccessToken(p.readString());
                    ai.setUserType(p.readInt());
                    ai.setAuthInfo((AuthInfo) p.readParcelable(AuthInfo.class.getClassLoader()));
                    return ai;
                }
            };
    private String userId;
    private String accessToken;
    private int userType;
    private AuthInfo authInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeInt(userType);
        dest.writeParcelable(authInfo, flags);
    }
}
