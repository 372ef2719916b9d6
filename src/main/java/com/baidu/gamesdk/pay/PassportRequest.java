/*
 * Requests configuration data as an unencrypted game-call request with action code 23 and turns a
 * successful reply into a ConfigData. getCuid builds the request. parseResult first has
 * ConfigData.checkRequiredKeys validate the reply, so a ConfigData is built only from JSON that
 * passed that check.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class PassportRequest extends ApiRequest<ConfigData> {

    private static final short REQUEST_CODE = 23;

    private PassportRequest(Context context, String requestUrl, SdkCore sdkCore) {
        super(context, requestUrl, sdkCore);
    }

    public static PassportRequest getCuid(Context context) {
        PassportRequest request = new PassportRequest(context, SdkConfig.GAME_CALL_URL,
                SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_NONE);
        request.setActCode(REQUEST_CODE);
        return request;
    }

    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty(SdkConfig.GAME_CALL_URL)) {
            return SdkConfig.GAME_CALL_URL;
        }
        return super.getRequestUrl();
    }
    
    @Override
    protected boolean parseResult(SdkCore sdkCore, int resultCode, Pair2<String, ConfigData> data,
            JSONObject obj) {
        super.parseResult(sdkCore, resultCode, data, obj);
        if (resultCode == 0) {
            // If the check fails, data.first gets the getFormatMessage text built from the check's
            // second value, and false is returned. If it passes, data.first stays as the base
            // parseResult set it.
            Pair2<Boolean, String> result = ConfigData.checkRequiredKeys(getContext(), obj);
            if (result.first == Boolean.FALSE) {
                data.first = getFormatMessage(result.second);
                return false;
            }
            data.second = new ConfigData(obj);
        }
        return true;
    }
}
