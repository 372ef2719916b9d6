// Stand-in for the passport sign-in SDK's SapiResult (com.baidu.sapi2.result): a result code and message.
package com.baidu.sapi2.result;

public class SapiResult {

    public static final int ERROR_CODE_NO_SERVER = -1;

    private int resultCode;
    private String resultMsg;

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{resultCode=" + resultCode + ", resultMsg=" + resultMsg + "}";
    }
}
