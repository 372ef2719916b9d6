/*
 * Fetches the server's error-description table as an unencrypted API request with action code 0x0e
 * (14). getCuid builds the request. parseResult lifts the ErrorDescList object out of a successful
 * reply and returns it to the caller through data.second; ErrorDescResolver then writes it to
 * disk.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ErrorDescListRequest extends ApiRequest<JSONObject> {

    private static final short REQUEST_CODE = 0x0e;

    private ErrorDescListRequest(Context context, String requestUrl, SdkCore sdkCore) {
        super(context, requestUrl, sdkCore);
    }

    public static ErrorDescListRequest getCuid(Context context) {
        ErrorDescListRequest request = new ErrorDescListRequest(context, SdkConfig.GAME_CALL_URL,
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
    protected boolean parseResult(SdkCore sdkCore, int resultCode,
            Pair2<String, JSONObject> data, JSONObject obj) {
        super.parseResult(sdkCore, resultCode, data, obj);
        if (resultCode == 0) {
            // A success reply that lacks ErrorDescList, or holds a non-object there, becomes a
            // failure: data.first gets the absence message and false is returned.
            JSONObject jsonObject = obj.optJSONObject("ErrorDescList");
            if (jsonObject == null) {
                data.first = getAbsentMessage("ErrorDescList");
                return false;
            }
            data.first = "ok";
            data.second = jsonObject;
        }
        // For non-zero result codes, data stays as the base parseResult left it and true is
        // returned.
        return true;
    }
}
