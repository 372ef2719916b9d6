package com.baidu.gamesdk.pay;

/**
 * The CP's callback URL and extra info for an order, sent with every cash request.
 */
public class CallbackInfo {
    private String callbackUrl;
    private String extInfo;

    public CallbackInfo(String callbackUrl, String extInfo) {
        this.callbackUrl = callbackUrl;
        this.extInfo = extInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
