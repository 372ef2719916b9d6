/*
 * Shows a dialog with a title and one image of the supported banks for a card type, choosing the
 * image from the card type and an orientation mode. createView inflates the layout and initViews
 * binds the views, sets the title, loads the first image and makes the close icon dismiss.
 * applyWidth later replaces mode with the base dialog's value and loads the image again, so the
 * image variant follows the base dialog.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BankSupportDialog extends BaseDialog {

    /**
     * Mode value for the portrait image variant.
     */
    public static final int ORIENTATION_PORTRAIT = 0;

    /**
     * Mode value for the landscape image variant.
     */
    public static final int ORIENTATION_LANDSCAPE = 1;

    private CardType cardType;
    /**
     * Starts as the constructor argument and is overwritten by applyWidth; only
     * ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE select an image.
     */
    private int mode;

    private ImageView closeIcon;
    private TextView titleView;
    private ImageView bankIcon;

    public BankSupportDialog(Context context, CardType cardType, int mode) {
        super(context);
        this.cardType = cardType;
        this.mode = mode;
    }

    private void initViews(View view) {
        closeIcon = (ImageView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_dialog_iv_close"));
        titleView = (TextView) view.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_tip_title"));
        bankIcon = (ImageView) view.findViewById(ResourceUtil.getId(context, "support_bank_iv"));

        // For a cardType outside these two cases the title keeps its layout text.
        switch (cardType) {
            case creditCard:
                titleView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_credit_support_bank_list"));
                break;
            case cashCard:
                titleView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_yibao_cash_card_support_bank_list"));
                break;
        }

        updateBankIcon();

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Any cardType other than creditCard, including cashCard, gets the cash-card image; a mode
     * other than 0 or 1 leaves the current image unchanged.
     */
    private void updateBankIcon() {
        switch (mode) {
            case ORIENTATION_PORTRAIT:
                if (CardType.creditCard.equals(cardType)) {
                    bankIcon.setImageResource(ResourceUtil.getDrawableId(context,
                            "bdp_paycenter_ic_credit_card_bank_p"));
                } else {
                    bankIcon.setImageResource(ResourceUtil.getDrawableId(context,
                            "bdp_paycenter_ic_cash_card_bank_p"));
                }
                break;
            case ORIENTATION_LANDSCAPE:
                if (CardType.creditCard.equals(cardType)) {
                    bankIcon.setImageResource(ResourceUtil.getDrawableId(context,
                            "bdp_paycenter_ic_credit_card_bank_l"));
                } else {
                    bankIcon.setImageResource(ResourceUtil.getDrawableId(context,
                            "bdp_paycenter_ic_cash_card_bank_l"));
                }
                break;
        }
    }

    @Override
    public int applyWidth() {
        // the value from the base dialog also decides which icon variant is shown
        mode = super.applyWidth();
        updateBankIcon();
        // Returns the same value it stored, so callers and the icon agree on the mode.
        return mode;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_paycenter_layout_dialog_bank_card_support"), null);
        initViews(view);
        return view;
    }
}
