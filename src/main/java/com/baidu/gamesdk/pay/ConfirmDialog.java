/*
 * A single dialog with a title, body text and up to two buttons, used both as a plain notice and
 * as the pay-centre confirmation. The setters only store values, and createContentView reads them
 * all when it builds the view, so every setter must run before that. When a card button type is
 * set, the title, content and button text are substituted into string resource templates rather
 * than shown as-is. The dialog is made non-cancelable, so the back key and outside taps do not
 * close it.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends BaseDialog2 {

    /**
     * The card kind whose amount the pay-centre confirm button shows.
     */
    public enum ButtonType {
        GameCard, MobileCard
    }

    /**
     * Builds the pay-centre confirm dialog: a title, a message (or sub-message), a footer and a
     * confirm and a cancel button.
     */
    public static class ConfirmDialogBuilder {
        private ConfirmDialog dialog;

        public ConfirmDialogBuilder(Context context) {
            dialog = new ConfirmDialog(context);
        }

        public ConfirmDialog build() {
            return dialog;
        }
    }

    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private String title;
    private float titleSize;
    private String content;
    private String buttonText;
    private View.OnClickListener buttonListener;
    private String subMessage;
    private String footer;
    private View.OnClickListener negativeListener;
    private ButtonType buttonType;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(context,
                        "bdp_dialog_confirm"), null);
        titleText = (TextView) contentView.findViewById(ResourceUtil.getId(context, "txtTitle"));
        contentText = (TextView) contentView.findViewById(ResourceUtil.getId(context, "txtContent"));
        confirmButton = (Button) contentView.findViewById(ResourceUtil.getId(context, "btnA"));
        // 充值卡和游戏卡确认: 标题是订单金额, 内容是所选面额超出订单金额的部分, 按钮是所选面额
        if (buttonType != null) {
            // Callers pass bare values here; each one becomes the argument of its template, so the
            // shown wording comes from the resources.
            title = String.format(ResourceUtil2.getString(context, "bdp_paycenter_credit_pay_money"), title);
            content = String.format(ResourceUtil2.getString(context, "bdp_paycenter_tip_card_surplus"), content);
            buttonText = String.format(ResourceUtil2.getString(context, "bdp_paycenter_card_pay_button"), buttonText);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setTextSize(titleSize);
        }
        if (!TextUtils.isEmpty(content)) {
            // Phone numbers in the body become tappable links, which lets the forbidden-account
            // notice offer its number for dialing.
            contentText.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            contentText.setText(content);
        }
        // The confirm button is restyled and shown only when both its text and its listener exist;
        // otherwise it keeps its layout default.
        if (!TextUtils.isEmpty(buttonText)
                && null != buttonListener) {
            confirmButton.setText(buttonText);
            confirmButton.setOnClickListener(buttonListener);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(context.getResources().getColor(
                ResourceUtil.getColorId(context, "bdp_white")));
            confirmButton
                    .setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_btn_blue_selector"));
        }
        // The pay-centre dialog adds the sub-message and footer under the content, and a cancel
        // button.
        if (!TextUtils.isEmpty(subMessage)) {
            // The sub-message replaces the main content text rather than adding to it. The footer
            // is then appended on a new line to whichever text is present.
            contentText.setText(subMessage);
        }
        if (!TextUtils.isEmpty(footer)) {
            contentText.append("\n" + footer);
        }
        // The cancel button is shown only when a negative listener is set, and its text always
        // comes from the bdp_cancel resource.
        if (null != negativeListener) {
            Button cancelButton = (Button) contentView.findViewById(ResourceUtil.getId(context, "btnB"));
            cancelButton.setText(context.getString(ResourceUtil.getStringId(context, "bdp_cancel")));
            cancelButton.setOnClickListener(negativeListener);
            cancelButton.setVisibility(View.VISIBLE);
        }
        setCancelable(false);
        return contentView;
    }

    /**
     * In orientation 1 the width is 115% of the screen height minus two 11dp margins. In
     * orientation 0 it is the screen width minus those margins, and other values give 0. Example:
     * height 720px with margin 33px gives (720 - 66) * 1.15 = 752px.
     */
    @Override
    public void adjustWidth() {
        int orientation = DeviceInfo.getScreenOrientation(context);
        int pd = DeviceInfo.dpToPx(context, 11);
        int width = 0;
        if (orientation == 1) {
            int sw = DeviceInfo.getScreenHeight(context);
            width = (int) ((sw - pd * 2) * 1.15f);
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenWidth(context) - pd * 2;
        }
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }

    public void setTitle(String title, float size) {
        this.title = title;
        this.titleSize = size;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns this so the call can be chained; setPositiveListener later overwrites only the
     * listener.
     */
    public ConfirmDialog setButton(String buttonText, View.OnClickListener onClickListener) {
        this.buttonText = buttonText;
        this.buttonListener = onClickListener;
        return this;
    }

    /**
     * Setting a type switches createContentView into card formatting for the title, content and
     * button.
     */
    public void setButtonText(ButtonType type, String text) {
        this.buttonType = type;
        this.buttonText = text;
    }

    /**
     * Uses a fixed size of 20 in the unit TextView.setTextSize(float) takes, which is scaled
     * pixels.
     */
    public void setTitle(String title) {
        setTitle(title, 20f);
    }

    /**
     * Writes the same field as setContent, so whichever is called last wins.
     */
    public void setMessage(String message) {
        this.content = message;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        this.buttonListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    /**
     * Only recomputes the window width from the current orientation; it does not rebuild the
     * content view.
     */
    public void updateLayout() {
        adjustWidth();
    }
}
