/*
 * Base for payment requests that share one JSON body and send a notification after success. The
 * constructor captures the access token, payment parameters, order and context. buildRequestJson
 * writes these plus callback data under fixed keys, using empty strings where data is absent, and
 * subclasses extend that map. When logResult sees error code 0, a non-zero notify type is sent
 * through CashNotifier on the main thread.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.gamesdk.BDPlatformSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRequest<T> extends ApiRequest<T> {
    /**
     * Zero turns off the notification after success; subclass factories set it through
     * setNotifyType.
     */
    private int notifyType = 0;
    private String accessToken;
    private ConfigParam<?> payParams;
    private AccountInfo4 orderInfo;
    private CallbackInfo callbackInfo;
    private StatusListener handler;
    private ActionDetail listener;
    private Context context2;

    protected CashRequest(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        super(context, "https://api.payment.example/game/call", SdkCore.getInstance());

        // Read once here, so a token change after construction is not reflected in this request.
        accessToken = SessionManager2.getInstance().getAccessToken();

        this.payParams = payParams;
        this.orderInfo = orderInfo;
        this.context2 = context;
    }

    private CashRequest(Context context, String serverUrl, SdkCore sdkCore) {
        super(context, serverUrl, sdkCore);
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject map = new JSONObject();
        map.put("AccessToken", accessToken);

        // Without pay parameters, PayType and PayID are left out entirely, while CpUid below falls
        // back to an empty string.
        if (payParams != null) {
            map.put("PayType", payParams.getCode());
            map.put("PayID", payParams.getUrl());
        }

        if (orderInfo != null) {
            map.put("CooperatorOrderSerial", orderInfo.getCooperatorOrderSerial());
            map.put("MerchandiseName", orderInfo.getMerchandiseName());
            // Numeric values are sent as their String.valueOf text.
            map.put("TotalAmount", String.valueOf(orderInfo.getTotalAmount()));
            map.put("CpRate", String.valueOf(orderInfo.getCpRate()));
            map.put("CpUid", orderInfo.getCpUid());
        } else {
            map.put("CpUid", "");
        }

        map.put("Uid", SessionManager.getInstance().getUserId(context2));

        // setCallbackInfo must be called before the body is built for its values to be sent.
        if (callbackInfo != null) {
            // The callback URL is only sent when the configured domain is the debug domain; any
            // other domain gets an empty CallbackURL.
            if (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
                String value = callbackInfo.getCallbackUrl();
                if (TextUtils.isEmpty(value)) {
                    map.put("CallbackURL", "");
                } else {
                    map.put("CallbackURL", value);
                }
            } else {
                map.put("CallbackURL", "");
            }

            String value = callbackInfo.getExtInfo();
            if (!TextUtils.isEmpty(value)) {
                map.put("ExtInfo", value);
            } else {
                map.put("ExtInfo", "");
            }
        } else {
            map.put("CallbackURL", "");
            map.put("ExtInfo", "");
        }

        return map;
    }

    protected final void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    @Override
    protected final void logResult(int errorCode, String errorText, T object) {
        super.logResult(errorCode, errorText, object);

        if (errorCode == 0) {
            postNotify();
        }
    }

    private void postNotify() {
        if (notifyType == 0)
            return;
        // Posting to the main looper runs CashNotifier on the UI thread, whatever thread delivered
        // the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CashNotifier.sendNotify(getContext(), notifyType);
            }
        });
    }

    public final void setListener(ActionDetail listener) {
        this.listener = listener;
    }

    public final void setHandler(StatusListener handler) {
        this.handler = handler;
    }

    public final void setCallbackInfo(CallbackInfo callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("https://api.payment.example/game/call"))
            return "https://api.payment.example/game/call";
        else
            return super.getRequestUrl();
    }

}
