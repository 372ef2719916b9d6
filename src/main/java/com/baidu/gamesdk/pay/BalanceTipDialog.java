/*
 * Shows a title and a balance tip in a dialog that either of two close controls dismisses. The
 * texts can be given before or after the view exists. setTexts stores them and writes them
 * straight into the views when those are already bound. Otherwise createView inflates the layout,
 * and bindViews and initDialogView apply the stored texts.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class BalanceTipDialog extends BaseDialog {

    private TextView balanceTipView;
    private TextView titleView;
    /**
     * Kept so that text set before createView still appears once the views are bound.
     */
    private String balanceTipText;
    private String titleText;
    private Button closeButton;
    private ImageView balanceTipDialogBindViews;
    
    public BalanceTipDialog(Context context) {
        super(context);
    }
    
    private void bindViews(View view) {
        this.balanceTipDialogBindViews = (ImageView) view.findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_dialog_iv_close"));
        this.closeButton = (Button) view.findViewById(ResourceUtil.getViewId(context, "bdp_paycenter_btn_dialog_close"));
        this.balanceTipView = (TextView) view.findViewById(ResourceUtil
                .getViewId(context, "bdp_paycenter_layout_balance_tips"));
        this.titleView = (TextView) view.findViewById(ResourceUtil
        		.getViewId(context, "bdp_paycenter_tv_dialog_tip_title"));
        initDialogView();
    }
    
    private void initDialogView() {
        this.closeButton.setOnClickListener(this);
        this.balanceTipDialogBindViews.setOnClickListener(this);
        // A null text leaves whatever text the layout itself holds.
        if (this.balanceTipText != null) {
        	this.balanceTipView.setText(balanceTipText);
        }
        if(this.titleText != null){
        	this.titleView.setText(titleText);
        }
    }
    
    public void setTexts(String title, String balanceTip) {
    	this.balanceTipText = balanceTip;
    	this.titleText = title;
    	// The views stay null until createView has run, so in that case only the stored fields are
    	// updated.
    	if(this.titleView != null){
    		this.titleView.setText(title);
    	}
        if (this.balanceTipView != null) {
            this.balanceTipView.setText(balanceTipText);
        }
    }
    
    /**
     * The close button and the close image both use this dialog as their listener, so either click
     * dismisses it.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_balance_can_pay"), null);
        bindViews(view);
        return view;
    }

}
