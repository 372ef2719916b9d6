/*
 * Carries one account's login and profile fields and lets Android pass them between components as
 * a Parcelable. writeToParcel writes the fields in a fixed order, and the CREATOR's readAccount
 * reads them back in that same order. The account type travels as 0, 1 or 2 and each boolean as 1
 * or 0. autoLogin is not part of the parcel, so a rebuilt copy always has it false.
 */
package com.baidu.gamesdk.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息
 *
 */
public final class AccountInfo2 implements Parcelable {
    /**
     * Android calls this creator to rebuild instances from a parcel; createFromParcel hands the
     * whole job to readAccount.
     */
    public static final Parcelable.Creator<AccountInfo2> CREATOR = new Parcelable.Creator<AccountInfo2>() {

        @Override
        public AccountInfo2 createFromParcel(Parcel source) {
            return readAccount(source);
        }

        @Override
        public AccountInfo2[] newArray(int size) {
            return new AccountInfo2[size];
        }

        // Reads the fields in exactly the order writeToParcel writes them, so reordering or adding
        // a field on only one side shifts every later read. Type codes other than 0, 1 and 2 fall
        // back to Regulars; a code of 7, for instance, yields a Regulars account.
        public AccountInfo2 readAccount(Parcel p) {
            AccountInfo2 user = new AccountInfo2();
            int type = p.readInt();
            switch (type) {
                case 0:
                    user.setAccountType(AccountType.Regulars);
                    break;
                case 1:
                    user.setAccountType(AccountType.Guest);
                    break;
                case 2:
                    user.setAccountType(AccountType.NOPASSWORD);
                    break;
                default:
                    user.setAccountType(AccountType.Regulars);
                    break;
            }
            user.setUserName(p.readString());
            user.setPassword(p.readString());
            // Only an int of exactly 1 counts as true, which matches the 1/0 encoding on the write
            // side.
            user.setRememberPassword(p.readInt() == 1);
            user.setEmail(p.readString());
            user.setMobile(p.readString());
            user.setVerified(p.readInt() == 1);
            user.setNickname(p.readString());
            user.setToken(p.readString());
            user.setOpenId(p.readString());
            return user;
        }

    };

    private String token;
    private String userName;
    private String nickname;
    private String email;
    private String mobile;
    private String password;
    private String openId;

    private AccountType accountType;
    private boolean rememberPassword;
    private boolean verified;
    /**
     * Kept only in memory: writeToParcel does not write it and readAccount does not set it.
     */
    private boolean autoLogin;

    /**
     * Returns an empty string instead of null when no token is set; the field itself stays null.
     */
    public String getToken() {
        if (token == null)
            return "";
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * 账号类型
     */
    public enum AccountType {
        /**
         * The parcel stores these through the explicit codes in both switches, not through
         * ordinal(). Reordering the constants therefore leaves the stored value unchanged, as long
         * as both switches stay in step.
         */
        Regulars, Guest, NOPASSWORD // 免密登录用户类型
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // accountType must be set before parceling, because a switch on a null enum throws
        // NullPointerException. The default branch matters only if a constant is added without its
        // own code.
        int type = 0;
        switch (accountType) {
            case Regulars:
                type = 0;
                break;
            case Guest:
                type = 1;
                break;
            case NOPASSWORD:
                type = 2;
                break;
            default:
                type = 0;
                break;
        }
        dest.writeInt(type);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeInt(rememberPassword ? 1 : 0);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeInt(verified ? 1 : 0);
        dest.writeString(nickname);
        dest.writeString(token);
        dest.writeString(openId);
    }
}
