package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条保存的登录记录(文件 bdp_bd 中的一项): 登录凭证(uid/类型/自动登录签名)、帐号名、
 * 登录时间和最近一次的登录令牌.
 */
public class LoginParams {
    private LoginToken loginToken;
    /**
     * 用户输入的帐号(手机号或用户名)
     */
    private String accountName;
    /**
     * 服务器返回的用户名
     */
    private String userName;
    private String phone;
    /**
     * 帐号ID
     */
    private String account;
    private long time;
    private String token;
    private long tokenTime;
    private boolean verified;
    private boolean locked;
    private boolean guest;

    /**
     * 由登录结果生成记录
     *
     * @param userInfo 登录用户
     * @param time     登录时间
     */
    public static LoginParams create(UserInfo userInfo, long time) {
        LoginParams params = new LoginParams();
        params.loginToken = userInfo.getLoginRecord();
        params.accountName = userInfo.getAccountName();
        params.userName = userInfo.getNickname();
        params.account = userInfo.getAccountId();
        params.phone = PhoneUtils.isValidPhoneNumber(userInfo.getAccountName()) ? userInfo.getAccountName() : "";
        params.time = time;
        params.token = userInfo.getBduss();
        params.tokenTime = time;
        params.verified = userInfo.isVerified();
        params.locked = userInfo.isSecurityLocked();
        params.guest = UserInfo.TYPE_GUEST.equals(userInfo.getLoginType());
        return params;
    }

    /**
     * 解析一条记录, 缺少登录凭证时返回null
     */
    public static LoginParams fromJson(JSONObject json) {
        if (!json.has("uid")) {
            return null;
        }
        LoginParams params = new LoginParams();
        LoginToken loginToken = new LoginToken();
        loginToken.setUid(json.optString("uid"));
        loginToken.setType(json.optInt("type"));
        loginToken.setSign(json.optString("sign"));
        params.loginToken = loginToken;
        params.accountName = json.optString("name");
        params.userName = json.optString("user");
        params.account = json.optString("account");
        params.phone = json.optString("phone");
        params.time = json.optLong("time");
        params.token = json.optString("token");
        params.tokenTime = json.optLong("ttime");
        params.verified = json.optBoolean("verified");
        params.locked = json.optBoolean("locked");
        params.guest = json.optBoolean("guest");
        return params;
    }

    /**
     * 记录转成JSON, 失败时返回null
     */
    public static JSONObject toJson(LoginParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", params.loginToken.getUid());
            json.put("type", params.loginToken.getType());
            json.put("sign", params.loginToken.getSign());
            json.put("name", params.accountName);
            json.put("user", params.userName);
            json.put("account", params.account);
            json.put("phone", params.phone);
            json.put("time", params.time);
            json.put("token", params.token);
            json.put("ttime", params.tokenTime);
            json.put("verified", params.verified);
            json.put("locked", params.locked);
            json.put("guest", params.guest);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public LoginToken getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(LoginToken loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * 自动登录用的凭证, 同 getLoginToken
     */
    public LoginToken getLoginData() {
        return loginToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * 显示用的名字: 帐号名, 没有时用用户名
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(accountName) ? userName : accountName;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return phone;
    }

    public String getAccount() {
        return account;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setToken(String token, long tokenTime) {
        this.token = token;
        this.tokenTime = tokenTime;
    }

    /**
     * 还保存着自动登录签名(登出时签名被清空)
     */
    public boolean isValid() {
        return loginToken != null && !TextUtils.isEmpty(loginToken.getSign());
    }

    /**
     * 帐号未被安全锁定, 可以自动登录
     */
    public boolean isActive() {
        return !locked;
    }

    /**
     * 正式帐号(非游客), 列入帐号历史
     */
    public boolean isPriority() {
        return !guest;
    }

    /**
     * 已验证手机
     */
    public boolean isVerified() {
        return verified;
    }

    public boolean isSameAccount(LoginParams other) {
        return loginToken.isSameUser(other.getLoginToken());
    }
}
