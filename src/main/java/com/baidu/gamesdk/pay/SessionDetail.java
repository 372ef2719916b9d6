/*
 * Carries a logged-in user's names and login type. fromResult builds it from a UserInfo, and it is
 * passed between Android components as a Parcelable. getDisplayName picks the first non-empty name
 * and masks it when it is a phone number. The login type flags map 0, 1 and 2 to normal, SMS and
 * bind login.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SessionDetail implements Parcelable {
    private String userName;
    private String accountName;
    private String nickName;
    private int loginType;

    /**
     * Private, so instances come only from fromResult or CREATOR.
     */
    private SessionDetail() {

    }

    /**
     * Field mapping as written: nickname to accountName, display name to userName, account name
     * to nickName.
     */
    public static SessionDetail fromResult(UserInfo result) {
        SessionDetail instance = new SessionDetail();
        instance.setAccountName(result.getNickname());
        instance.setUserName(result.getDisplayName());
        // The login type is read from the UserInfo's login record.
        instance.setLoginType(result.getLoginRecord().getType());
        instance.setNickName(result.getAccountName());
        return instance;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isNormalLogin() {
        return this.loginType == 0;
    }

    public boolean isBindLogin() {
        return this.loginType == 2;
    }

    public boolean isSmsLogin() {
        return this.loginType == 1;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getDisplayName() {
        // Names are tried in the order nickName, accountName, userName; if all are empty, an empty
        // string is returned.
        String name = "";
        if (!TextUtils.isEmpty(nickName)) {
            name = nickName;
        } else if (!TextUtils.isEmpty(accountName)) {
            name = accountName;
        } else if (!TextUtils.isEmpty(userName)) {
            name = userName;
        }
        // Masking applies to whichever name was chosen, whenever PhoneUtils accepts it as a valid
        // phone number.
        if (PhoneUtils.isValidPhoneNumber(name)) {
            name = PhoneUtils.maskPhoneNumber(name);
        }
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (userName, accountName, loginType, nickName) must match the read order
        // in CREATOR, since a Parcel returns values by position.
        out.writeString(userName);
        out.writeString(accountName);
        out.writeInt(loginType);
        out.writeString(nickName);
    }

    public static final Parcelable.Creator<SessionDetail> CREATOR = new Parcelable.Creator<SessionDetail>() {
        @Override
        public SessionDetail createFromParcel(Parcel in) {
            SessionDetail result = new SessionDetail();
            result.userName = in.readString();
            result.accountName = in.readString();
            result.loginType = in.readInt();
            result.nickName = in.readString();
            return result;
        }

        @Override
        public SessionDetail[] newArray(int size) {
            return new SessionDetail[size];
        }
    };
}
