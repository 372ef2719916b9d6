/*
 * Uploads an access token with action code 20 to the heartbeat game-call URL. The URL's query
 * string carries the encrypted user id and app id. create assembles the URL and settings; the base
 * request pipeline then sends the JSON body from buildRequestJson and hands the reply to
 * parseResult.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenUploadRequest extends ApiRequest<Void> {

    private String accessToken;

    private AccessTokenUploadRequest(Context context, String requestUrl, SdkCore sdkCore) {
        super(context, requestUrl, sdkCore);
    }

    public static AccessTokenUploadRequest create(Context context, String accessToken, String appId,
            String baiduId) {
        // baiduid拼接
        StringBuffer baiduUrlSb = new StringBuffer();
        // Each id is encrypted by its own AesCipher2 instance and appended as the userid and appid
        // query values, giving the form base?userid=<encrypted id>&appid=<encrypted app id>.
        baiduUrlSb.append(SdkConfig.HB_GAME_CALL_URL).append("?userid=")
                .append(new AesCipher2().encrypt(baiduId)).append("&appid=")
                .append(new AesCipher2().encrypt(appId));
        AccessTokenUploadRequest request = new AccessTokenUploadRequest(context,
                baiduUrlSb.toString(), SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);

        request.setActCode((short) 20);
        request.accessToken = accessToken;
        return request;
    }

    
    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", this.accessToken);
        return obj;
    }

    /**
     * Same rule as AccessTokenRequest: data.first becomes "ok" only on code 0, and true is
     * returned for every code.
     */
    @Override
    protected boolean parseResult(SdkCore sdkCore, int resultCode, Pair2<String, Void> data,
            JSONObject obj) {
        super.parseResult(sdkCore, resultCode, data, obj);
        if (resultCode == 0) {
            data.first = "ok";
        }
        return true;
    }
}
