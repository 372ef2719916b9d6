/*
 * Modal dialog that shows a payment outcome: an icon, a title, and either a tip text or a
 * scrollable activity message, chosen by PayStatus. It is not cancelable and its back key handler
 * is empty, so the back button, which runs the caller's listener, is the way to close it. The
 * content view is inflated and its views found before applyStatus fills them. Each status except
 * notSupport records an analytics tag.
 */
package com.baidu.gamesdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.gamesdk.analytics.TagRecorder;

public class PayResultDialog extends BaseDialog2 {

    private PayStatus status;
    private Spannable tipSpannable;
    private ImageView iconView;
    private TextView titleView;
    private TextView tipView;
    private Button backButton;
    private String activityMessage;
    private TextView activityTextView;
    private ScrollView activityScroll;

    private View.OnClickListener backListener;

    public PayResultDialog(Context ctx, PayStatus status, Spannable tip, String orderMessage, View.OnClickListener backListener) {
        super(ctx, ResourceUtil.getStyleId(ctx, "bdp_pay_result_dialog_style"));
        this.status = status;
        this.tipSpannable = tip;
        this.activityMessage = orderMessage;
        this.backListener = backListener;
        this.setCancelable(false);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with a null root, so no parent layout params are applied to the root; the lint
        // warning for this is suppressed above.
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_dialog_pay_result_notify"),
                null);
        iconView = (ImageView) view.findViewById(ResourceUtil.getViewId(context, "img_icon"));
        titleView = (TextView) view.findViewById(ResourceUtil.getViewId(context, "txt_type"));
        tipView = (TextView) view.findViewById(ResourceUtil.getViewId(context, "txt_tip"));
        activityScroll = (ScrollView) view.findViewById(ResourceUtil.getViewId(context,"sv_activity"));
        activityTextView = (TextView) view.findViewById(ResourceUtil.getViewId(context, "txt_activity"));
        backButton = (Button) view.findViewById(ResourceUtil.getViewId(context, "btn_back"));
        // applyStatus needs every view found above, so it must stay after the lookups.
        applyStatus();
        // The back button runs the caller's listener as it is; the dialog does not dismiss itself
        // here.
        backButton.setOnClickListener(backListener);
        return view;
    }

    @Override
    public void adjustWidth() {
        // With orientation 1, the width is 1.15 times the screen height minus both margins; e.g. a
        // height of 1080 px and a 33 px margin give (1080 - 66) * 1.15 = 1166. With 0, the width
        // is the screen width minus both margins. Any other value leaves the width at 0. The
        // height always wraps content.
        int orientation = DeviceInfo.getScreenOrientation(context);
        int margin = DeviceInfo.dpToPx(context, 11.0f);
        int width = 0;
        if (orientation == 1) {
            width = (int) ((DeviceInfo.getScreenHeight(context) - 2 * margin) * 1.15f);
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenWidth(context) - 2 * margin;
        }
        this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
    }

    private void applyStatus() {
        switch (status) {
            case success:
                titleView.setTextColor(Color.parseColor("#ffff5555"));
                iconView.setImageResource(ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_success"));
                titleView
                        .setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_success"));
                TagRecorder.onTag(getContext(), PerformanceTag.create(86));
                // A non-empty activity message replaces the tip: the tip view is hidden and the
                // message shows in the scroll view.
                if (TextUtils.isEmpty(activityMessage)) {
                    tipView.setVisibility(View.VISIBLE);
                    activityScroll.setVisibility(View.GONE);
                    tipView.setText(tipSpannable);
                } else {
                    tipView.setVisibility(View.GONE);
                    activityScroll.setVisibility(View.VISIBLE);
                    activityTextView.setText(activityMessage);
                }
                break;
            case fail:
            case cancel:
            case notSupport:
                titleView.setTextColor(Color.parseColor("#ff333333"));
                iconView.setImageResource(ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_fail"));
                titleView.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_fail"));
                // These three statuses share the fail look; only cancel and fail record a tag, and
                // notSupport records none.
                tipView.setText(tipSpannable);
                if (status == PayStatus.cancel) {
                    TagRecorder.onTag(getContext(), PerformanceTag.create(94));
                } else if (status == PayStatus.fail) {
                    // 支付失败埋点
                    TagRecorder.onTag(getContext(), PerformanceTag.create(85));
                }
                break;
            case submit:
                titleView.setTextColor(Color.parseColor("#ffff5555"));
                iconView.setImageResource(ResourceUtil.getDrawableId(context, "bdp_icon_pay_result_success"));
                TagRecorder.onTag(getContext(), PerformanceTag.create(95));
                // For submit, the tip passed to the constructor is not shown. Without an activity
                // message a fixed submit tip string is used; with one, the title switches to the
                // activity variant.
                if (TextUtils.isEmpty(activityMessage)) {
                    titleView.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit"));
                    tipView.setVisibility(View.VISIBLE);
                    activityScroll.setVisibility(View.GONE);
                    tipView.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit_tip"));
                } else {
                    titleView.setText(ResourceUtil.getStringId(context, "bdp_paycenter_pay_result_notify_submit_activity"));
                    tipView.setVisibility(View.GONE);
                    activityScroll.setVisibility(View.VISIBLE);
                    activityTextView.setText(activityMessage);
                }
                break;
        }
    }

}
