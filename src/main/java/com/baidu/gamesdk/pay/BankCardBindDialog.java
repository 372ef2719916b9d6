/*
 * Bank-card verification dialog built from a layout resource. For a new card it shows the
 * card-number and phone fields; otherwise it hides them. Clicks on close, send-code and confirm go
 * to dismiss or to the Listener. Inputs are trimmed before they reach the listener, and the dialog
 * itself validates none of them.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 银行卡快捷支付的验证框: 新卡填写卡号和银行预留手机号, 获取短信验证码后填写验证码确认支付;
 * 已绑定的卡只填验证码.
 */
public class BankCardBindDialog extends BaseDialog {

    /**
     * Callbacks for the two actions. The click handler does not dismiss the dialog after either
     * one, so the implementer decides when it closes.
     */
    public interface Listener {
        /**
         * 获取(或重新获取)验证码; 已绑定的卡没有卡号和手机号
         */
        void onSendCode(String cardNo, String phone);

        void onConfirm(String code);
    }

    private boolean newCard;
    private Listener listener;

    private ImageView closeIcon;
    private EditText cardNoInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendButton;
    private Button confirmButton;

    public BankCardBindDialog(Context context, boolean newCard, Listener listener) {
        super(context);
        this.newCard = newCard;
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_bank_card_bind"), null);
        closeIcon = (ImageView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_dialog_iv_close"));
        cardNoInput = (EditText) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_et_bank_card_no"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_et_bank_card_phone"));
        codeInput = (EditText) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_et_sms_code"));
        sendButton = (Button) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_get_code"));
        confirmButton = (Button) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_pay"));
        // 已绑定的卡不再填写卡号和手机号
        view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_layout_card_info"))
                .setVisibility(newCard ? View.VISIBLE : View.GONE);
        closeIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing against the stored views, so all three views must use
        // this dialog as their click listener.
        if (view == closeIcon) {
            dismiss();
        } else if (view == sendButton) {
            // For a bound card the hidden fields are still read, and their trimmed text is passed
            // on as-is.
            listener.onSendCode(cardNoInput.getText().toString().trim(), phoneInput.getText().toString().trim());
        } else if (view == confirmButton) {
            listener.onConfirm(codeInput.getText().toString().trim());
        }
    }
}
