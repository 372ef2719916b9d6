// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment is made; pay answers "cancelled" (6001) unless a test sets resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
