/*
 * Holds one user's real-name authentication state, as parsed from server replies and cached
 * locally. The request parsers fill it through setters. toJson writes five fields for local
 * storage, and fromJson reads the same five back. realName, idCard, userId and the OAuth id are
 * not part of the JSON form, so they come back null after a round trip.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUserInfo {
    private int authVersion;
    private String isRealNameAuth;
    private String RealNameAuthUrl;
    private String baiduOauthId;
    private String realName;
    private String idCard;
    private String userId;
    private String IsEnterCashier;
    private String authInfo;
    
    public static AuthUserInfo fromJson(String jsonStr) {
        // Returns null for null or empty input, and also when the text is not a JSON object,
        // because result is assigned only after parsing succeeds.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        
        AuthUserInfo result = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            result = new AuthUserInfo();
            // Missing keys give 0 for the version and an empty string, not null, for the text
            // fields.
            result.authVersion = json.optInt("realNameAuthVer");
            result.isRealNameAuth = json.optString("IsRealNameAuth");
            result.IsEnterCashier = json.optString("IsEnterCashier");
            result.RealNameAuthUrl =json.optString("RealNameAuthUrl");
            result.authInfo = json.optString("AuthInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public String toJson() {
        // Without an auth state, nothing is written and null is returned. For example,
        // IsRealNameAuth "0" with version 2 gives realNameAuthVer 2 and IsRealNameAuth "0", plus
        // whichever of the three text fields are non-null, since JSONObject.put drops null values.
        if (TextUtils.isEmpty(isRealNameAuth)) {
            return null;
        }
        
        JSONObject json = new JSONObject();
        try {
            json.put("realNameAuthVer", authVersion);
            json.put("IsRealNameAuth", isRealNameAuth);
            json.put("IsEnterCashier",IsEnterCashier);
            json.put("RealNameAuthUrl",RealNameAuthUrl);
            json.put("AuthInfo",authInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        
        return json.toString();
    }

    public String getIsEnterCashier() {
        return IsEnterCashier;
    }

    public void setIsEnterCashier(String isEnterCashier) {
        IsEnterCashier = isEnterCashier;
    }

    public String getRealNameAuthUrl() {
        return RealNameAuthUrl;
    }
    public void setRealNameAuthUrl(String realNameAuthUrl) {
        RealNameAuthUrl = realNameAuthUrl;
    }
    public int getAuthVersion() {
        return authVersion;
    }
    
    public void setAuthVersion(int authVersion) {
        this.authVersion = authVersion;
    }
    
    public String getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(String authState) {
        this.isRealNameAuth = authState;
    }

    public String getBaiduOauthId() {
        return baiduOauthId;
    }

    public void setBaiduOauthId(String baiduOauthId) {
        this.baiduOauthId = baiduOauthId;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "AuthenticateUserInfo [realNameAuthVer=" + authVersion + ", state=" + isRealNameAuth + ", IsEnterCashier=" + IsEnterCashier + ", RealNameAuthUrl=" + RealNameAuthUrl + ", UserId=" + userId
                + ", baiduOauthID=" + baiduOauthId + ", authInfo=" + authInfo + ", realName=" + realName
                + ", idCard=" + idCard + "]";
    }

}
