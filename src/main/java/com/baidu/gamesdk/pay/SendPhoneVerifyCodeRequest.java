/*
 * Asks the passport endpoint, under act code 12 with AES encryption, to send a verification code
 * to a phone number. Each public factory funnels into newInstance with a different operation type:
 * "1", "2", null or a caller's value. buildRequestJson turns a null type into "0". On code 0,
 * parseResult posts a short toast through the stored Activity before marking the result "ok", so
 * the instance needs a live Activity until the response is handled.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhoneVerifyCodeRequest extends ApiRequest<Void> {
    private String phoneNo;
    /**
     * Kept from the constructor so the success toast can be posted on the UI thread and its text
     * resolved from resources.
     */
    private Activity activity;
    private String operateType = null;

    private SendPhoneVerifyCodeRequest(Activity context, String requestUrl, SdkCore sdkContext) {
        super(context, requestUrl, sdkContext);
        activity = context;
    }

    /**
     * 发送验证码：OperateType=1
     */
    public static SendPhoneVerifyCodeRequest createSendCode(Activity context, String accountName,
            String phone, String accountType) {
        return newInstance(context, accountName, phone, "1", accountType);
    }

    /**
     * 发送验证码：OperateType=2
     */
    public static SendPhoneVerifyCodeRequest createResendCode(Activity context, String accountName,
            String phone, String accountType) {
        return newInstance(context, accountName, phone, "2", accountType);
    }

    public static SendPhoneVerifyCodeRequest createDefault(Activity context, String userName, String phone) {
        // The null operation type means the body's OperateType falls back to "0".
        return newInstance(context, userName, phone, null, null);
    }

    public static SendPhoneVerifyCodeRequest createWithType(Activity context, String userName, String phone, String operateType) {
        return newInstance(context, userName, phone, operateType, null);
    }

    /**
     * Every factory ends here: fixed endpoint, AES, act code 12, and the phone number and
     * operation type stored for the body; the Activity was already captured by the constructor.
     */
    private static SendPhoneVerifyCodeRequest newInstance(Activity context, String accountName,
            String phone, String operateType, String accountType) {
        SendPhoneVerifyCodeRequest instance = new SendPhoneVerifyCodeRequest(context,
                "http://passport.sdk.example/game/call", SdkCore.getInstance());
        instance.setEncryptType(ENCRYPT_AES);
        instance.setActCode((short) 12);
        instance.phoneNo = phone;
        instance.operateType = operateType;

        return instance;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkContext) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("PhoneNum", phoneNo);
        // For example, createResendCode sends "2", createWithType with null sends "0", and
        // createWithType with "5" sends "5".
        if(operateType==null){
            json.put("OperateType", "0");
        }else{
            json.put("OperateType", operateType);
        }

        return json;
    }

    @Override
    protected boolean parseResult(SdkCore sdkContext, int code, Pair2<String, Void> result,
            JSONObject responseJson) {
        super.parseResult(sdkContext, code, result, responseJson);
        if (code == 0) {
            // runOnUiThread makes the toast appear on the main thread whichever thread parseResult
            // runs on; the Runnable reads the same stored activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message text comes from the string resource
                    // bdp_account_bind_phone_verifycode_get, looked up with ResourceUtil.
                    ToastUtil.showShort(activity,ResourceUtil.getString(activity,"bdp_account_bind_phone_verifycode_get"));
                }
            });
            result.first = "ok";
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
