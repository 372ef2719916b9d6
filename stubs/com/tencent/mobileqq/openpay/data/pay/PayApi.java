// Stand-in for com.tencent.mobileqq.openpay.data.pay.PayApi (QQ wallet open-pay SDK): the order fields handed to QQ.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /**
     * True when every field QQ needs to start the pay is present.
     */
    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(serialNumber) && notEmpty(callbackScheme)
                && notEmpty(tokenId) && notEmpty(nonce) && notEmpty(bargainorId)
                && notEmpty(sig) && notEmpty(sigType) && timeStamp > 0;
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
