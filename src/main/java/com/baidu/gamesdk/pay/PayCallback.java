package com.baidu.gamesdk.pay;

public interface PayCallback {
    
    /**
     * 支付回调接口
     * @param resultCode 支付结果
     * @param resultMessage 结果描述
     */
    public void onPayResult(int resultCode, String resultMessage);
    
}
