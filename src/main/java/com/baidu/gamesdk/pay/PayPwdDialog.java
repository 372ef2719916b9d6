/*
 * Dialog that asks for a payment password. createView inflates the layout, and bindViews looks up
 * each view, applies the find-link visibility and hint kept in fields, and routes every click to
 * onClick. hintText and findPwdVisible may be set before the views exist, so setPwdHint and
 * initDialogView store them and update the views only when present. Pay passes the trimmed,
 * non-empty password to the FindPwdListener. Dismissing saves the typed text for restoreSavedInput
 * and clears the field.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class PayPwdDialog extends BaseDialog {

    private ImageView closeIcon;
    private Button cancelButton;
    private Button payButton;

    private TextView findPwdView;
    private EditText pwdInput;
    private String hintText;
    /**
     * Kept so that a find-password link requested before the view is built is shown once bindViews
     * runs.
     */
    private boolean findPwdVisible = false;

    private FindPwdListener callback;

    private String savedPwd;

    public PayPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_verify_paypwd"), null);
        this.bindViews(view);
        return view;
    }
    
    /*------------------------UI initiation------------------------*/
    private void bindViews(View root) {
        closeIcon = (ImageView) root
                .findViewById(ResourceUtil.getId(context,
                        "bdp_paycenter_dialog_iv_close"));
        cancelButton = (Button) root.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_dialog_cancel"));
        payButton = (Button) root.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_btn_dialog_pay"));
        findPwdView = (TextView) root.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_find_pwd"));
        findPwdView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPwdView.setVisibility(this.findPwdVisible ? View.VISIBLE
                : View.INVISIBLE);
        pwdInput = (EditText) root.findViewById(ResourceUtil.getId(context,
                "bdp_paycenter_input"));
        pwdInput.setHint(String.format(
                ResourceUtil2.getString(context, "bdp_paycenter_hint_input_pay_pwd"),
                hintText));
        pwdInput.setHintTextColor(ResourceUtil2.getColor2(
                this.getContext(), "bdp_color_text_hint"));
        bindListeners();
    }
    
    private void bindListeners() {
        closeIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        findPwdView.setOnClickListener(this);
        closeIcon.setVisibility(View.VISIBLE);
    }
    
    public void setPayButtonText(String text) {
        // payButton is null until createView has run, so this must not be called earlier.
        payButton.setText(text);
    }
    
    /*------------------------click listen------------------------*/
    @Override
    public void onClick(View view) {
        // Taps rejected by ClickThrottle are dropped for every button.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        if (view == closeIcon || view == cancelButton) {
            this.dismiss();
            clearInput();
        } else if (view == payButton) {
            // Whitespace-only input trims to an empty string and is rejected by isPwdValid with a
            // tip.
            String pwd = pwdInput.getText().toString().trim();
            if (isPwdValid(pwd)) {
                if(callback != null){
                    // The password goes to onFindPwdUrl. The dialog stays open and the field keeps
                    // its text.
                    callback.onFindPwdUrl(pwd);
                }
            }
        } else if (view == findPwdView) {
            if(callback != null){
                callback.onFindPwdClicked();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Saving the text before clearing it lets restoreSavedInput bring it back after close,
        // cancel or any other dismiss call.
        savedPwd = pwdInput.getText().toString();
        pwdInput.setText("");
    }

    /**
     * 恢复密码输入框数据
     */
    public void restoreSavedInput(){
        // Nothing is restored when no text was saved or the field has not been built yet.
        if(!TextUtils.isEmpty(savedPwd) && pwdInput != null){
            pwdInput.setText(savedPwd);
        }
    }
    
    /*------------------------input validate------------------------*/
    private boolean isPwdValid(String pwd) {
        // The text is already trimmed by the caller, so any non-empty value passes and only an
        // empty one shows the tip.
        if (!"".equals(pwd)) {
            return true;
        } else {
            PayErrorHandler.showTip(context, "bdp_paycenter_tips_input_verify_pwd_null");
            return false;
        }
    }

    /*------------------共用回调------------------*/
    public void setCallback(FindPwdListener callback) {
        this.callback = callback;
    }

    /*------------------数据清空------------------*/
    private void clearInput(){
        if(pwdInput != null){
            pwdInput.setText("");
        }
    }
    
    /**
     * 显示找回密码入口
     */
    public void initDialogView() {
        this.findPwdVisible = true;
        if (findPwdView != null) {
            findPwdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置密码弹窗提示
     */
    public void setPwdHint(String name){
        // The hint is stored so that bindViews applies it to a field built later. An existing
        // field is updated at once.
        this.hintText = name;
        if(pwdInput != null){
            pwdInput.setHint(String.format(
                    ResourceUtil2.getString(context, "bdp_paycenter_hint_input_pay_pwd"),
                    hintText));
            pwdInput.setHintTextColor(ResourceUtil2.getColor2(
                    context, "bdp_color_text_hint"));
        }
    }
    
}
