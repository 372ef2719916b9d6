// Stand-in for the WeChat pay plugin app (package com.baidu.platformsdk.wxpay), which the SDK's
// PayActivity starts with the order's payParam when the device has it (the start's step
// "install com.baidu.platformsdk.wxpay"). It makes no payment: it hands back result code 1 (not
// confirmed), so the cashier asks the billing stand-in for the order's state, which stays unpaid
// unless the start's "paid" step or a test marks it paid.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WxPayPlugin extends Activity {
    public static final String PACKAGE = "com.baidu.platformsdk.wxpay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("resultCode", 1));
        finish();
    }
}
