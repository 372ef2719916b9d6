/*
 * Sends a PhoneNum and OperateType body under act code 13 with AES encryption, and on success
 * hands back the response's IconData value after passing it through HexCodec.fromHex. create
 * stores operateType. buildRequestJson writes phoneNum and operateType into the body, and
 * parseResult fills the result pair after the superclass has seen the response.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaRequest extends ApiRequest<Object> {
    private static final short ACT_CODE = 13;
    private String phoneNum;
    private String operateType = null;

    private CaptchaRequest(Context context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
    }

    public static CaptchaRequest create(Context context, String operateType) {
        CaptchaRequest instance = new CaptchaRequest(
                context, "http://passport.sdk.example/game/call",
                SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode(ACT_CODE);
        instance.operateType = operateType;
        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PhoneNum", phoneNum);
        // A null operateType is sent as "0", so passing null and passing "0" produce the same
        // body.
        if(operateType==null){
            json.put("OperateType", "0");
        }else{
            json.put("OperateType", operateType);
        }
        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int code, Pair2<String, Object> result,
            JSONObject responseJson) {
        super.parseResult(sdkContext, code, result, responseJson);
        if (code == 0) {
            result.first = "ok";
            // If IconData is absent, JSONObject.get throws JSONException; it is only printed, so
            // first stays "ok" while second keeps its earlier value.
            try {
                result.second = HexCodec.fromHex(responseJson.get("IconData").toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("http://passport.sdk.example/game/call")) {
            return "http://passport.sdk.example/game/call";
        }
        return super.getRequestUrl();
    }

}
