/*
 * Fills the balance page's pay screen in one of two layouts, chosen by
 * balancePage.isFixedAccount(). The fixed layout shows the goods, the price, the amount due and
 * the balance after paying, and it disables the pay button when the balance is short. The other
 * layout shows an exchange-ratio tip and an amount field. fillContent and fillList look up the
 * views, and onContentReady wires them, so those must run first. A pay click validates the amount
 * and hands it to balancePage.setAmount. On rotation, the typed text is saved through setOrderNo
 * and restored.
 */
package com.baidu.gamesdk.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;

public class PayContentView extends PayCenterDetailController {

    private PayBalanceController balancePage;
    private TextView kubiBalanceView;
    private TextView afterBalanceView;
    private TextView accountView;
    private TextView needPayView;
    private TextView tipSelectView;
    /*
     * There are two types of balance content: the fixed-amount layout has no
     * EditText while the other one has an EditText. With an EditText,
     * moneyInput is non-null, otherwise needPayView and afterBalanceView are
     * non-null.
     */
    private EditText moneyInput;
    /**
     * Disabled, with its listener cleared, when the fixed amount exceeds the balance.
     */
    private Button payButton;

    public PayContentView(ViewControllerManager manager,
                          PayBalanceController delegate) {
        super(manager, delegate);
        this.balancePage = delegate;
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void fillContent(ViewGroup content) {
        this.accountView = (TextView) content.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_tv_current_account"));
        this.kubiBalanceView = (TextView) content.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_tv_kubi_balance"));
        // Fixed layout only; the price text is colored from offset 5 to its end.
        if (balancePage.isFixedAccount()) {
            TextView goodsView = (TextView) content.findViewById(ResourceUtil
                    .getViewId(activity,
                            "bdp_paycenter_tv_goods_namenumber"));
            TextView payMoneyView = (TextView) content.findViewById(ResourceUtil
                    .getViewId(activity,
                            "bdp_paycenter_tv_pay_money"));
            goodsView.setText(String.format(
                    ResourceUtil2.getString(
                            activity,
                            "bdp_paycenter_pay_goods_name"),
                    balancePage.getAccountName()));
            String text = String
                    .format(ResourceUtil2.getString(
                            activity,
                            "bdp_paycenter_pay_money_number"),
                            balancePage.getBalanceText());
            PayErrorHandler.setColorText(payMoneyView, text,
                    ResourceUtil2.getColor2(activity, "bdp_color_ff3300"), 5,
                    text.length());
        }
    }

    @Override
    protected void fillFooter(ViewGroup footer) {
    }

    @Override
    protected void fillList(ViewGroup list) {
        // onContentReady sets this button's listener and uses the views found here, so this must
        // run before it.
        payButton = (Button) list.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_btn_pay"));
        // The views of the other layout are left null.
        if (balancePage.isFixedAccount()) {
            needPayView = (TextView) list.findViewById(ResourceUtil.getViewId(activity,
                    "bdp_paycenter_tv_need_pay_number"));
            afterBalanceView = (TextView) list.findViewById(ResourceUtil.getViewId(
                    activity,
                    "bdp_paycenter_tv_pay_after_balance"));
        } else {
            tipSelectView = (TextView) list.findViewById(ResourceUtil.getViewId(activity,
                    "bdp_paycenter_tv_tip_select_content"));
            moneyInput = (EditText) list.findViewById(ResourceUtil.getViewId(activity,
                    "bdp_paycenter_et_money"));
        }
    }

    @Override
    protected void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickBriefly(v);
                // findViews reads and checks the amount and hands it to balancePage.
                findViews();
            }
        });
        updateTitle();
        addContentView();
        // Runs on every layout pass of rootView and invalidates the content ScrollView each time.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
              new ViewTreeObserver.OnGlobalLayoutListener() {
                  @SuppressWarnings("deprecation")
                  @Override
                  public void onGlobalLayout() {
                      int scrollId = ResourceUtil.getViewId(activity,"bdp_paycenter_sv_content");
                      ((ScrollView) rootView.findViewById(scrollId)).invalidate();
                  } 
              });
    }

    private void findViews() {
        if (balancePage.isFixedAccount()) {
            // The fixed layout has no input, so 0 is passed.
            balancePage.setAmount(0f);
        } else {
            String text = moneyInput.getText().toString().trim();
            // Empty input shows a tip and sends nothing.
            if (TextUtils.isEmpty(text)) {
                PayErrorHandler.showEmptyAmountTip(activity);
                return;
            }
            // Text that parseFloat rejects clears the field and shows the invalid-amount tip. The
            // catch also covers anything thrown by isExceedBalance or setAmount.
            try {
                float amount = Float.parseFloat(text);
                // An amount that isExceedBalance flags shows the not-enough toast and is not
                // passed on.
                if (balancePage.isExceedBalance(amount)) {
                    PayErrorHandler.showToast(activity,
                            "bdp_paycenter_tip_balance_unenough");
                    return;
                } else {
                    balancePage.setAmount(amount);
                }
            } catch (Exception e) {
                moneyInput.setText("");
                PayErrorHandler.showInvalidAmountTip(activity);

            }
        }

    }

    private void updateTitle() {
        String text = String
                .format(ResourceUtil2.getString(activity,
                        "bdp_paycenter_current_account"),
                        balancePage.getPayTitle());
        // The account line is colored from offset 5 to its end.
        PayErrorHandler.setColorText(accountView, text,
                ResourceUtil2.getColor2(getContext(), "bdp_color_account_name"),
                5, text.length());
        // balancePage writes the balance into kubiBalanceView.
        balancePage.showBalance(kubiBalanceView);
    }

    private void addContentView() {
        if (!balancePage.isFixedAccount()) {
            tipSelectView.setText(balancePage.getExchangeRatioText());
            moneyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    if (TextUtils.isEmpty(text))
                        return;
                    // Drops one leading zero per change, and setText fires this watcher again. So
                    // "007" becomes "07" and then "7", "0" becomes empty, and "0.5" becomes ".5",
                    // which parseFloat still reads as 0.5.
                    if (text.startsWith("0")) {
                        moneyInput.setText(text.subSequence(1, text.length()));
                    }
                }
            });
        } else {
            String needPayText = String.format(
                    ResourceUtil2.getString(activity,
                            "bdp_paycenter_pay_need_pay_number"),
                    balancePage.getBalanceText(),
                    balancePage.getPayTypeName());
            needPayView.setText(needPayText);
            // When the balance is enough, the color starts at the pay-type name's length plus 6;
            // otherwise the whole unenough text is colored and paying is blocked.
            if (balancePage.isBalanceEnough()) {
                String text = String.format(
                        ResourceUtil2
                                .getString(activity,
                                        "bdp_paycenter_pay_pay_after_balance"),
                        balancePage.getPayTypeName(),
                        balancePage.getBalanceAfterPay());
                PayErrorHandler.setColorText(
                        afterBalanceView,
                        text,
                        ResourceUtil2.getColor2(
                                activity,
                                "bdp_color_ff3300"),
                        balancePage.getPayTypeName().length() + 6,
                        text.length());
            } else {
                String text = ResourceUtil2.getString(activity,
                        "bdp_paycenter_unenough_pay");
                PayErrorHandler.setColorText(
                        afterBalanceView,
                        text,
                        ResourceUtil2.getColor2(
                                activity,
                                "bdp_color_ff3300"), 0, text.length());
                // With the listener cleared and the button disabled, this layout never sends an
                // amount.
                payButton.setOnClickListener(null);
                payButton.setEnabled(false);
            }
        }
    }

    @Override
    protected int getLandscapeLayoutRes() {
        return ResourceUtil.getLayoutId(activity,
                "bdp_paycenter_pay_body_landscape");
    }

    @Override
    protected int getLayoutRes() {
        // Portrait picks its layout by isFixedAccount through setupContent, while landscape uses
        // one layout for both cases.
        String layoutName = setupContent() ? "bdp_paycenter_pay_body_bean_fix"
                : "bdp_paycenter_pay_body_bean_nofix";
        return ResourceUtil.getLayoutId(activity, layoutName);
    }

    protected boolean setupContent() {
        return balancePage.isFixedAccount();
    }

    @Override
    public void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        if (!balancePage.isFixedAccount()) {
            // Puts back the typed text that onExitOldScreenOrientation stored through setOrderNo.
            moneyInput.setText(balancePage.getOrderNo());
        }
    }

    @Override
    public void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        if (!balancePage.isFixedAccount()) {
            // Only the free-amount layout has input to keep across the rotation.
            balancePage.setOrderNo(moneyInput.getText().toString());
        }
    }
}
