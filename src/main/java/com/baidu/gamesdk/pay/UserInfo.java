/*
 * Holds a logged-in user's identity, tokens, flags and login record, and parcels them field by
 * field. setLoginType is more than a setter: it derives securityLocked from the login type, and
 * that value also becomes rememberPassword in toLoginData. toLoginData turns this object into an
 * AccountInfo2, mapping the string type codes to AccountType and the remember flag to auto-login,
 * with resolveName supplying the display value. CREATOR and writeToParcel must keep their long
 * field lists in the same order.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserInfo implements Parcelable {

    /**
     * String type codes that setLoginType and toLoginData compare with equals. They are public and
     * non-final, so reassigning them changes both comparisons.
     */
    public static String TYPE_REGULAR = "0";
    public static String TYPE_GUEST = "1";
    public static String TYPE_NO_PASSWORD = "2";
    /**
     * Rebuilds a UserInfo in exactly the order writeToParcel writes its fields. The booleans
     * travel as ints, and only 1 is read as true.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }

        @Override
        public UserInfo createFromParcel(Parcel p) {
            UserInfo ui = new UserInfo();
            ui.setUserId(p.readString());
            ui.setAccountId(p.readString());
            ui.setNickname(p.readString());
            ui.setDisplayName(p.readString());
            // setLoginType sets securityLocked as a side effect. The explicit setSecurityLocked
            // call below runs later, so the value read from the parcel wins.
            ui.setLoginType(p.readString());
            ui.setAccessToken(p.readString());
            ui.setEmail(p.readString());
            ui.setBound(p.readInt() == 1);
            ui.setVerified(p.readInt() == 1);
            ui.setSecurityLocked(p.readInt() == 1);
            ui.setRealNameVerified(p.readInt() == 1);
            ui.setAccountName(p.readString());
            ui.setLoginRecord((LoginToken) p.readParcelable(LoginToken.class.getClassLoader()));
            ui.setAuthTicket(p.readString());
            ui.setBduss(p.readString());
            ui.setSsoToken(p.readString());
            ui.setBindStatus(p.readString());
            ui.setRememberFlag(p.readString());
            ui.setGuestFlag(p.readString());
            // giftId has no setter, so it is assigned directly. It is the last value read,
            // matching the last value written.
            ui.giftId = p.readString();
            return ui;
        }
    };
    private String userId;
    private String accountId;
    private String nickname;
    private String displayName;
    private String loginType;
    private String accessToken;
    private String email;
    private boolean bound;
    private boolean verified;
    private boolean securityLocked;
    private boolean realNameVerified;
    private String accountName;
    private LoginToken loginRecord;
    private String authTicket;
    private String ssoToken;
    /**
     * A new instance starts with bindStatus and guestFlag set to "0"; every other string field
     * starts as null.
     */
    private String bindStatus = "0";
    private String rememberFlag;
    private String bduss;
    private String guestFlag = "0";
    /**
     * 帐号升级获得的礼包id, 没有礼包时为空
     */
    private String giftId;

    public UserInfo() {
        super();
        this.bound = false;
        this.verified = false;
        this.realNameVerified = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getRememberFlag() {
        return rememberFlag;
    }

    public void setRememberFlag(String rememberFlag) {
        this.rememberFlag = rememberFlag;
    }

    /**
     * True when giftId is neither null nor "".
     */
    public boolean hasReceivedGift() {
        return !TextUtils.isEmpty(giftId);
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGuestFlag() {
        return guestFlag;
    }

    public void setGuestFlag(String guestFlag) {
        this.guestFlag = guestFlag;
    }

    /**
     * A login type of "1" sets securityLocked to true; any other value, including null, clears it.
     * A later setSecurityLocked call overrides this.
     */
    public void setLoginType(String loginType) {
        // guest accounts are marked as security locked
        if (TYPE_GUEST.equals(loginType)) {
            setSecurityLocked(true);
        } else {
            setSecurityLocked(false);
        }
        this.loginType = loginType;
    }

    public String getAuthTicket() {
        return authTicket;
    }

    public void setAuthTicket(String authTicket) {
        this.authTicket = authTicket;
    }

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public LoginToken getLoginRecord() {
        return loginRecord;
    }

    public void setLoginRecord(LoginToken loginRecord) {
        this.loginRecord = loginRecord;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }

    public boolean isSecurityLocked() {
        return securityLocked;
    }

    public boolean isNotSecurityLocked() {
        return !securityLocked;
    }

    public void setSecurityLocked(boolean securityLocked) {
        this.securityLocked = securityLocked;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public void setRealNameVerified(boolean realNameVerified) {
        this.realNameVerified = realNameVerified;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * Returns false for a null argument. Otherwise it compares this object's loginRecord with the
     * other object's record through isSameUser.
     */
    public boolean sameLoginAs(UserInfo info) {
        if (info == null) {
            return false;
        }
        return this.loginRecord.isSameUser(info.getLoginRecord());
    }

    /**
     * Copies this user into a new AccountInfo2. userId is used as the user name, the resolved name
     * as the mobile, authTicket as the nickname and accountId as the password. securityLocked
     * becomes rememberPassword, and realNameVerified becomes verified.
     */
    public AccountInfo2 toLoginData(Context context) {
        AccountInfo2 loginData = new AccountInfo2();
        loginData.setUserName(userId);
        // The type starts as Regulars, and any code other than the three constants keeps it there.
        // For example, "2" gives NOPASSWORD and "5" gives Regulars.
        AccountInfo2.AccountType accountType = AccountInfo2.AccountType.Regulars;
        if (loginType.equals(TYPE_REGULAR)) {
            accountType = AccountInfo2.AccountType.Regulars;
        }
        if (loginType.equals(TYPE_GUEST)) {
            accountType = AccountInfo2.AccountType.Guest;
        }
        if (loginType.equals(TYPE_NO_PASSWORD)) {
            accountType = AccountInfo2.AccountType.NOPASSWORD;
        }

        // Only "1" turns on auto-login; "0", null and any other value turn it off.
        if ("0".equals(rememberFlag)) {
            loginData.setAutoLogin(false);
        } else if ("1".equals(rememberFlag)) {
            loginData.setAutoLogin(true);
        } else {
            loginData.setAutoLogin(false);

        }

        loginData.setAccountType(accountType);
        loginData.setEmail(email);
        loginData.setRememberPassword(securityLocked);
        loginData.setMobile(resolveName());
        loginData.setVerified(realNameVerified);
        loginData.setNickname(authTicket);
        loginData.setPassword(accountId);


        return loginData;
    }

    /**
     * The first non-empty value among accountName, displayName and nickname wins, otherwise the
     * result is "". If that value is a valid phone number, the masked form from PhoneUtils is
     * returned instead.
     */
    public String resolveName() {
        String name = "";
        if (!TextUtils.isEmpty(getAccountName())) {
            name = getAccountName();
        } else if (!TextUtils.isEmpty(getDisplayName())) {
            name = getDisplayName();
        } else if (!TextUtils.isEmpty(getNickname())) {
            name = getNickname();
        }
        if (PhoneUtils.isValidPhoneNumber(name)) {
            name = PhoneUtils.maskPhoneNumber(name);
        }

        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel field for field. The four booleans are written
        // as 1 or 0, and giftId is written last.
        dest.writeString(userId);
        dest.writeString(accountId);
        dest.writeString(nickname);
        dest.writeString(displayName);
        dest.writeString(loginType);
        dest.writeString(accessToken);
        dest.writeString(email);
        dest.writeInt(bound ? 1 : 0);
        dest.writeInt(verified ? 1 : 0);
        dest.writeInt(securityLocked ? 1 : 0);
        dest.writeInt(realNameVerified ? 1 : 0);
        dest.writeString(accountName);
        dest.writeParcelable(loginRecord, flags);
        dest.writeString(authTicket);
        dest.writeString(bduss);
        dest.writeString(ssoToken);
        dest.writeString(bindStatus);
        dest.writeString(rememberFlag);
        dest.writeString(guestFlag);
        dest.writeString(giftId);
    }
}
