/*
 * Holds a user id and session key and moves them across process boundaries as a Parcelable.
 * AccountInfo writes this type as a nested Parcelable, so it is rebuilt through this CREATOR.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthInfo implements Parcelable {

    public static final Parcelable.Creator<AuthInfo> CREATOR =
            new Parcelable.Creator<AuthInfo>() {

                @Override
                public AuthInfo[] newArray(int size) {
                    return new AuthInfo[size];
                }

                @Override
                public AuthInfo createFromParcel(Parcel p) {
                    AuthInfo ai = new AuthInfo();
                    // Reads userId and then sessionKey, the same order writeToParcel uses. Any
                    // field added here must be added at the same position on the write side.
                    ai.setUserId(p.readString());
                    ai.setSessionKey(p.readString());
                    return ai;
                }
            };
    private String userId;
    private String sessionKey;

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

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(sessionKey);
    }
}
