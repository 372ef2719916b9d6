/*
 * Confirmation dialog with a title, content and two buttons, styled and inflated from resources
 * looked up by name. Both buttons send their clicks to one Listener, and show resizes the window
 * once it appears.
 */
package com.baidu.gamesdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private Button cancelButton;
    private Button okButton;
    private View titleLayout;
    private TextView titleText;
    private TextView contentText;

    private Listener listener;

    public TipsDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "bdp_dialog_style"));
        initView(context);
    }

    /**
     * Called from the constructor, so the view lookups and click wiring are done before any setter
     * can run.
     */
    protected void initView(Context context) {
        View centerView = LayoutInflater.from(context)
                .inflate(ResourceUtil.getLayoutId(context, "bdp_tips_dialog"), null);

        titleLayout = centerView.findViewById(ResourceUtil.getId(context, "bdpTitle"));
        titleText = (TextView) centerView.findViewById(ResourceUtil.getId(context, "bdpTitleText"));
        contentText = (TextView) centerView.findViewById(ResourceUtil.getId(context, "bdpContentText"));
        cancelButton = (Button) centerView.findViewById(ResourceUtil.getId(context, "btnCancel"));
        cancelButton.setOnClickListener(this);
        okButton = (Button) centerView.findViewById(ResourceUtil.getId(context, "bdpOk"));
        okButton.setOnClickListener(this);

        setContentView(centerView);
    }

    @Override
    public void onClick(View v) {
        // Without a listener clicks do nothing, and the click handler never dismisses the dialog,
        // so the listener has to.
        if (listener == null) {
            return;
        }
        if (v == cancelButton) {
            listener.onCancel();
        }
        else if (v == okButton) {
            listener.onConfirm();
        }
    }

    @Override
    public void show() {
        // The window exists only after super.show, so the size is set afterwards.
        super.show();
        adjustWindowSize();
    }

    /**
     * Orientation 1 gives (height − 2·margin)·1.15, orientation 0 gives width − 2·margin, and any
     * other value leaves the width at 0. For example, a height of 1920 and a margin of 33 px give
     * (1920 − 66) · 1.15 = 2132.
     */
    public void adjustWindowSize() {
        int mWindowWidth = 0;
        int orientation = DeviceInfo.getScreenOrientation(getContext());
        int margin = DeviceInfo.dpToPx(getContext(), 11.0F);
        if (orientation == 1) {
            mWindowWidth = (int) ((DeviceInfo.getScreenHeight(getContext()) - margin * 2) * 1.15f);
        } else if (orientation == 0) {
            mWindowWidth = DeviceInfo.getScreenWidth(getContext()) - margin * 2;
        }
        getWindow().setLayout(mWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    /**
     * GONE also removes the title area from the layout, rather than only hiding it.
     */
    public void setTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onConfirm();
        void onCancel();
    }
}
