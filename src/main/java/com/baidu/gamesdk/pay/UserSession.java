/*
 * Holds a user's nickname, display name and account name, the last kept in sessionToken, and
 * yields one name to show, with phone numbers masked. Outside code gets instances from
 * fromUserInfo or from a Parcel, since the constructor is private.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserSession implements Parcelable {

    private String nickname;
    private String sessionToken;
    private String displayName;

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Picks the first non-empty value of sessionToken, displayName and nickname, in that order; if
     * all three are empty the name stays empty. A name that PhoneUtils accepts as a phone number
     * is replaced by its masked form before it is returned.
     */
    public String resolveName() {
        String name = "";
        if (!TextUtils.isEmpty(this.sessionToken)) {
            name = this.sessionToken;
        } else if (!TextUtils.isEmpty(displayName)) {
            name = displayName;
        } else if (!TextUtils.isEmpty(nickname)) {
            name = nickname;
        }
        if (PhoneUtils.isValidPhoneNumber(name)) {
            name = PhoneUtils.maskPhoneNumber(name);
        }
        return name;
    }

    private UserSession() {
    }

    /**
     * The account name goes into sessionToken, so resolveName prefers it over the display name and
     * the nickname.
     */
    public static UserSession fromUserInfo(UserInfo userInfo) {
        UserSession session= new UserSession();
        session.setNickname(userInfo.getNickname());
        session.setDisplayName(userInfo.getDisplayName());
        session.setSessionToken(userInfo.getAccountName());
        return session;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Fields are written as nickname, displayName, sessionToken; readFromParcel reads them
        // back in this same order, and changing one order without the other would swap the values.
        parcel.writeString(nickname);
        parcel.writeString(displayName);
        parcel.writeString(sessionToken);
    }

    public static final Creator<UserSession> CREATOR = new Creator<UserSession>() {

        public UserSession createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        public UserSession[] newArray(int size) {
            return new UserSession[size];
        }

        public UserSession readFromParcel(Parcel source) {
            UserSession session = new UserSession();
            session.setNickname(source.readString());
            session.setDisplayName(source.readString());
            session.setSessionToken(source.readString());
            return session;
        }
    };
}
