/*
 * Bridges a UnionPay order to an activity result. pay stores the order and callback in a new
 * instance, sets it as AssistActivity's pending handler and starts that activity. onActivityInit
 * then launches the UnionPay plugin with the stored order. The plugin's result arrives in
 * handleActivityResult, which reads the pay_result extra and posts a PayStatus with a localized
 * message. An empty order fails at once without starting anything.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.gamesdk.AssistActivity;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayManager implements ActivityHook {

    private static final String TAG = "UnionPayManager";
    private static final String PAY_MODE = "00";
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_FAIL = "fail";
    private static final String RESULT_CANCEL = "cancel";
    private String orderInfo = null;
    private ResultCallback<String> callback = null;
    private Context context = null;

    public static synchronized void pay(final Activity activity, final String orderInfo,
                                        final ResultCallback<String> callback) {
        // An empty or null order fails immediately with the null-order text; with a null callback
        // that report is dropped.
        if (TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                callback.postResult(PayStatus.fail,
                        activity.getResources().getString(ResourceUtil.getStringId(activity, "bdp_null_orderinfo")));
            }
        } else {
            UnionPayManager unionPayManager = new UnionPayManager(activity, orderInfo, callback);

            Intent intent = new Intent();
            intent.setClass(activity, AssistActivity.class);
            // The handler is set before startActivity, so it is in place before the new activity
            // can start.
            AssistActivity.setPendingHandler(unionPayManager);
            activity.startActivity(intent);
        }
    }


    private UnionPayManager(final Activity context, final String orderInfo,
                            final ResultCallback<String> callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onActivityInit(final Activity activity) {
        startUnionPay(activity);
    }

    @Override
    public boolean handleActivityResult(final Activity activity, final int requestCode,
                                        final int resultCode, final Intent data) {
        if (callback == null) {
            return true;
        }

        // Without extras no pay_result can be read, so the outcome is reported as submit with no
        // message.
        if (data == null || data.getExtras() == null) {
            callback.postResult(PayStatus.submit, null);
            return true;
        }

        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String message = null;
        PayStatus status = PayStatus.submit;
        String str = data.getExtras().getString("pay_result");
        Logger.debug(TAG, str);

        // A null or unrecognized pay_result stays submit with no message; matching ignores case,
        // so SUCCESS counts as success, and only fail and cancel carry a message.
        if (str == null) {
            status = PayStatus.submit;
        } else if (str.equalsIgnoreCase(RESULT_SUCCESS)) {
            status = PayStatus.success;
        } else if (str.equalsIgnoreCase(RESULT_FAIL)) {
            // Uses the Context saved in pay, the Activity that started the payment, not the one
            // passed in with the result.
            message = context.getResources().getString(ResourceUtil.getStringId(context, "bdp_passport_pay_fail"));
            status = PayStatus.fail;
        } else if (str.equalsIgnoreCase(RESULT_CANCEL)) {
            message = context.getResources().getString(ResourceUtil.getStringId(context, "bdp_passport_pay_cancel"));
            status = PayStatus.cancel;
        }

        callback.postResult(status, message);
        return true;
    }

    private void startUnionPay(final Activity activity) {
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, orderInfo,
                PAY_MODE);
    }
}
