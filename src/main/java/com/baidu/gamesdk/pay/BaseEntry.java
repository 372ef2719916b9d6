/*
 * Holds the server's result code and result description as plain strings.
 */
package com.baidu.gamesdk.pay;

/**
 * 服务端返回的结果码（ResultCode）与结果描述（Result）。
 */
public class BaseEntry {
    private String result;
    private String resultCode;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * getResultMessage and getResultMsg return the same result field as getResult.
     */
    public String getResultMessage() {
        return result;
    }

    public String getResultMsg() {
        return result;
    }
}
