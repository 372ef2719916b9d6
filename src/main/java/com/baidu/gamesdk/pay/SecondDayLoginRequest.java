/*
 * Sends an unencrypted second-day login request carrying an app id under action code 0x07. The
 * base login request processes the reply into a UserInfo, and this class then requires a
 * SecondDayLogin value, which it stores as the user's guest flag.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondDayLoginRequest extends BaseLoginRequest {
    public static short REQUEST_TYPE = 0x07;
    private String appId2;

    private SecondDayLoginRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
    }

    public static SecondDayLoginRequest create(Context context, String appId2) {
        SecondDayLoginRequest request =
                new SecondDayLoginRequest(context, "http://passport.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_NONE);
        request.setActCode(REQUEST_TYPE);
        // appId2 is kept on the instance for buildRequestJson, which sends it under the "AppId"
        // key.
        request.appId2 = appId2;
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("AppId", appId2);
        return object;
    }

    @Override
    protected Pair2<Boolean, String> applyAccount(UserInfo info, JSONObject json) {
        // The base class applies the common fields first, and its returned pair is not used.
        super.applyAccount(info, json);
        Pair2<Boolean, String> result = new Pair2<Boolean, String>(true, null);

        String guestFlag = JsonUtils.getString(json, "SecondDayLogin");
        // If SecondDayLogin is null or empty, the method returns (false, message) and guestFlag is
        // left as it was. Otherwise the raw string is stored unchanged.
        if (TextUtils.isEmpty(guestFlag)) {
            result.first = false;
            result.second = getAbsentMessage("SecondDayLogin");
            return result;
        } else {
            info.setGuestFlag(guestFlag);
        }

        return result;
    }
}
