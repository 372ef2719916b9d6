/*
 * Builds the amount-selection screen for one orientation: a row of preset amount buttons from
 * PayController, a free-text amount field and a pay button. Typing in the field highlights the
 * matching preset, tapping a preset overwrites any typed text, and the pay button sends either the
 * selected preset or the validated typed amount back to PayController. Selection and text are
 * stored in PayController when the orientation changes and restored in the new instance.
 */
package com.baidu.gamesdk.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.BDPFlowLayout;

public class PayAmountController extends PayCenterDetailController {

    private PayController payController;
    private TextView payModeNameView;
    private EditText otherMoneyInput;
    private BDPFlowLayout amountLayout;
    private Button payButton;
    private TextView landscapeBigTipsView;
    private TextView portraitBigTipsView;
    /**
     * Preset labels taken from PayController in onPrepare; fillList dereferences this array, so
     * onPrepare has to run first.
     */
    private String[] gameAmounts;

    public PayAmountController(ViewControllerManager controllerManager, PayController orderSettings) {
        super(controllerManager, orderSettings);
        this.payController = orderSettings;
    }

    @Override
    protected int getLandscapeLayoutRes() {
        return ResourceUtil.getLayoutId(activity,
                "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity,
                "bdp_paycenter_pay_body");
    }

    @Override
    protected void fillContent(ViewGroup content) {
        payModeNameView = (TextView) content.findViewById(ResourceUtil.getViewId(
                activity, "bdp_paycenter_tv_paymode_name"));

        payModeNameView.setText(payController.getPayModeTitle());
    }

    @Override
    protected void fillList(ViewGroup content) {
        otherMoneyInput = (EditText) content
                .findViewById(ResourceUtil.getViewId(activity,
                        "bdp_paycenter_et_othermoney"));
        amountLayout = (BDPFlowLayout) content
                .findViewById(ResourceUtil.getViewId(activity,
                        "bdp_paycenter_layout_line_feed_panel"));
        payButton = (Button) content.findViewById(ResourceUtil.getViewId(
                activity, "bdp_paycenter_btn_pay"));
        TextView selectPriceTip = (TextView) content.findViewById(ResourceUtil
                .getViewId(activity, "bdp_paycenter_tv_tip_select_content"));
        selectPriceTip.setText(payController.getExchangeRatioText());
        otherMoneyInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field falls back to the first preset.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    amountLayout.selectIndex(0);
                    return;
                }
                // Strips one leading zero and returns; setText fires this watcher again, so "007"
                // becomes "07" then "7", and "0.5" becomes ".5", which Float.parseFloat reads as
                // 0.5.
                if (s.toString().startsWith("0")) {
                    otherMoneyInput.setText(s.toString().subSequence(1,
                            s.toString().length()));
                    return;
                }
                try {
                    float price = Float.parseFloat(s.toString());
                    // indexOfAmount returns -1 when the typed value equals no preset.
                    amountLayout.selectIndex(payController.indexOfAmount(price));
                } catch (Exception e) {
                    // Unparseable text is cleared, which re-enters the watcher through the empty
                    // branch and reselects the first preset.
                    otherMoneyInput.setText("");
                    PayErrorHandler.showInputError(activity);
                }

            }
        });

        // With no presets the flow layout is hidden and only a typed amount can be paid.
        if (gameAmounts.length > 0) {
            for (int i = 0; i < gameAmounts.length; i++) {
                TextView item = (TextView) inflater.inflate(
                        ResourceUtil.getLayoutId(activity,
                                "bdp_paycenter_item_game_amount"), null);

                item.setText(String.format(ResourceUtil2.getString(activity,
                        "bdp_paycenter_pay_money_unit"), gameAmounts[i]));
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        amountLayout.selectView(v);
                        // Runs after selectView so the typed text is replaced with the label of
                        // the newly selected preset.
                        setupContent();
                    }
                });
                amountLayout.addView(item);
            }
            amountLayout.selectIndex(0);
        } else {
            amountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                disableClickBriefly(v);
                String amountInput = otherMoneyInput.getText().toString()
                        .trim();
                // With an empty field the selected preset's stored amount is paid as is; otherwise
                // the typed value must parse and pass isAmountValid before payAmountFloat converts
                // it.
                if (TextUtils.isEmpty(amountInput)) {
                    payController.payAmount(payController
                            .getAmountAt(amountLayout.getSelectedIndex()));
                } else {
                    try {
                        float price = Float.parseFloat(amountInput);
                        if (isAmountValid(price)) {
                            payController.payAmountFloat(price);
                        }
                    } catch (Exception e) {
                        otherMoneyInput.setText("");
                        PayErrorHandler.showInputError(activity);
                    }
                }
            }
        });
        setBigTips(String.format(ResourceUtil2.getString(activity,
                "bdp_paycenter_pay_big_tips"), payController.getUpperLimitText()));
    }

    /**
     * Only touches the field when it already holds text, so tapping a preset never fills an empty
     * field; setting the text fires the watcher, which parses it again.
     */
    private void setupContent() {
        String amountInput = otherMoneyInput.getText().toString();
        if (!TextUtils.isEmpty(amountInput)) {
            otherMoneyInput.setText("" + gameAmounts[amountLayout.getSelectedIndex()]);
        }
    }

    /**
     * Checks run in order: AmountConverter's invalid test, the upper limit, then the lower limit;
     * the first failure shows its own message and returns false, so a value that is both invalid
     * and too high reports only the invalid message.
     */
    private boolean isAmountValid(float price) {
        if (AmountConverter.isInvalidAmount(price)) {
            PayErrorHandler.showTip(activity, "bdp_paycenter_pay_upper_limit_tips2");
            return false;
        }
        if (payController.isAboveUpperLimit(price)) {
            String limit = payController.getUpperLimitText();
            String text = String.format(ResourceUtil2.getString(activity,
                    "bdp_paycenter_pay_upper_limit_tips1"), limit);
            PayErrorHandler.showMessage(activity, text);
            return false;
        }
        if (payController.isBelowLowerLimit(price)) {
            String limit = payController.getLowerLimitText();
            String text = String.format(ResourceUtil2.getString(activity,
                    "bdp_paycenter_pay_lower_limit_tips1"), limit);
            PayErrorHandler.showMessage(activity, text);
            return false;
        }
        return true;
    }

    @Override
    public void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        // A new PayAmountController is built for each orientation, so the selection and typed text
        // are parked in PayController before this one goes away.
        int selectedMode = amountLayout.getSelectedIndex();
        String inputText = otherMoneyInput.getText().toString();
        payController.setPayMode(selectedMode, inputText);
    }

    @Override
    public void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // The text is restored first because its watcher changes the selection; the saved index is
        // applied after it so it wins.
        otherMoneyInput.setText(payController.getPayModeName());
        amountLayout.selectIndex(payController.initHandler());
    }

    @Override
    protected void onPrepare() {
        gameAmounts = payController.getGameAmounts();
    }

    @Override
    protected void fillFooter(ViewGroup footer) {
        // Both orientations look up the same portrait tip id; landscape hides that view and keeps
        // its own, portrait keeps it but hides it as well.
        if (isLandscape()) {
            landscapeBigTipsView = (TextView) footer.findViewById(ResourceUtil
                    .getViewId(activity, "bdp_paycenter_paymode_tv_out_money_tip"));
            TextView portraitTipsView = (TextView) footer.findViewById(ResourceUtil
                    .getViewId(activity, "bdp_paycenter_tv_out_money_tip"));
            portraitTipsView.setVisibility(View.GONE);
        } else {
            portraitBigTipsView = (TextView) footer.findViewById(ResourceUtil
                    .getViewId(activity, "bdp_paycenter_tv_out_money_tip"));
            portraitBigTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs fillFooter to have stored the view for the current orientation; the text is set but
     * the view stays hidden in both branches.
     */
    protected void setBigTips(String tips) {
        if (isLandscape()) {
            landscapeBigTipsView.setText(tips);
            landscapeBigTipsView.setVisibility(View.GONE);
        } else {
            portraitBigTipsView.setText(tips);
        }
    }

}
