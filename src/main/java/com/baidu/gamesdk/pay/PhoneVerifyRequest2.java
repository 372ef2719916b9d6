/*
 * Verifies a phone number with a code and, on success, builds a logged-in UserInfo from the reply.
 * buildRequestJson sends PhoneNum and VerCode AES-encrypted under action code 0x18. parseResult
 * checks seven required reply fields, fills a UserInfo and its LoginToken, stores the user through
 * the core, starts keep-alive, and then hands the UserInfo to fillResult.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyRequest2 extends ApiRequest<Object> {
    private static final short REQUEST_TYPE = 0x18;
    private String phoneNum;
    private String verCode;

    protected PhoneVerifyRequest2(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    /**
     * This constructor fixes the endpoint and the SdkCore singleton, and keeps the phone number
     * and code for buildRequestJson.
     */
    protected PhoneVerifyRequest2(Context context, String phoneNum, String verCode) {
        super(context, "http://passport.example/game/call", SdkCore.getInstance());
        this.phoneNum = phoneNum;
        this.verCode = verCode;
    }

    public static PhoneVerifyRequest2 create(Context context, String phoneNum, String verCode) {
        PhoneVerifyRequest2 request = new PhoneVerifyRequest2(context, phoneNum, verCode);
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(REQUEST_TYPE);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("PhoneNum", phoneNum);
        object.put("VerCode", verCode);
        return object;
    }

    @Override
    protected boolean parseResult(SdkCore core, int result, Pair2<String, Object> pair,
            JSONObject json) {
        // Only result 0 is parsed. For any other code the pair is left untouched and true is
        // returned; this override does not call super.parseResult.
        if (result == 0) {
            pair.first = "ok";

            // The fields are checked in this order: UserID, AccountID, UserName, UserType, RedDot,
            // AutoLoginSign, AccessToken. The first one that is null or "" stops parsing, and its
            // name is passed to getAbsentMessage. For example, a reply missing only RedDot fails
            // on RedDot, even if AccessToken is also absent.
            String userID = JsonUtils.getString(json, "UserID");
            if (TextUtils.isEmpty(userID)) {
                pair.first = getAbsentMessage("UserID");
                return false;
            }

            String accountID = JsonUtils.getString(json, "AccountID");
            if (TextUtils.isEmpty(accountID)) {
                pair.first = getAbsentMessage("AccountID");
                return false;
            }
            String userName = JsonUtils.getString(json, "UserName");
            if (TextUtils.isEmpty(userName)) {
                pair.first = getAbsentMessage("UserName");
                return false;
            }

            String userType = JsonUtils.getString(json, "UserType");
            if (TextUtils.isEmpty(userType)) {
                pair.first = getAbsentMessage("UserType");
                return false;
            }
            String redDot = JsonUtils.getString(json, "RedDot");
            if (TextUtils.isEmpty(redDot)) {
                pair.first = getAbsentMessage("RedDot");
                return false;
            }
            String autoLoginSign = JsonUtils.getString(json, "AutoLoginSign");
            if (TextUtils.isEmpty(autoLoginSign)) {
                pair.first = getAbsentMessage("AutoLoginSign");
                return false;
            }
            String accessToken = JsonUtils.getString(json, "AccessToken");
            if (TextUtils.isEmpty(accessToken)) {
                pair.first = getAbsentMessage("AccessToken");
                return false;
            }
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userID);
            userInfo.setAccountId(accountID);
            // The reply's UserName becomes the nickname, and RedDot becomes the remember flag.
            userInfo.setNickname(userName);

            userInfo.setAccessToken(accessToken);
            userInfo.setRememberFlag(redDot);
            LoginToken loginRecord = new LoginToken();
            loginRecord.setSign(autoLoginSign);
            loginRecord.setUid(userID);
            // UserType must be an integer string. A value such as "x" throws NumberFormatException
            // out of this method, and nothing is then stored or returned.
            loginRecord.setType(Integer.parseInt(userType));
            userInfo.setLoginRecord(loginRecord);
            // setLoginType also sets securityLocked: a UserType of "1" marks the user locked, and
            // any other value unlocks it.
            userInfo.setLoginType(userType);

            // The user is stored before keep-alive is launched with the same UserInfo. Both happen
            // before fillResult publishes it.
            storeUser(core, userInfo);
            core.launchKeepAlive(this.getContext(), userInfo);

            fillResult(core, result, pair, userInfo, json);
        }

        return true;
    }

    private void storeUser(SdkCore core, UserInfo user) {
        core.updateKeepAlive(this.getContext(), user);
    }

    /**
     * Hook that publishes the result. By default it sets "ok" and puts the UserInfo into
     * pair.second; a subclass may override it to change what the caller receives.
     */
    protected void fillResult(SdkCore core, int result, Pair2<String, Object> pair, Object object,
            JSONObject json) {
        pair.first = "ok";
        pair.second = object;
    }
}
