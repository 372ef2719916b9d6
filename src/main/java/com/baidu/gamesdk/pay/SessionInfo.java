/*
 * Parcelable snapshot of a user session built from a UserInfo. fromResponse copies chosen UserInfo
 * getters into fields, and the status predicates compare the stored status code with 0, 1 and 2.
 * writeToParcel and CREATOR move the six fields in one fixed order. isVerified reports the stored
 * flag only when status is 2.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionInfo implements Parcelable {

    private int status;
    private String userName;
    private String accountId;
    private boolean verified;
    private boolean enabled;
    private String iconUrl;

    /**
     * Private, so instances come only from fromResponse or the parcel creator.
     */
    private SessionInfo() {

    }

    /**
     * Mapping: getNickname fills userName, isBound fills verified, getDisplayName fills accountId,
     * isVerified fills enabled, the login record's getType fills status, and getAccountName fills
     * iconUrl. A null response or a null login record throws NullPointerException.
     */
    public static SessionInfo fromResponse(UserInfo response) {
        SessionInfo info = new SessionInfo();
        info.setUserName(response.getNickname());
        info.setVerified(response.isBound());
        info.setAccountId(response.getDisplayName());
        info.setEnabled(response.isVerified());
        info.setStatus(response.getLoginRecord().getType());
        info.setIconUrl(response.getAccountName());
        return info;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isStatusTwo() {
        return 2 == status;
    }

    public boolean isStatusOne() {
        return 1 == status;
    }

    public boolean isStatusZero() {
        return 0 == status;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Gated on status 2: with status 1 and verified set to true, this still returns false.
     */
    public boolean isVerified() {
        if (!isStatusTwo())
            return false;

        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0. readFromParcel must read the same six values in
        // exactly this order, because a Parcel is read sequentially with no keys.
        dest.writeInt(status);
        dest.writeString(userName);
        dest.writeString(accountId);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(iconUrl);
    }

    public static final Parcelable.Creator<SessionInfo> CREATOR = new Parcelable.Creator<SessionInfo>() {

        @Override
        public SessionInfo createFromParcel(Parcel in) {
            return readFromParcel(in);
        }


        @Override
        public SessionInfo[] newArray(int size) {
            return buildArray(size);
        }


        public SessionInfo readFromParcel(Parcel in) {
            SessionInfo info = new SessionInfo();
            info.status = in.readInt();
            info.userName = in.readString();
            info.accountId = in.readString();
            // Only 1 reads back as true, matching the values writeToParcel writes.
            info.verified = in.readInt() == 1;
            info.enabled = in.readInt() == 1;
            info.iconUrl = in.readString();
            return info;
        }

        public SessionInfo[] buildArray(int size) {
            return new SessionInfo[size];
        }
    };

}
