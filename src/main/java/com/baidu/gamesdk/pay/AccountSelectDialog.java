/*
 * A two-button confirmation dialog with an optional title and close button, configured through a
 * builder before it is shown. The setters only store text and listeners in fields, and
 * onContentViewCreated copies them onto the inflated views, so values set after the view is built
 * never reach it. adjustWidth fits the window width to the screen orientation.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class AccountSelectDialog extends BaseDialog2 {

    /**
     * Each setter forwards straight to the one dialog made in the constructor, and build returns
     * that same instance. So setters still take effect after build, as long as the content view
     * has not been created yet. setLeftText, setRightText and setOnDismissListener return nothing
     * and cannot be chained.
     */
    public static class DialogBuilder {

        private AccountSelectDialog dialog;

        public DialogBuilder(Context context) {
            dialog = new AccountSelectDialog(context);
        }

        public DialogBuilder setTitle(String message) {
            dialog.setTitle(message);
            return this;
        }

        public DialogBuilder setContent(String message) {
            dialog.setContent(message);
            return this;
        }

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
        }

        public void setLeftText(String text) {
            dialog.setLeftText(text);
        }

        public void setRightText(String text) {
            dialog.setRightText(text);
        }

        public DialogBuilder setLeftListener(View.OnClickListener listener) {
            dialog.setLeftListener(listener);
            return this;
        }

        public DialogBuilder setRightListener(View.OnClickListener listener) {
            dialog.setRightListener(listener);
            return this;
        }

        public DialogBuilder setCloseListener(View.OnClickListener listener) {
            dialog.setCloseListener(listener);
            return this;
        }

        public AccountSelectDialog build() {
            return dialog;
        }

    }

    private String leftText;
    private String rightText;
    /**
     * Stays null unless setTitle is called; the title view is made visible and given this value
     * either way.
     */
    private String titleMessage = null;
    private String contentMessage;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener closeListener;
    private TextView titleText;
    private TextView contentText;
    private Button closeButton;
    private Button leftButton;
    private Button rightButton;

    public AccountSelectDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(
                ResourceUtil.getLayoutId(context, "bdp_dialog_account_select"), null);
    }

    @Override
    protected void onContentViewCreated(View view) {
        super.onContentViewCreated(view);
        closeButton = (Button) view.findViewById(ResourceUtil.getId(context, "btn_dialog_close"));
        contentText = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_dialog_content"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId(context, "tv_dialog_title"));
        leftButton = (Button) view.findViewById(ResourceUtil.getId(context, "btn_dialog_left"));
        rightButton = (Button) view.findViewById(ResourceUtil.getId(context, "btn_dialog_right"));
        // Showing the title view also shows the close button.
        if (titleText != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleMessage);
            closeButton.setVisibility(View.VISIBLE);
        }
        if (contentText != null) {
            contentText.setText(contentMessage);
        }
        if (closeButton != null) {
            // The default close action only dismisses. A listener set through setCloseListener
            // replaces it entirely, so that listener must dismiss the dialog itself if it should
            // close.
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }

            });
            if (closeListener != null) {
                closeButton.setOnClickListener(closeListener);
            }
        }
        if (leftButton != null) {
            // Listeners are attached as given, so a null listener leaves the button with no click
            // action.
            leftButton.setOnClickListener(leftListener);
            leftButton.setText(leftText);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(rightListener);
            rightButton.setText(rightText);
        }
    }

    public void setLeftText(String text) {
        leftText = text;
    }

    public void setRightText(String text) {
        rightText = text;
    }

    public void setTitle(String message) {
        titleMessage = message;
    }

    public void setContent(String message) {
        contentMessage = message;
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public void setRightListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    /**
     * In orientation 1 the width is 90% of the screen height minus an 11dp margin on each side. In
     * orientation 0 it is the full screen width minus those margins, and any other value gives
     * width 0. Example: a height of 1080px with pd 33px gives (1080 - 66) * 0.9 = 912px.
     */
    @Override
    public void adjustWidth() {
        int orientation = DeviceInfo.getScreenOrientation(context);
        int pd = DeviceInfo.dpToPx(context, 11);
        int width = 0;
        if (orientation == 1) {
            int sw = DeviceInfo.getScreenHeight(context);
            width = (int) ((sw - pd * 2) * 0.9F);
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenWidth(context) - pd * 2;
        }
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }
}
