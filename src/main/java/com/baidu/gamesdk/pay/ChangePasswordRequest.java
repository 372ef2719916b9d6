/*
 * Sends an access token with the old and new password, AES-encrypted under act code 13, to the
 * fixed passport endpoint. create fills the three fields that buildRequestJson writes under
 * AccessToken, OldPassword and NewPassword, and parseResult sets "ok" on code 0. onResult only
 * delegates, so callback handling is exactly the superclass's.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordRequest extends ApiRequest<Void> {
    private static final short ACT_CODE = 13;
    private String accessToken;
    private String oldPassword;
    private String newPassword;

    private ChangePasswordRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    /**
     * The only way to build an instance, since the constructor is private; all three strings are
     * stored as given, with no null or empty check.
     */
    public static ChangePasswordRequest create(Context context, String accessToken, String oldPassword, String newPassword) {
        ChangePasswordRequest instance = new ChangePasswordRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.accessToken = accessToken;
        instance.oldPassword = oldPassword;
        instance.newPassword = newPassword;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AccessToken", accessToken);
        json.put("OldPassword", oldPassword);
        json.put("NewPassword", newPassword);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int code, Pair2<String, Void> result,
            JSONObject responseJson) {
        super.parseResult(sdkContext, code, result, responseJson);
        // A nonzero code leaves first untouched here, yet the method still returns true, so
        // success is told apart only by first.
        if (code == 0) {
            result.first = "ok";
        }
        return true;
    }

    @Override
    protected void onResult(int code, String message, Void data) {
        super.onResult(code, message, data);
    }

    @Override
    protected String getRequestUrl() {
        // The literal is non-empty, so the fixed endpoint always wins over the superclass URL.
        if (!TextUtils.isEmpty("http://passport.sdk.example/game/call")) {
            return "http://passport.sdk.example/game/call";
        }
        return super.getRequestUrl();
    }
}
