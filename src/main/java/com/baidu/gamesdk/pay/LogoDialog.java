/*
 * Dialog that ignores outside touches and remembers the view last passed to setContentView(View),
 * so callers can read it back with getContentView.
 */
package com.baidu.gamesdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class LogoDialog extends Dialog {

    private View contentView;

    public LogoDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "bdp_splash_logo_dialog_style"));
        setCanceledOnTouchOutside(false);
    }

    public LogoDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    public View getContentView() {
        return contentView;
    }
}
