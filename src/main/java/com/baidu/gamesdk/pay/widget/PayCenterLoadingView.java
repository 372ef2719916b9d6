/*
 * Overlays a screen with either a progress panel or an error panel that carries a retry button.
 * showLoading and showError toggle which panel is visible, and switch the background between
 * transparent and the bdp_bg color. Tapping retry clears the retrying flag, returns to the loading
 * panel and then calls the registered RetryListener, so the listener runs with progress already
 * shown.
 */
package com.baidu.gamesdk.pay.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.pay.Marker;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.ResourceUtil2;

/**
 * 收银台加载视图
 */
public class PayCenterLoadingView extends FrameLayout implements Marker {

    private LinearLayout progressLayout, errorLayout;
    private ImageView errorImage;
    private TextView errorText;
    private Button retryButton;
    private Context context;

    /**
     * Default texts, used when a caller passes a blank message or a blank retry label.
     */
    private int errorTipResId;
    private int retryTextResId;

    /**
     * True while the error panel is shown. showError sets it and a retry tap clears it.
     */
    private boolean retrying = false;
    private RetryListener retryListener;

    public PayCenterLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public PayCenterLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PayCenterLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context mContext) {
        this.context = mContext;
        // Attached to this view, so the inflater returns this FrameLayout and the lookups below
        // search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(this.context, "bdp_paycenter_loading_view"), this, true);

        progressLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(
                this.context, "bdp_paycenter_layout_progress"));
        errorLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(
                this.context, "bdp_paycenter_layout_net_error"));

        retryButton = (Button) rootView.findViewById(ResourceUtil.getId(
                this.context, "bdp_paycenter_btn_retry"));

        errorImage = (ImageView) rootView.findViewById(ResourceUtil.getId(
                this.context, "bdp_paycenter_iv_network_error"));
        errorText = (TextView) rootView.findViewById(ResourceUtil.getId(
                this.context, "bdp_paycenter_tv_network_error"));

        errorTipResId = ResourceUtil.getStringId(this.context, "bdp_paycenter_tip_payment_network_error");
        retryTextResId = ResourceUtil.getStringId(this.context, "bdp_paycenter_retry");

        retryButton.setOnClickListener(new RetryClickListener());

        // Setting any click listener, even null, makes the view clickable, so taps on the overlay
        // are consumed instead of reaching the views beneath.
        setOnClickListener(null);
        setVisibility(VISIBLE);
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        // Transparent while loading, so the content behind stays visible around the progress
        // panel.
        setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * 显示错误
     */
    public void showError() {
        retrying = true;
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        progressLayout.setVisibility(GONE);
        // The error state paints the bdp_bg color, which is looked up by name.
        setBackgroundColor(ResourceUtil2.getColor2(context, "bdp_bg"));
    }

    /**
     * 显示错误信息
     */
    public void showErrorMessage(String message) {
        showError();

        // message must not be null, because trim() is called on it. Blank or whitespace-only text
        // falls back to the default network-error tip.
        if (TextUtils.isEmpty(message.trim())) {
            errorText.setText(errorTipResId);
        } else {
            errorText.setText(message);
        }
    }

    /**
     * 设置错误提示图片
     */
    public void setErrorImage(int resourceId) {
        errorImage.setImageResource(resourceId);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }

    public boolean isRetrying() {
        return retrying;
    }

    /**
     * 设置重试按钮文字
     */
    public void setRetryText(String retryTip) {

        if (retryButton == null) {
            return;
        }

        // Follows the same rule as showErrorMessage: retryTip must not be null, and a blank label
        // restores the default retry text.
        if (TextUtils.isEmpty(retryTip.trim())) {
            retryButton.setText(retryTextResId);
        } else {
            retryButton.setText(retryTip);
        }
    }

    /**
     * 设置重试事件监听
     */
    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    class RetryClickListener implements OnClickListener {

        /*
         * (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(View v) {
            // 重新读取
            retrying = false;

            // Loading is shown before onRetry runs, so a listener whose retry fails can call
            // showError and replace it.
            showLoading();

            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    /**
     * 重试事件监听
     */
    public interface RetryListener {
        void onRetry();
    }
}
