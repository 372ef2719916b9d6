/*
 * Runs an Alipay SDK PayTask with an order string on a background thread and reports the outcome
 * through a ResultCallback. pay2 rejects an empty order string with an immediate failure;
 * otherwise it builds a task, posts a paying message and starts the thread. The thread sends the
 * raw response, or an error code if PayTask threw, to resultHandler, which signals start, parses
 * the status out of the response text and posts success, submit, cancel or fail.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

public class AlipayPaymentTask {

    /**
     * Message codes between the pay thread and resultHandler; only their being distinct matters.
     */
    private static final int RQF_PAY = 1;
    private static final int MSG_ERROR = 5;
    private Activity activity;
    private String orderInfo;
    private ResultCallback<String> callback;

    private AlipayPaymentTask(Activity activity, String orderInfo, ResultCallback<String> callback) {
        super();
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.callback = callback;
    }


    /**
     * 阿里快捷支付入口
     */
    public synchronized static void pay2(Activity activity, String orderInfo,
                                         ResultCallback<String> callback) {
        // Empty or null orderInfo fails at once with the null-order text and starts no thread;
        // with a null callback that report is dropped.
        if (TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                callback.postResult(PayStatus.fail,
                        activity.getResources().getString(ResourceUtil.getStringId(activity, "bdp_null_orderinfo")));
            }
        } else {
            AlipayPaymentTask task = new AlipayPaymentTask(activity, orderInfo, callback);
            task.startPayTask();
        }
    }


    private void startPayTask() {
        if (TextUtils.isEmpty(orderInfo)) {
            callback.postResult(PayStatus.fail,
                    activity.getResources().getString(ResourceUtil.getStringId(activity, "bdp_null_orderinfo")));
            return;
        }

        // 启动支付流程
        if (callback == null) {
            return;
        }
        // Posted before the thread starts, so the paying text appears before onStart and onResult.
        callback.postMessage(
                activity.getResources().getString(ResourceUtil.getStringId(activity, "bdp_payment_process_paying")));

        Thread payThread = new Thread() {
            @Override
            public void run() {
                try {

                    // PayTask.pay blocks until the Alipay flow returns, which is why it runs on
                    // its own thread and hands the reply back through the handler.
                    PayTask task = new PayTask(activity);
                    String resp = task.pay(orderInfo, true);

                    Message msg = new Message();
                    msg.what = RQF_PAY;
                    msg.obj = resp;
                    resultHandler.sendMessage(msg);
                } catch (Exception e) {
                    // Any exception from the SDK becomes MSG_ERROR, reported as fail with no
                    // message.
                    resultHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        };

        payThread.start();
    }


    /**
     * Created in a field initializer, so the no-argument Handler binds to the Looper of the thread
     * that constructs the task; pay2 must therefore be called on a thread that has a Looper, such
     * as the main thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // postStart runs first for every message, so the caller can hide its progress text
                // before the result.
                callback.postStart();
                String response = (String) msg.obj;
                switch (msg.what) {
                    case RQF_PAY:
                        try {
                            Logger.debug("Alipay trade message", response);
                            // Takes the text between the opening brace after resultStatus= and the
                            // '};memo=' marker: for resultStatus={9000};memo={};result={...} the
                            // start is the index of resultStatus= plus 14, past 'resultStatus={',
                            // giving 9000.
                            String tradeStatus = response.substring(response.indexOf("resultStatus=") + 14,
                                    response.indexOf("};memo=")); // 交易状态代码
                            Logger.info("Alipay trade status", tradeStatus);
                            // 9000 maps to success, 8000 to submit, 6001 to cancel, and any other
                            // code to fail.
                            if (tradeStatus.equals("9000")) {
                                callback.postResult(PayStatus.success, activity.getResources()
                                        .getString(ResourceUtil.getStringId(activity, "bdp_passport_pay")));
                            } else {
                                if (tradeStatus.equals("8000")) {
                                    callback.postResult(PayStatus.submit,
                                            activity.getResources().getString(
                                                    ResourceUtil.getStringId(activity, "bdp_passport_pay_submit")));
                                } else {
                                    boolean cancel = tradeStatus.equals("6001");
                                    String value = null;
                                    try {
                                        // The memo text between the first brace after memo= and
                                        // the next closing brace becomes the message; if that
                                        // parse throws, value stays null.
                                        int valueStartIndex = response.indexOf("{",
                                                response.indexOf("memo="));
                                        value = response.substring(valueStartIndex + 1,
                                                response.indexOf("}", valueStartIndex));
                                    } catch (Exception e) {

                                    }
                                    if (cancel) {
                                        callback.postResult(PayStatus.cancel, value);
                                    } else {
                                        callback.postResult(PayStatus.fail, value);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that cannot be parsed is reported as submit, not fail,
                            // and carries no message.
                            callback.postResult(PayStatus.submit, null);
                        }
                        break;

                    case MSG_ERROR:
                        callback.postResult(PayStatus.fail, null);
                        break;

                    default:
                        callback.postResult(PayStatus.submit, null);
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    public interface PayFinishedListener {
        void onFinished(boolean success);
    }

    public static void payAndNotify(final Activity activity, final PayFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                if (null != listener) {
                    listener.onFinished(true);
                }
            }
        }).start();
    }
}
