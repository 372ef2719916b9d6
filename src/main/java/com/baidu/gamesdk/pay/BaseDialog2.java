/*
 * Base for dialogs whose content view is built by the subclass. onCreate passes an inflater to
 * createContentView, installs the returned view, and then calls onContentViewCreated. show sizes
 * the window once it is displayed. setClickListeners routes clicks on chosen child views to this
 * dialog's onClick.
 */
package com.baidu.gamesdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

public abstract class BaseDialog2 extends Dialog implements
        View.OnClickListener {

    protected Handler handler;
    protected Context context;

    public BaseDialog2(Context context) {
        super(context, ResourceUtil.getStyleId(context, "bdp_dialog_style"));
        this.context = context;
        // Handler bound to the main looper, so subclasses can post UI work to it from other
        // threads.
        this.handler = new Handler(context.getMainLooper());
    }

    protected abstract View createContentView(LayoutInflater inflater);

    protected void onContentViewCreated(View contentView) {

    }

    public BaseDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = createContentView(LayoutInflater.from(context));
        setContentView(contentView);
        onContentViewCreated(contentView);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(), when the dialog's window has been created, so the layout is
        // applied to the live window.
        adjustWidth();
    }

    /**
     * In portrait the width is the screen height minus 18dp of padding on each side. When
     * orientation is 0 it is the screen width minus the same padding, and in any other case the
     * width stays 0. Height always wraps content.
     */
    public void adjustWidth() {
        int orientation = DeviceInfo.getScreenOrientation(context);
        int paddingX = DeviceInfo.dpToPx(context, 18f);
        int width = 0;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = DeviceInfo.getScreenHeight(context) - paddingX * 2;
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenWidth(context) - paddingX * 2;
        }

        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Ids not found under parentView are skipped; each found view sends its clicks to this
     * dialog's onClick.
     */
    protected void setClickListeners(View parentView, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            View view = parentView.findViewById(ids[i]);
            if (view != null)
                view.setOnClickListener(this);
        }
    }

}
