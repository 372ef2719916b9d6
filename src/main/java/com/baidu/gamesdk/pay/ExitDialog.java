/*
 * A ConfirmDialog2 that asks whether to leave the pay centre. It is built through
 * ExitDialogBuilder, which puts cancel on button A and confirm on button B.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.View;

/**
 * 收银台的退出确认框: 确定(离开收银台)和取消两个按钮.
 */
public class ExitDialog extends ConfirmDialog2 {

    public static class ExitDialogBuilder {
        private Context context;
        private View.OnClickListener confirmListener;
        private View.OnClickListener cancelListener;

        public ExitDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The listeners are read only in build, so set them before calling it; a listener never
         * set is passed on as null.
         */
        public ExitDialogBuilder setConfirmListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public ExitDialogBuilder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ExitDialog build() {
            ExitDialog dialog = new ExitDialog(context);
            dialog.setMessage("确定要离开收银台吗？");
            // Cancel gets the notSuggestion style, which leaves confirm as the suggested button.
            dialog.setButtonA(context.getString(ResourceUtil.getStringId(context, "bdp_cancel")),
                    cancelListener, ButtonStyle.notSuggestion);
            dialog.setButtonB(context.getString(ResourceUtil.getStringId(context, "bdp_confirm")),
                    confirmListener);
            return dialog;
        }
    }

    public ExitDialog(Context context) {
        super(context);
    }

    /**
     * 屏幕方向变化后重新计算宽度
     */
    public void updateLayout() {
        adjustWidth();
    }
}
