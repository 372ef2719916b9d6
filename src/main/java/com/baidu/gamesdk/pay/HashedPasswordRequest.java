/*
 * Sends a user name, a hashed password and an access token as one request, and turns a successful
 * reply into a BaseEntry carrying ResultCode and Result. Callers go through create, which hashes
 * the password with Md5Util.md5DigestHex and sets the AES encrypt type and the action code.
 * buildRequestJson supplies the body and parseResult reads the reply.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HashedPasswordRequest extends ApiRequest<BaseEntry> {
    private static final short actionCode = 22;
    private String userName;
    private String password;
    private String accessToken;

    protected HashedPasswordRequest(Context context, String url, SdkCore sdkContextHolder) {
        super(context, url, sdkContextHolder);
    }

    /**
     * Stores the password exactly as passed; hashing happens only in create.
     */
    protected HashedPasswordRequest(Context context, String userName, String password, String accessToken) {
        super(context, "http://passport.example/game/call", SdkCore.getInstance());
        this.password = password;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public static HashedPasswordRequest create(Context context, String userName, String password, String accessToken) {
        // getBytes uses the platform default charset, so a non-ASCII password is hashed from that
        // charset's bytes; a null password throws NullPointerException here, before any request
        // exists.
        String md5Password = Md5Util.md5DigestHex(password.getBytes());
        HashedPasswordRequest request = new HashedPasswordRequest(context, userName, md5Password, accessToken);
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(actionCode);
        return request;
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
    protected boolean parseResult(SdkCore sdkContextHolder, int status, Pair2<String, BaseEntry> result,
                                  JSONObject json) {
        // A nonzero status returns true with result untouched. On status 0, result.first starts as
        // "ok" and is replaced by getFormatMessage for the first missing field, ResultCode checked
        // before Result, and false is returned.
        if (status == 0) {
            result.first = "ok";
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                result.first = getFormatMessage("ResultCode");
                return false;
            }
            String resultMsg = JsonUtils.getString(json, "Result");
            if (resultMsg == null) {
                result.first = getFormatMessage("Result");
                return false;
            }
            BaseEntry entry = new BaseEntry();
            entry.setResult(resultMsg);
            entry.setResultCode(resultCode);
            result.second = entry;
        }
        return true;
    }
}
