/*
 * Login request under act code 3 with AES encryption that sends a phone number, password and
 * verification code. It extends BaseLoginRequest: after the base account handling in applyAccount,
 * the phone number is recorded as the account name.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginRequest extends BaseLoginRequest {
    private static final short ACT_CODE = 3;
    private String phoneNum;
    private String password;
    private String verifyCode;

    private PhoneLoginRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static PhoneLoginRequest create(Context context, String userName, String password,
            String verifyCode) {
        PhoneLoginRequest instance = new PhoneLoginRequest(context,
                "http://passport.sdk.example/game/call", SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        // The parameter named userName holds the phone number; it is stored in phoneNum and sent
        // as PhoneNum.
        instance.phoneNum = userName;
        instance.password = password;
        instance.verifyCode = verifyCode;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PhoneNum", phoneNum);
        json.put("PassWord", password);
        json.put("VerCode", verifyCode);

        return json;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo userInfo, JSONObject responseJson) {
        super.applyAccount(userInfo, responseJson);
        // Reports success with no message in every case; the only change made here is the account
        // name.
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);

        userInfo.setAccountName(phoneNum);

        return result;
    }

}
