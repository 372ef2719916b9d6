/*
 * Holds prepay data for a web payment: the prepay URL (kept in payUrl, reached through
 * getPrePayUrl and setPrePayUrl), an order id, a web URL and an extra string.
 */
package com.baidu.gamesdk.pay;

/*
 * 微信 H5 预支付信息
 */
public class PayPage {

    private String payUrl;
    private String orderId;
    private String webUrl;
    private String prePayExtra;

    public String getPrePayUrl() {
        return payUrl;
    }

    public void setPrePayUrl(String prePayUrl) {
        this.payUrl = prePayUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getPrePayExtra() {
        return prePayExtra;
    }

    public void setPrePayExtra(String prePayExtra) {
        this.prePayExtra = prePayExtra;
    }

    /**
     * Only webUrl and orderId appear in the text; payUrl and prePayExtra are left out.
     */
    @Override
    public String toString() {
        return "WeixinH5prePayInfoResult{" +
                "webUrl='" + webUrl +
                "'orderId='" + orderId +
                '\'' +
                '}';
    }
}
