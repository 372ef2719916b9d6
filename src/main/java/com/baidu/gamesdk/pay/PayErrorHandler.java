package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 收银台的提示、日志和文字着色.
 */
public class PayErrorHandler {
    private static final String TAG = "BaiduPlatformSDK";

    /*------------------------提示------------------------*/

    /**
     * 显示一段文字
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示服务端返回的错误描述
     */
    public static void showError(Context context, String message) {
        showMessage(context, message);
    }

    /**
     * 显示名为 stringName 的字符串资源
     */
    public static void showToast(Context context, String stringName) {
        showMessage(context, ResourceUtil2.getString(context, stringName));
    }

    public static void showTip(Context context, String stringName) {
        showToast(context, stringName);
    }

    /**
     * 网络或未知的请求失败
     */
    public static void showNetworkError(Context context) {
        showToast(context, "bdp_paycenter_tip_payment_network_error");
    }

    public static void handleRequestError(Context context) {
        showNetworkError(context);
    }

    public static void handleOrderError(Context context) {
        showNetworkError(context);
    }

    /**
     * 请求没能发出(无会话或帐号被锁定)
     */
    public static void showRequestError(Context context) {
        showToast(context, "bdp_paycenter_tips_request_fali");
    }

    public static void showSubmitError(Context context) {
        showRequestError(context);
    }

    public static void handleStartFailure(Context context) {
        showRequestError(context);
    }

    /**
     * 返回的数据不完整
     */
    public static void showDataError(Context context) {
        showToast(context, "bdp_request_data_error");
    }

    public static void showLoadError(Context context) {
        showDataError(context);
    }

    public static void showUnknownError(Context context) {
        showDataError(context);
    }

    /**
     * 输入的金额无效(为空、为0或超出上限)
     */
    public static void showInvalidAmount(Context context) {
        showToast(context, "bdp_paycenter_pay_upper_limit_tips2");
    }

    public static void showInvalidAmountTip(Context context) {
        showInvalidAmount(context);
    }

    public static void showEmptyAmountTip(Context context) {
        showInvalidAmount(context);
    }

    public static void showInputError(Context context) {
        showInvalidAmount(context);
    }

    /*------------------------日志------------------------*/

    /**
     * 记录开始支付的订单
     */
    public static void logOrder(Class<?> flow, AccountInfo4 order) {
        Logger.log(TAG, flow.getSimpleName() + " pay order: " + order.getCooperatorOrderSerial()
                + ", amount: " + order.getTotalAmount());
    }

    public static void logPayInfo(Class<?> flow, AccountInfo4 order) {
        logOrder(flow, order);
    }

    public static void logPayStart(Class<?> flow, AccountInfo4 order) {
        logOrder(flow, order);
    }

    public static void onStartOrder(Class<?> flow, AccountInfo4 order) {
        logOrder(flow, order);
    }

    public static void recordRequest(Class<?> flow, AccountInfo4 order) {
        logOrder(flow, order);
    }

    /*------------------------着色------------------------*/

    /**
     * 把 text 中 [start, end) 的文字设为 color 后显示在 view 上
     */
    public static void setColoredText(TextView view, String text, int color, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    public static void setColorText(TextView view, String text, int color, int start, int end) {
        setColoredText(view, text, color, start, end);
    }

    public static void setTextColorSpan(TextView view, String text, int color, int start, int end) {
        setColoredText(view, text, color, start, end);
    }

    public static void setColoredTextSpan(TextView view, String text, int color, int start, int end) {
        setColoredText(view, text, color, start, end);
    }

    public static void highlight(TextView view, String text, int color, int start, int end) {
        setColoredText(view, text, color, start, end);
    }
}
