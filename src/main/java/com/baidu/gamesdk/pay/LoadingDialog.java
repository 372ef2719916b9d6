/*
 * Non-cancellable progress dialog shared by overlapping operations through a reference count. Each
 * showLoading increments the count, updates the text and shows the dialog if it is hidden. Each
 * hideLoading decrements the count, and the dialog is dismissed only when the count reaches zero.
 * A message set before the view exists is held in a field and applied when createContentView
 * inflates the layout.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

public class LoadingDialog extends BaseDialog2 {

    private TextView messageView;
    private String message;

    /**
     * Guards count so that show and hide calls from different threads are serialized.
     */
    private Object lock = new Object();
    private int count;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "bdp_loading_dialog_style"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(),
                "bdp_dialog_loading"), null);
        messageView = (TextView) view.findViewById(ResourceUtil
                .getId(getContext(), "txtDes"));
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            // Cleared once applied, so a later rebuild of the view does not reapply it.
            message = null;
        }
        return view;
    }

    private void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    private void setMessageRes(int resId) {
        setMessage(getContext().getString(resId));
    }

    public final void showLoading(String message) {
        synchronized (lock) {
            // count starts at 0 and hideLoading never lets it go below 0, so this test is always
            // true unless the int overflows.
            if (++count > 0) {
                // A null or empty message falls back to the string looked up under
                // bdp_dialog_loading.
                if (TextUtils.isEmpty(message)) {
                    setMessage(ResourceUtil2.getString(getContext(),
                            "bdp_dialog_loading"));
                } else {
                    setMessage(message);
                }
                if (!isShowing()) {
                    show();
                }
            }
        }
    }

    public final void showLoading(int messageResId) {
        String message = null;
        // A resource id of 0 means no message and leads to the default text.
        if (messageResId != 0) {
            message = getContext().getString(messageResId);
        }
        showLoading(message);
    }

    public final void hideLoading() {
        synchronized (lock) {
            // Extra hides stop at zero: three shows followed by four hides leave the count at 0,
            // and the next show brings it to 1.
            if (--count < 0) {
                count = 0;
            }
            // Overlapping shows need matching hides: after show, show, hide the count is 1 and the
            // dialog stays up.
            if (count == 0 && isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * The empty override ignores the back key, alongside setCancelable(false).
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void show() {
        super.show();
        // Replaces BaseDialog2's width sizing, so the window wraps its content in both directions.
        getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

}
