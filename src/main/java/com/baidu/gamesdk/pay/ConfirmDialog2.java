/*
 * A message dialog with up to two buttons, set up through chained setters before it is first
 * shown. The setters only store text, listener and style. createContentView, called once from the
 * base onCreate, reads those values when it inflates the layout, so setter calls made after
 * creation do not reach the views. A button is filled in and made visible only when both its text
 * and its listener are set, and applyStyle then colours it.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog2 extends BaseDialog2 {

    /**
     * Per-button look: defualt gives white text on the blue selector, and notSuggestion gives
     * deep-gray text on the gray selector.
     */
    public enum ButtonStyle {
        defualt, notSuggestion
    }

    private String message;
    private TextView messageView;

    private String textA;
    private View.OnClickListener clickA;
    /**
     * The two-argument setters do not touch this field, so they keep any style chosen earlier.
     */
    private ButtonStyle styleA = ButtonStyle.defualt;
    private Button buttonA;

    private String textB;
    private View.OnClickListener clickB;
    private ButtonStyle styleB = ButtonStyle.defualt;
    private Button buttonB;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // size comes from adjustWidth instead.
        View contentView = inflater.inflate(
                ResourceUtil.getLayoutId(context, "bdp_dialog_confirm"), null);

        messageView = (TextView) contentView.findViewById(ResourceUtil.getId(
                context, "txtContent"));
        buttonA = (Button) contentView.findViewById(ResourceUtil.getId(context,
                "btnA"));
        buttonB = (Button) contentView.findViewById(ResourceUtil.getId(context,
                "btnB"));

        // A null or empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(message))
            messageView.setText(message);

        // The caller's listener is attached directly instead of the dialog's onClick. Without both
        // non-empty text and a listener, the button keeps its layout-defined state.
        if (!TextUtils.isEmpty(textA) && clickA != null) {
            buttonA.setText(textA);
            buttonA.setOnClickListener(clickA);
            buttonA.setVisibility(View.VISIBLE);
            applyStyle(styleA, buttonA);
        }

        if (!TextUtils.isEmpty(textB) && clickB != null) {
            buttonB.setText(textB);
            buttonB.setOnClickListener(clickB);
            buttonB.setVisibility(View.VISIBLE);
            applyStyle(styleB, buttonB);
        }

        return contentView;
    }

    /**
     * Uses 11dp of side padding instead of the base 18dp. In portrait, the screen height minus
     * twice the padding is scaled by 1.15 and truncated: a 1920px height with 33px padding gives
     * (1920 - 66) * 1.15 = 2132.1, so 2132. When orientation is 0 it uses the screen width minus
     * the padding, and any other value leaves the width at 0.
     */
    @Override
    public void adjustWidth() {
        int orientation = DeviceInfo.getScreenOrientation(context);
        int paddingX = DeviceInfo.dpToPx(context, 11f);
        int width = 0;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int w1 = DeviceInfo.getScreenHeight(context) - paddingX * 2;
            width = (int) (w1 * 1.15f);
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenWidth(context) - paddingX * 2;
        }

        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each setter returns this, so calls chain, for example setMessage(m).setButtonA(t, l).show().
     */
    public ConfirmDialog2 setButtonA(String text, View.OnClickListener click) {
        this.textA = text;
        this.clickA = click;
        return this;
    }

    public ConfirmDialog2 setButtonA(String text, View.OnClickListener click,
                                     ButtonStyle style) {
        this.textA = text;
        this.clickA = click;
        this.styleA = style;
        return this;
    }

    public ConfirmDialog2 setButtonB(String text, View.OnClickListener click) {
        this.textB = text;
        this.clickB = click;
        return this;
    }

    public ConfirmDialog2 setButtonB(String text, View.OnClickListener click,
                                     ButtonStyle style) {
        this.textB = text;
        this.clickB = click;
        this.styleB = style;
        return this;
    }

    public ConfirmDialog2 setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Every style other than notSuggestion, including defualt, takes the default branch. A null
     * style throws NullPointerException at the switch.
     */
    private void applyStyle(ButtonStyle style, Button button) {
        switch (style) {
            case notSuggestion:
                button.setTextColor(context.getResources().getColor(
                        ResourceUtil.getColorId(context, "bdp_deep_gray")));
                button
                        .setBackgroundResource(ResourceUtil.getDrawableId(context,
                                "bdp_btn_gray_selector"));
                break;
            default:
                button.setTextColor(context.getResources().getColor(
                        ResourceUtil.getColorId(context, "bdp_white")));
                button.setBackgroundResource(ResourceUtil.getDrawableId(context,
                        "bdp_btn_blue_selector"));
                break;
        }
    }

}
