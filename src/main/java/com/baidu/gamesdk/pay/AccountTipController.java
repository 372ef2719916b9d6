/*
 * Shows a simple tip dialog with a title, a body text and one confirm button, built from a layout
 * looked up by name. The constructor stores the texts. onCreateView inflates the layout and caches
 * the three text views, and onInitView then fills them and wires the button, so onCreateView must
 * run before onInitView. A click on the button does nothing but call the confirm listener, so any
 * closing of the view is up to that listener.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class AccountTipController extends ViewController {
    public interface OnConfirmListener {
        void onConfirm();
    }
    
    private String title;
    private String content;
    private String okText;
    
    private TextView titleView;
    private TextView contentView;
    private TextView okView;
    private OnConfirmListener listener;
    
    public AccountTipController(ViewControllerManager manager, String title, String content) {
        super(manager);
        this.title = title;
        if (!TextUtils.isEmpty(content)) {
            // Turns each two-character sequence of backslash and n, as it arrives in plain
            // strings, into a real line break, so "a\\nb" shows as two lines. A null or empty
            // content leaves the field null.
            this.content = content.replace("\\n", "\n");
        }
    }
    
    /**
     * Must be called before onInitView to take effect. A null or empty text keeps the button label
     * from the layout.
     */
    public void setOkText(String text) {
        this.okText = text;
    }
    
    @Override
    public View onCreateView(Activity activity) {
        View parent = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_tip_upgrade_done"), null);
        titleView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtTitle"));
        contentView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtContent"));
        okView = (TextView)parent.findViewById(ResourceUtil.getId(activity, "txtOk"));
        return parent;
    }
    
    @Override
    public void onInitView(Activity activity, View parent) {
        titleView.setText(title);
        contentView.setText(content);
        if (!TextUtils.isEmpty(okText)) {
            okView.setText(okText);
        }
        
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        
        super.onInitView(activity, parent);
    }

    /**
     * With no listener set, clicks on the button do nothing.
     */
    public void setOnConfirmListener(OnConfirmListener l) {
        this.listener = l;
    }
    
}
