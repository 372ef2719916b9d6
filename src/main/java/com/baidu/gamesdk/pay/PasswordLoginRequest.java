/*
 * Logs in with a user name and password: it sends both AES-encrypted under action code 0x04. It
 * relies on the base login request to apply the reply to a UserInfo, and then records the
 * submitted user name as the account name.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordLoginRequest extends BaseLoginRequest {
    private static final short REQUEST_TYPE = 0x04;
    private String userName;

    private String passWord;

    private PasswordLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    public static PasswordLoginRequest create(Context context, String userName, String passWord) {
        PasswordLoginRequest request =
                new PasswordLoginRequest(context, "http://passport.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        // The credentials are stored on the instance and read later by buildRequestJson.
        request.setActCode(REQUEST_TYPE);
        request.passWord = passWord;
        request.userName = userName;
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject object = new JSONObject();
        // Keys "UserName" and "PassWord" are sent exactly as supplied, including null values.
        object.put("UserName", userName);
        object.put("PassWord", passWord);
        return object;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo info, JSONObject json) {
        // The base class applies the reply first. Its returned pair is not used: this method
        // always returns (true, null), after overwriting accountName with the name the user typed.
        super.applyAccount(info, json);
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);
        info.setAccountName(userName);

        return result;
    }


}
