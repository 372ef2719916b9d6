/*
 * Carries an account's access token, user name, numeric user type and an optional nested AuthInfo
 * between Android components as a Parcelable. The fields are set through plain setters.
 * writeToParcel and CREATOR form a matched pair that must list the fields in the same order,
 * because a Parcel holds values by position, not by name.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    /**
     * Rebuilds an AccountInfo by reading strings, an int and a Parcelable in the order
     * writeToParcel wrote them. Reordering or adding a read on only one side shifts every later
     * value into the wrong field.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR =
            new Parcelable.Creator<AccountInfo>() {

                @Override
                public AccountInfo[] newArray(int size) {
                    return new AccountInfo[size];
                }

                @Override
                public AccountInfo createFromParcel(Parcel p) {
                    AccountInfo ai = new AccountInfo();
                    ai.setAccessToken(p.readString());
                    ai.setUserName(p.readString());
                    ai.setUserType(p.readInt());
                    // AuthInfo's class loader is passed so the nested object can be found and
                    // recreated. An authInfo that was null when written is read back as null.
                    ai.setAuthInfo((AuthInfo) p.readParcelable(AuthInfo.class.getClassLoader()));
                    return ai;
                }
            };
    private String accessToken;
    private String userName;
    private int userType;
    private AuthInfo authInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
        // Write order is accessToken, userName, userType, authInfo, matching createFromParcel
        // exactly. The flags are forwarded unchanged to the nested AuthInfo.
        dest.writeString(accessToken);
        dest.writeString(userName);
        dest.writeInt(userType);
        dest.writeParcelable(authInfo, flags);
    }
}
