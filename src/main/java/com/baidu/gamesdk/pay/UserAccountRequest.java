/*
 * Sends a user name, a password and an access token and turns a successful reply into a BaseEntry
 * with ResultCode and Result. create sets the AES encrypt type and the action code; the password
 * reaches buildRequestJson unchanged, and parseResult validates the reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountRequest extends ApiRequest<BaseEntry> {
    private String userName;
    private String password;
    private String accessToken;

    protected UserAccountRequest(Context context, String url, SdkCore sdkContextHolder) {
        super(context, url, sdkContextHolder);
    }

    protected UserAccountRequest(Context context, String userName, String password,
                                 String accessToken) {
        super(context, "http://passport.example/game/call", SdkCore.getInstance());
        this.password = password;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    /**
     * Both setter calls happen only here; an instance made through a constructor carries neither
     * the AES encrypt type nor the action code.
     */
    public static UserAccountRequest create(Context ctx, String userName,
                                                  String password, String accessToken) {

        UserAccountRequest r = new UserAccountRequest(ctx, userName, password,
                                                      accessToken);
        r.setEncryptType(ENCRYPT_AES);
        r.setActCode((short) 11);
        return r;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("UserName", userName);
        json.put("PassWord", password);
        json.put("AccessToken", accessToken);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContextHolder, int okStatus,
                                         Pair2<String, BaseEntry> errInfo, JSONObject json) {
        // errInfo carries both the outcome text and, on success, the entry: with status 0 and both
        // fields present, first stays "ok" and second gets the BaseEntry, while a missing field
        // yields false and its formatted message. A nonzero okStatus returns true with errInfo
        // untouched.
        if (okStatus == 0) {
            errInfo.first = "ok";
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                errInfo.first = getFormatMessage("ResultCode");
                return false;
            }

            String resultMsg = JsonUtils.getString(json, "Result");
            if (resultMsg == null) {
                errInfo.first = getFormatMessage("Result");
                return false;
            }

            BaseEntry entry = new BaseEntry();
            entry.setResult(resultMsg);
            entry.setResultCode(resultCode);

            errInfo.second = entry;

        }

        return true;
    }

}
