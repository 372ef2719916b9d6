/*
 * Builds a one-off report request whose payload travels in the URL query. create gathers app,
 * device, channel and network details into JSON, encodes its UTF-8 bytes with Encoder.encode, and
 * appends them to SdkConfig.BILOG_URL as ?action=...&data=.... The request is sent without
 * encryption under act code 41. parseResult marks any reply with gateway status 0 as "ok".
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCallRequest extends ApiRequest<Void> {

    private String accessToken;

    private GameCallRequest(Context context, String url, SdkCore holder) {
        super(context, url, holder);
    }

    /**
     * 构建游戏调用请求
     *
     * @param context the context
     * @param action  the action
     * @return the game call request
     */
    public static GameCallRequest create(Context context, String action) {

        JSONObject json = new JSONObject();
        // Stays null if any step throws, for example a JSON or encoding exception, so callers must
        // check the result for null.
        GameCallRequest request = null;
        try {
            json.put("action", action);
            json.put("appid", SdkCore.getInstance().getAppId());
            json.put("deviceid", DeviceInfo.getImei(context));

            json.put("ua", Build.MODEL);
            json.put("sdkver", "dudai_sdk_1.1.5");
            json.put("channelid", SdkCore.getInstance().getChannel(context));
            json.put("net_status",DeviceInfo.getNetworkType(context));
            json.put("mac_wifi",DeviceInfo.getMacAddress(context));
            json.put("mac_3g",DeviceInfo.getMacAddress(context));
            json.put("baiduid","");
            json.put("duokuid","");
            json.put("platform","android");
            json.put("carrierinfo",DeviceInfo.getOperatorType(context));
            // The action appears twice: as its own query parameter and inside the encoded data.
            String reeUrl = new StringBuffer(SdkConfig.BILOG_URL).append("?action=").append(action)
                    .append("&data=").append(Encoder.encode(json.toString().getBytes("utf-8"))).toString();
            request = new GameCallRequest(context, reeUrl, SdkCore.getInstance());
            request.setEncryptType(ENCRYPT_NONE);
            request.setActCode((short) 41);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore contextHolder) throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so AccessToken is present only when
        // the field has been set.
        json.put("AccessToken", accessToken);
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore contextHolder, int gatewayStatusCode, Pair2<String, Void> resultHolder, JSONObject resultJson) {
        super.parseResult(contextHolder, gatewayStatusCode, resultHolder, resultJson);
        // A non-zero status leaves first unchanged; the method returns true in both cases.
        if (gatewayStatusCode == 0) {
             resultHolder.first = "ok";
        }
        return true;
    }
}
