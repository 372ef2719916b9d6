/*
 * Login request under act code 2 with AES encryption that sends a user name, password and
 * verification code. After the base account handling, applyAccount records the submitted user name
 * as the account name and reports success.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameLoginRequest extends BaseLoginRequest {
    private static final short ACT_CODE = 2;
    private String userName;
    private String password;
    private String verifyCode;

    private UserNameLoginRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static UserNameLoginRequest create(Context context, String userName, String password,
            String verifyCode) {
        UserNameLoginRequest instance = new UserNameLoginRequest(context,
                "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.userName = userName;
        instance.password = password;
        instance.verifyCode = verifyCode;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        // The keys PassWord and VerCode use this exact casing, the same as in PhoneLoginRequest.
        JSONObject json = new JSONObject();
        json.put("UserName", userName);
        json.put("PassWord", password);
        json.put("VerCode", verifyCode);
        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject responseJson) {
        super.applyAccount(userInfo, responseJson);
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
        // The name comes from the request, not from the response, so the account name matches what
        // the user typed.
        userInfo.setAccountName(userName);

        return result;
    }

}
