/*
 * Drives the end of a payment. For a known outcome it shows a PayResultDialog at once; otherwise
 * it polls the cash order status through OrderRequester until the order is paid or failed, or the
 * timeout runs out. Polling runs on PollHandler, a Handler where message 0 issues one status query
 * and message 1 cancels. Each answer either reschedules message 0 or ends in showResult, which
 * shows the dialog and reports a result code, a tip and the intent's order to the controller
 * manager. While polling, the activity result is preset to -3003 until showResult replaces it.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.PayOrderInfo;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class PayResultPage {

    private ViewControllerManager controllerManager;
    private PayStatus status;
    private AccountInfo4 accountInfo;
    private long timeoutMs;
    private String tipText;
    private PayResultDialog dialog;
    private PollHandler pollHandler;
    private PayChannel payChannel;

    /**
     * Shown by PollHandler.start when loadingEnabled is true; hidden when a result is shown and on
     * release.
     */
    public LoadingDialog loadingDialog;
    private boolean loadingEnabled = true;

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    public PayResultPage(ViewControllerManager controllerManager, PayStatus status,
                         AccountInfo4 accountInfo, PayChannel payChannel, int timeoutSec, String tipText, String payOrderSerialNum) {
        this.controllerManager = controllerManager;
        this.status = status;
        this.accountInfo = accountInfo;
        // Caps the timeout at 180 seconds before converting to milliseconds: 300 becomes 180000,
        // 60 becomes 60000, and 0 makes startPolling show the result at once.
        this.timeoutMs = (timeoutSec > 180 ? 180 : timeoutSec) * 1000;
        this.tipText = tipText;
        this.payChannel = payChannel;
        this.pollHandler = new PollHandler(this, payOrderSerialNum);
        this.loadingDialog = new LoadingDialog(controllerManager.getActivity());
    }

    private int mode;

    public PayResultPage(ViewControllerManager controllerManager, PayStatus status,
                         AccountInfo4 accountInfo, PayChannel payChannel, int timeoutSec, String tipText, String payOrderSerialNum,int mode) {
        this.controllerManager = controllerManager;
        this.status = status;
        this.accountInfo = accountInfo;
        this.timeoutMs = (timeoutSec > 180 ? 180 : timeoutSec) * 1000;
        this.tipText = tipText;
        this.payChannel = payChannel;
        this.pollHandler = new PollHandler(this, payOrderSerialNum);
        this.loadingDialog = new LoadingDialog(controllerManager.getActivity());
        this.mode = mode;
    }




    static class PollHandler extends Handler {

        private static final int MAX_POLL_COUNT = 2;
        private static final long POLL_INTERVAL_MS = 3 * 1000;

        private PayResultPage page;
        private String orderSerial;
        /**
         * Wait between queries; a query is rescheduled after the smaller of this and the time
         * left.
         */
        private long intervalMs = POLL_INTERVAL_MS;
        private long startTime;
        /**
         * Set by the cancel message so that a query answer arriving afterwards is ignored; start
         * clears it again.
         */
        private boolean cancelled = false;

        public PollHandler(PayResultPage page, String orderSerial) {
            this.page = page;
            this.orderSerial = orderSerial;
        }

        /**
         * Posts message 1 instead of acting directly, so the cancel runs on the handler's looper
         * after messages already due ahead of it.
         */
        public void cancel() {
            sendEmptyMessage(1);
        }

        /**
         * Resets the cancel flag, the interval and the start time before sending the first query,
         * so a restarted poll measures its timeout from this call.
         */
        public void start() {
            this.cancelled = false;
            if (page.loadingEnabled) {
                page.loadingDialog.showLoading(ResourceUtil.getStringId(page.controllerManager.getActivity(),
                        "bdp_dialog_loading_pay_result"));
            }
            intervalMs = POLL_INTERVAL_MS;
            startTime = SystemClock.elapsedRealtime();
            sendEmptyMessage(0);
        }

        private void handleResult(int resultCode, String message, OrderRecord2 orderRecord) {
            if (this.cancelled) {
                return;
            }
            if (resultCode == 0 && orderRecord != null) {
                int orderState = orderRecord.getStatus();
                // State 0 keeps polling while time remains; e.g. with a 10000 ms timeout and 8500
                // ms elapsed, 1500 ms remain, which is below the 3000 ms interval, so the next
                // query goes out after 1500 ms. Once no time remains, the result is submit with
                // the record's state message. State 1 ends as success; any other state ends as
                // fail with no order message.
                if (orderState == 0) {
                    // 待支付
                    long elapsedMs = SystemClock.elapsedRealtime() - this.startTime;
                    long remainingTime = page.timeoutMs - elapsedMs;
                    Logger.debug(getClass().getSimpleName(), "remainingTime:" + remainingTime);
                    if (remainingTime <= 0) {
                        finishWith(PayStatus.submit, null, orderRecord.getStateMessage());
                    } else {
                        sendEmptyMessageDelayed(0, remainingTime > intervalMs ? intervalMs : remainingTime);
                    }
                } else if (orderState == 1) {
                    // 支付成功
                    finishWith(PayStatus.success, orderRecord.getPayChannel(), orderRecord.getStateMessage());
                } else {
                    // 支付失败
                    finishWith(PayStatus.fail, orderRecord.getPayChannel(), null);
                }
            } else {
                // A non-zero result code or a missing record ends polling as submit, with no tip
                // or order message.
                finishWith(PayStatus.submit, null, null);
            }
        }

        /**
         * The result dialog is shown before the loading dialog is hidden; showResult also
         * overwrites the activity callback result.
         */
        private void finishWith(PayStatus payStatus, String payChannel, String message) {
            page.showResult(payStatus, payChannel, message);
            page.loadingDialog.hideLoading();
        }

        /**
         * Only drops queued queries; it does not set cancelled, so an answer already on its way
         * still reaches handleResult.
         */
        public void stop() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The callback is wrapped so it can be discarded; after a successful request it is
                // handed to the controller manager's discard list.
                CancellableCallback callback = CancellableCallback.wrap(new ICallback() {
                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                        handleResult(resultCode, resultDesc, (OrderRecord2) extraData);
                    }

                });
                boolean success = OrderRequester.queryCashOrderStatus(page.controllerManager.getActivity(), orderSerial, callback);
                // If the request could not be issued, polling ends at once as submit.
                if (!success) {
                    finishWith(PayStatus.submit, null, null);
                } else {
                    page.controllerManager.appendDiscardCallback(callback);
                }
            } else if (msg.what == 1) {
                // Shows the cancel result first, then marks the handler cancelled and drops
                // pending queries, so no later query or answer shows a second dialog.
                finishWith(PayStatus.cancel, null, null);
                this.cancelled = true;
                removeMessages(0);
            }
        }
    }

    public void startPolling() {
        // A timeout of 0, or a fail, cancel or notSupport status, skips polling and shows the
        // given status with tipText directly; success and submit with a timeout poll instead.
        if (timeoutMs == 0 || status == PayStatus.fail || status == PayStatus.cancel
                || status == PayStatus.notSupport) {
            showResult(status, tipText, null);
        } else {
            // The pending -3003 result is set before polling starts, so it is already in place if
            // the activity ends before an answer comes.
            setPendingCallbackResult();
            pollHandler.start();
        }
    }

    public void requestCancel() {
        if (pollHandler != null) {
            pollHandler.cancel();
        }
    }

    /**
     * Fills tipText with the default submit string when it is empty and keeps that in the field.
     * It then shows a submit dialog whose button dismisses it and finishes the activity, and
     * reports -3003 with that tip and the intent's order.
     */
    public void showSubmitDialog() {
        if (TextUtils.isEmpty(tipText)) {
            tipText = controllerManager.getActivity().getString(
                    ResourceUtil.getStringId(controllerManager.getActivity(),
                            "bdp_passport_pay_submit"));
        }
        dialog = new PayResultDialog(controllerManager.getActivity(),
                PayStatus.submit, new SpannableString(tipText), null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        controllerManager.finishActivity();
                    }

                });
        dialog.show();
        PayOrderInfo orderInfo = controllerManager.getActivity().getIntent()
                .getParcelableExtra("order");

        controllerManager.setActivityCallbackResult(
                -3003, tipText, orderInfo);
    }

    private void setPendingCallbackResult() {
        PayOrderInfo orderInfo = controllerManager.getActivity().getIntent()
                .getParcelableExtra("order");

        // Unlike showSubmitDialog, the default tip here is local and tipText stays as it was.
        String finalTip = tipText;
        if (TextUtils.isEmpty(finalTip)) {
            finalTip = controllerManager.getActivity().getString(
                    ResourceUtil.getStringId(controllerManager.getActivity(),
                            "bdp_passport_pay_submit"));
        }

        controllerManager.setActivityCallbackResult(
                -3003, finalTip, orderInfo);
    }

    private void showResult(final PayStatus payStatus, String msg, String orderMsg) {

        Spannable tipText;
        int code;
        String finalTip;

        checkPayChannel();

        Context ctx = controllerManager.getActivity();

        // Success reports 0; fail, cancel and notSupport report -3002; submit, the default branch,
        // reports -3003. Each falls back to its own default string when msg is empty.
        switch (payStatus) {
            case success:
                code = 0;
                finalTip = msg;
                if (TextUtils.isEmpty(finalTip)) {
                    finalTip = controllerManager.getActivity().getString(
                            ResourceUtil.getStringId(controllerManager.getActivity(),
                                    "bdp_passport_pay"));
                }
                // With a non-empty summary, the tip is the formatted success template plus ", "
                // and finalTip, with the first occurrence of the summary colored; e.g. "Bought 60
                // Gems" and "Done" give "Bought 60 Gems, Done" with the span from 7 to 14. If the
                // summary is not found, the text is shown uncolored.
                String summary = accountInfo.getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    String template = controllerManager.getActivity().getString(
                            ResourceUtil.getStringId(controllerManager.getActivity(),
                                    "bdp_paycenter_pay_result_notify_success_tip"), summary);
                    String allText = template + ", " + finalTip;
                    int highlightStart = allText.indexOf(summary);
                    int highlightEnd = summary.length() + highlightStart;
                    tipText = new SpannableString(allText);
                    if (highlightStart != -1) {
                        tipText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(ResourceUtil.getColorId(ctx,
                                "bdp_orange"))), highlightStart, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    tipText = new SpannableString(finalTip);
                }
                break;
            case fail:
            case cancel:
            case notSupport:
                code = -3002;
                finalTip = msg;
                if (TextUtils.isEmpty(finalTip)) {
                    finalTip = controllerManager.getActivity().getString(
                            ResourceUtil.getStringId(controllerManager.getActivity(),
                                    "bdp_passport_pay_fail"));
                }
                tipText = new SpannableString(finalTip);
                break;
            default:
                code = -3003;
                finalTip = msg;
                if (TextUtils.isEmpty(finalTip)) {
                    finalTip = controllerManager.getActivity().getString(
                            ResourceUtil.getStringId(controllerManager.getActivity(),
                                    "bdp_passport_pay_submit"));
                }
                tipText = new SpannableString(finalTip);
                break;
        }

        // The dialog field is reassigned on each call; the listener reads it at click time to
        // dismiss the current dialog before finishing the activity, and records tag 96 only for
        // submit.
        dialog = new PayResultDialog(controllerManager.getActivity(), payStatus, tipText, orderMsg,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        controllerManager.finishActivity();
                        if (payStatus == PayStatus.submit) {
                            TagRecorder.onTag(controllerManager.getActivity(), PerformanceTag.create(96));
                        }
                    }
                });
        dialog.show();
        PayOrderInfo orderInfo = controllerManager.getActivity().getIntent()
                .getParcelableExtra("order");
        // The plain finalTip string, not the spanned text, is reported with the code and the order
        // read from the activity intent.
        controllerManager.setActivityCallbackResult(code, finalTip, orderInfo);
    }

    private void checkPayChannel() {
        if (payChannel == null) {
        }
    }

    /**
     * Stops queued queries and hides the loading dialog; it shows no result itself.
     */
    public void release() {
        if (pollHandler != null) {
            pollHandler.stop();
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.hideLoading();
        }
    }

}
