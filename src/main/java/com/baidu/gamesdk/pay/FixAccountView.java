/*
 * Shows a payment-source panel where bean balance, a voucher and a kudian coupon can each be
 * checked, alone or paired with bean when PayModeData allows it, and keeps that data object's pay
 * mode in step with the checkboxes. The constructor inflates the layout, wires views and the two
 * dropdown selectors, loads selector items, then picks a starting mode and draws it. Row clicks
 * only toggle checkboxes, and onCheckedChanged turns the set of checked boxes into a mode number
 * on payData (0 none, 1 bean, 2 voucher, 3 bean plus voucher, 4 kudian, 5 bean plus kudian).
 * refreshPayMode reads the resulting pay state back from payData, redraws boxes, row backgrounds
 * and the footer rows, and informs the PayModeListener. The pay button passes the final state,
 * selections and amount to the PayListener.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * All payment choices live in payData; the view itself keeps only the last checkbox callback and a
 * copy of the last selected mode.
 */
public class FixAccountView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View beanLayout;
    private CheckBox beanCheck;
    private TextView beanContent;

    private View voucherLayout;
    private CheckBox voucherCheck;
    /**
     * Null until set here or through setPayListener; while null, pressing the pay button does
     * nothing.
     */
    public PayListener payListener;
    private View voucherView;
    private TextView voucherName;
    private ImageView voucherArrow;

    private View kudianLayout;
    private CheckBox kudianCheck;
    private View kudianView;
    private TextView kudianName;
    private ImageView kudianArrow;

    private View mergePayLayout;
    private TextView addAmountText;

    private View nonMergePayLayout;
    private Button nonMergePayButton;

    private ImageView morePaymentArrow;
    /**
     * Last checkbox callback seen, compared by isDuplicateCheck to drop an identical repeat.
     */
    private View lastCompound;
    private boolean lastChecked;
    private PayModeData payData;
    /**
     * While null, autoSelectPayMode does nothing, the dropdowns never open and no mode switch can
     * be vetoed.
     */
    public PayModeListener modeListener;
    private CouponSelector kudianDialog;
    private VoucherSelector voucherDialog;

    /**
     * Copy of payData.getSelectedMode taken at the end of each redraw; resetMode writes it back as
     * the pay mode.
     */
    private int selectedIndex;

    public FixAccountView(Context context, PayModeData data, PayModeListener listener) {
        super(context);
        payData = data;
        modeListener = listener;
        // Inflated with no parent, then added with full width and content height so the row
        // stretches across this layout.
        addView(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_paycenter_view_fix_account"), null),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Order matters: bindViews creates the selectors that initDataSources fills, and initState
        // may call selectLargest on them and then redraws every bound view.
        bindViews();
        initDataSources();
        initState();
    }

    private void bindViews() {
        beanLayout = findViewById(ResourceUtil.getViewId(getContext(), "bdp_baidu_bean_layout"));
        beanLayout.setOnClickListener(this);
        beanCheck = (CheckBox)findViewById(ResourceUtil.getViewId(getContext(), "bdp_baidu_bean_check"));
        beanCheck.setOnCheckedChangeListener(this);
        beanContent = (TextView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_baidu_bean_content"));

        kudianLayout = findViewById(ResourceUtil.getViewId(getContext(), "bdp_kudian_layout"));
        kudianLayout.setOnClickListener(this);
        kudianCheck = (CheckBox)findViewById(ResourceUtil.getViewId(getContext(), "bdp_kudian_check"));
        kudianCheck.setOnCheckedChangeListener(this);
        kudianView = findViewById(ResourceUtil.getViewId(getContext(), "bdp_kudian"));
        kudianView.setOnClickListener(this);
        kudianName = (TextView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_kudian_name"));
        kudianArrow = (ImageView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_kudian_drop"));
        kudianArrow.setOnClickListener(this);

        voucherLayout = findViewById(ResourceUtil.getViewId(getContext(), "bdp_voucher_layout"));
        voucherLayout.setOnClickListener(this);
        voucherCheck = (CheckBox)findViewById(ResourceUtil.getViewId(getContext(), "bdp_voucher_check"));
        voucherCheck.setOnCheckedChangeListener(this);
        voucherView = findViewById(ResourceUtil.getViewId(getContext(), "bdp_voucher"));
        voucherView.setOnClickListener(this);
        voucherName = (TextView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_voucher_name"));
        voucherArrow = (ImageView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_voucher_drop"));
        voucherArrow.setOnClickListener(this);

        mergePayLayout = findViewById(ResourceUtil.getViewId(getContext(), "bdp_merge_pay_layout"));
        addAmountText = (TextView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_add_amount"));

        nonMergePayLayout = findViewById(ResourceUtil.getViewId(getContext(), "bdp_non_merge_pay_layout"));
        nonMergePayLayout.setOnClickListener(this);
        nonMergePayButton = (Button)findViewById(ResourceUtil.getViewId(getContext(), "bdp_non_merge_pay"));
        nonMergePayButton.setOnClickListener(this);

        morePaymentArrow = (ImageView)findViewById(ResourceUtil.getViewId(getContext(), "bdp_more_payment_drop"));
        morePaymentArrow.setOnClickListener(this);

        // Built with the pay center from payData; items are loaded later by loadVoucherData, not
        // here.
        voucherDialog = new VoucherSelector(getContext(), payData.getPayCenter());
        voucherDialog.setListener(new VoucherSelector.OnVoucherSelectedListener() {
            @Override
            public void onSelected(Voucher selected) {
                // Identity comparison, so choosing the voucher already held only turns the arrow
                // back down without changing the mode.
                if (selected == payData.getVoucher()) {
                    setVoucherArrowUp(false);
                    return;
                }
                payData.setVoucher(selected);
                // With bean checked and combinable, a new voucher gives mode 3; in every other
                // case it gives voucher-only mode 2, even if bean was checked.
                if (beanCheck.isChecked() && payData.canCombineVoucher()) {
                    selectBeanVoucherPay();
                } else {
                    selectVoucherPay();
                }
                setVoucherArrowUp(false);

            }
        });
        kudianDialog = new CouponSelector(getContext(), payData.getPayCenter());
        kudianDialog.setListener(new CouponSelector.OnCouponSelectedListener() {
            @Override
            public void onSelected(CashInfo selected) {
                // Same flow as the voucher listener: a repeat pick only resets the arrow,
                // otherwise mode 5 with combinable bean or mode 4 alone.
                if (selected == payData.getKudian()) {
                    setKudianArrowUp(false);
                    return;
                }
                payData.setKudian(selected);
                if (beanCheck.isChecked() && payData.canCombineKudian()) {
                    selectBeanKudianPay();
                } else {
                    selectKudianPay();
                }
                setKudianArrowUp(false);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid clicks are dropped here before any view is matched.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        
        if (v == beanLayout) {
            // Toggling fires onCheckedChanged, which does all the mode work; row clicks never set
            // a mode directly.
            beanCheck.toggle();
        } else if (v == voucherLayout) {
            voucherCheck.toggle();
        } else if (v == kudianLayout) {
            kudianCheck.toggle();
        } else if (v == nonMergePayLayout) {
            // The non-merge row clears the mode to 0 and redraws at once, bypassing the checkbox
            // logic.
            setPayMode(0);
            refreshPayMode();
        } else if (v == voucherView) {
            // The list opens only when a listener exists and reports canPay false; in either case
            // the voucher box ends up checked, which switches the mode through onCheckedChanged.
            if (null != modeListener && !modeListener.canPay()) {
                voucherDialog.showPopup();
                setVoucherArrowUp(true);
            }
            if (!voucherCheck.isChecked()) {
                voucherCheck.toggle();
            }
        } else if (v == kudianView) {
            if (null != modeListener && !modeListener.canPay()) {
                kudianDialog.showPopup();
                setKudianArrowUp(true);
            }
            if (!kudianCheck.isChecked()) {
                kudianCheck.toggle();
            }
        } else if (v == voucherArrow) {
            // Arrow clicks replay the row click, so they toggle the checkbox rather than opening
            // the list.
            voucherLayout.performClick();
        } else if (v == kudianArrow) {
            kudianLayout.performClick();
        } else if (v == morePaymentArrow) {
            nonMergePayLayout.performClick();
        } else if (v == nonMergePayButton) {
            // The pay button is the only path that reaches PayListener.
            submitPay();
        }
    }

    /**
     * Only swaps the arrow drawable; the popup's own showing state is tracked by the selector.
     */
    private void setVoucherArrowUp(boolean flag) {
        if (flag) {
            voucherArrow.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_drop_black_up"));
        } else {
            voucherArrow.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_drop_black_down"));
        }
    }

    private void setKudianArrowUp(boolean flag) {
        if (flag) {
            kudianArrow.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_drop_black_up"));
        } else {
            kudianArrow.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_drop_black_down"));
        }
    }

    @Override
    public synchronized void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isDuplicateCheck(button, isChecked)) {
            return;
        }

        if (isChecked) {
            if (button == beanCheck) {
                // Bean falls back to bean-only mode 1 when nothing can pair with it, nothing else
                // is checked, or the one other checked box cannot pair. Example: voucher checked,
                // kudian not, canCombineVoucher true makes all four alternatives false, so mode 3
                // follows; with canCombineVoucher false the last alternative holds and mode 1 is
                // used.
                if (!payData.canCombineVoucher() && !payData.canCombineKudian()
                        || !voucherCheck.isChecked() && !kudianCheck.isChecked()
                        || !payData.canCombineKudian() && kudianCheck.isChecked() && !voucherCheck.isChecked()
                        || !payData.canCombineVoucher() && voucherCheck.isChecked() && !kudianCheck.isChecked()) {
                    setPayMode(1);
                } else if (voucherCheck.isChecked() && payData.canCombineVoucher()) { // 选中豆+卡
                    setPayMode(3);
                } else if (kudianCheck.isChecked() && payData.canCombineKudian()) { // 选中豆+库点
                    setPayMode(5);
                }
            } else if (button == voucherCheck) {
                if (beanCheck.isChecked() && payData.canCombineVoucher()) { // 选中豆+卡
                    if (beanCheck.isChecked() && payData.canCombineVoucher()) {
                        setPayMode(3);
                    }
                } else {
                    // Voucher on its own, including when bean is checked but cannot be paired with
                    // a voucher.
                    setPayMode(2);
                }
            } else if (button == kudianCheck) {
                if (payData.canCombineKudian() && beanCheck.isChecked()) { // 选中豆+库点
                    if (beanCheck.isChecked() && payData.canCombineKudian()) {
                        setPayMode(5);
                    }
                } else {
                    // Kudian on its own, including when bean is checked but cannot be paired with
                    // kudian.
                    setPayMode(4);
                }
            }
            // A veto returns before the empty-selection check and the redraw, so the mode written
            // above stays in payData while the boxes and listener are not updated.
            if (null != modeListener && !modeListener.canSwitchMode(payData.getSelectedMode())) {
                return;
            }
        } else {
            // On uncheck the mode changes only when exactly one source remains; any other
            // combination keeps the previous mode until the check below.
            if (button == beanCheck) {
                if (voucherCheck.isChecked() && !kudianCheck.isChecked()) { // 取消勾选豆,还有卡
                    setPayMode(2);
                } else if (kudianCheck.isChecked() && !voucherCheck.isChecked()) { // 取消勾选豆，还有库点
                    setPayMode(4);
                }
            } else if (button == voucherCheck) { // 取消勾选卡,还有豆
                if (beanCheck.isChecked() && !kudianCheck.isChecked()) {
                    setPayMode(1);
                }
            } else if (button == kudianCheck) { // 取消勾选库点,还剩豆
                if (beanCheck.isChecked() && !voucherCheck.isChecked()) {
                    setPayMode(1);
                }
            }
        }
        // Applies after both branches: once no box is checked the mode is 0, whatever was set
        // above.
        if (!beanCheck.isChecked() && !voucherCheck.isChecked() && !kudianCheck.isChecked()) {
            setPayMode(0);
        }
        if (beanCheck.isChecked() && voucherCheck.isChecked()) {
            payData.canCombineVoucher();
        }
        if (beanCheck.isChecked() && kudianCheck.isChecked()) {
            payData.canCombineKudian();
        }
        refreshPayMode();
    }

    private synchronized void refreshPayMode() {
        // Switches on the pay state payData derives, a separate numbering (1 to 8) from the 0 to 5
        // mode passed to setPayMode; states 2, 4 and 7 are the ones that show the merge row.
        switch (payData.getPayState()) {
            case 1:
                showBeanOnly();
                break;
            case 2:
                showBeanAndMerge();
                break;
            case 3:
                showVoucherOnly();
                break;
            case 4:
                showVoucherMerge();
                break;
            case 5:
                showBeanVoucher();
                break;
            case 6:
                showKudianOnly();
                break;
            case 7:
                showKudianMerge();
                break;
            case 8:
                showBeanKudian();
                break;
            default:
                showNoPayState();
                break;
        }
        // The listener is told first; the selected index and bean amount text are then refreshed
        // from the same payData.
        notifyModeChanged();
        setSelectedIndex(payData.getSelectedMode());
        updateAmountText();
    }

    /**
     * Every show method sets all three boxes and backgrounds explicitly, so the checkboxes always
     * mirror the state just drawn; bg2 marks the highlighted row.
     */
    private void showNoPayState() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(false);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        mergePayLayout.setVisibility(GONE);
        nonMergePayLayout.setVisibility(GONE);
    }

    private void showBeanOnly() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(false);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        mergePayLayout.setVisibility(GONE);
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    /**
     * Merge variants show the add-amount row and its text in place of the non-merge pay row.
     */
    private void showBeanAndMerge() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(false);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        mergePayLayout.setVisibility(VISIBLE);
        updateAddAmountText();
        nonMergePayLayout.setVisibility(GONE);
    }

    private void showVoucherOnly() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(true);
        kudianCheck.setChecked(false);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        mergePayLayout.setVisibility(GONE);
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showKudianOnly() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(true);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        mergePayLayout.setVisibility(GONE);
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showVoucherMerge() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(true);
        kudianCheck.setChecked(false);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        mergePayLayout.setVisibility(VISIBLE);
        updateAddAmountText();
        nonMergePayLayout.setVisibility(GONE);
    }


    private void showKudianMerge() {
        beanCheck.setChecked(false);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(true);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        mergePayLayout.setVisibility(VISIBLE);
        updateAddAmountText();
        nonMergePayLayout.setVisibility(GONE);
    }

    /**
     * In combined states only the coupon row gets the highlight; the bean row stays on bg1.
     */
    private void showBeanVoucher() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(true);
        kudianCheck.setChecked(false);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        mergePayLayout.setVisibility(GONE);
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    private void showBeanKudian() {
        beanCheck.setChecked(true);
        voucherCheck.setChecked(false);
        kudianCheck.setChecked(true);
        beanLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        voucherLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg1"));
        kudianLayout.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "bdp_paycenter_coupon_bg2"));
        mergePayLayout.setVisibility(GONE);
        nonMergePayLayout.setVisibility(VISIBLE);
    }

    /**
     * Chooses an initial mode from which sources exist and which cover the amount, without
     * redrawing; initState draws afterwards.
     */
    private void autoSelectPayMode() {
        if (null == modeListener) {
            return;
        }
        //已经选择过支付方式，再次打开直接使用上次选择的支付方式
        if (payData.isModeSelected()) {
            // Reopening reuses the mode chosen earlier instead of recomputing it.
            payData.setPayMode(payData.getSelectedMode());
        } else {
            if (modeListener.canPay()) {
                // When the listener says payment can proceed without these sources, nothing is
                // preselected.
                payData.setPayMode(0);
            } else if (payData.hasBean() && !payData.hasVoucher() && !payData.hasKudian()) {
                payData.setPayMode(1);
            } else if (!payData.hasBean() && payData.hasVoucher() && !payData.hasKudian()) {
                payData.setPayMode(2);
            } else if (!payData.hasBean() && !payData.hasVoucher() && payData.hasKudian()) {
                payData.setPayMode(4);
            } else if (payData.hasBean() && payData.hasVoucher() && !payData.hasKudian()) {
                if (payData.isBeanEnough()) {
                    payData.setPayMode(1);
                } else if (payData.isVoucherEnough()) {
                    payData.setPayMode(2);
                } else if (payData.isBeanVoucherEnough()) {
                    payData.setPayMode(3);
                } else {
                    if (payData.preferBeanToVoucher()) {
                        payData.setPayMode(1);
                    } else {
                        // The largest voucher is selected before switching so the voucher mode
                        // starts with the biggest value.
                        voucherDialog.selectLargest();
                        payData.setPayMode(2);
                    }
                }
            } else if (payData.hasBean() && !payData.hasVoucher() && payData.hasKudian()) {
                if (payData.isBeanEnough()) {
                    payData.setPayMode(1);
                } else if (payData.isKudianEnough()) {
                    payData.setPayMode(4);
                } else if (payData.isBeanKudianEnough()) {
                    payData.setPayMode(5);
                } else {
                    if (payData.preferBeanToKudian()) {
                        payData.setPayMode(1);
                    } else {
                        kudianDialog.selectLargest();
                        payData.setPayMode(4);
                    }
                }
            } else if (!payData.hasBean() && payData.hasVoucher() && payData.hasKudian()) {
                // Voucher and kudian without bean: kudian is tried before voucher and no pairing
                // is considered.
                if (payData.isKudianEnough()) {
                    payData.setPayMode(4);
                } else if (payData.isVoucherEnough()) {
                    payData.setPayMode(2);
                } else {
                    if (payData.preferVoucherToKudian()) {
                        voucherDialog.selectLargest();
                        payData.setPayMode(2);
                    } else {
                        kudianDialog.selectLargest();
                        payData.setPayMode(4);
                    }
                }
            } else if (payData.hasBean() && payData.hasVoucher() && payData.hasKudian()) {
                if (payData.isBeanEnough()) {
                    payData.setPayMode(1);
                } else if (payData.isKudianEnough()) {
                    payData.setPayMode(4);
                } else if (payData.isVoucherEnough()) {
                    payData.setPayMode(2);
                } else if (payData.isBeanKudianEnough()) {
                    payData.setPayMode(5);
                } else if (payData.isBeanVoucherEnough()) {
                    payData.setPayMode(3);
                } else {
                    // Mixed preferences fall to the final else; e.g. bean preferred to kudian,
                    // voucher not preferred to bean and kudian preferred to voucher fails the
                    // first three tests and picks mode 1.
                    if (payData.preferBeanToKudian() && payData.preferBeanToVoucher()) {
                        payData.setPayMode(1);
                    } else if (!payData.preferBeanToKudian() && !payData.preferVoucherToKudian()) {
                        kudianDialog.selectLargest();
                        payData.setPayMode(4);
                    } else if (!payData.preferBeanToVoucher() && payData.preferVoucherToKudian()) {
                        voucherDialog.selectLargest();
                        payData.setPayMode(2);
                    } else {
                        payData.setPayMode(1);
                    }
                }
            } else {
                payData.setPayMode(0);
            }
            // Set only on the computing path, so later opens take the branch that reapplies the
            // stored mode.
            payData.setModeSelected(true);
        }
    }

    /**
     * Mode first, then the stored index, then updateVisibility, which also runs refreshPayMode to
     * draw the chosen mode.
     */
    private void initState() {
        autoSelectPayMode();
        syncSelectedIndex();
        updateVisibility();
    }

    /**
     * Rebinds the voucher selector, closes any open list, then shows or hides rows and redraws.
     */
    public void refresh() {
        refreshVouchers();
        if (voucherDialog != null && voucherDialog.isPopupShowing()) {
            voucherDialog.dismiss();
        }
        if (kudianDialog != null && kudianDialog.isPopupShowing()) {
            kudianDialog.dismiss();
        }
        updateVisibility();
    }

    public void hideDropdowns() {
        if (voucherDialog != null && voucherDialog.isPopupShowing()) {
            voucherDialog.dismiss();
        }
        if (kudianDialog != null && kudianDialog.isPopupShowing()) {
            kudianDialog.dismiss();
        }
    }

    /**
     * Only for ACTION_REFRESH; the return means at most one popup, voucher first, has its width
     * recomputed against its anchor view.
     */
    public void restoreDropdown(int fromAction) {
        if (fromAction == PayCenterViewController.ACTION_REFRESH) {
            if (payData.hasVoucher() && voucherDialog != null && voucherDialog.isPopupShowing()) {
                voucherDialog.refreshWidth(voucherView);
                return;
            }
            if (payData.hasKudian() && kudianDialog != null && kudianDialog.isPopupShowing()) {
                kudianDialog.refreshWidth(kudianView);
            }
        }
    }

    /**
     * Rows for absent sources are removed from layout with GONE, and the redraw at the end keeps
     * checkboxes in line with the new data.
     */
    public void updateVisibility() {
        if (payData.hasBean()) {
            beanLayout.setVisibility(VISIBLE);
        } else {
            beanLayout.setVisibility(GONE);
        }
        if (payData.hasVoucher()) {
            voucherLayout.setVisibility(VISIBLE);
        } else {
            voucherLayout.setVisibility(GONE);
        }
        if (payData.hasKudian()) {
            kudianLayout.setVisibility(VISIBLE);
        } else {
            kudianLayout.setVisibility(GONE);
        }
        refreshPayMode();
    }

    private void syncSelectedIndex() {
        setSelectedIndex(payData.getSelectedMode());
    }

    public void resetMode() {
        // Restores the mode recorded at the last redraw without redrawing; a caller needs
        // refreshPayMode or a select method to update the view.
        setPayMode(getSelectedIndex());
    }

    public void notifyModeChanged() {
        if (modeListener != null) {
            // Sends the pay state, not the 0 to 5 mode.
            modeListener.onPayModeChanged(payData.getPayState());
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private void setPayMode(int paymode) {
        payData.setPayMode(paymode);
    }

    // Ignores a repeated callback for the same button and state.
    private boolean isDuplicateCheck(CompoundButton button, boolean isChecked) {
        // Only the single most recent callback is remembered: bean on then bean on drops the
        // second, but bean on, voucher on, bean on handles all three.
        if (lastCompound == button && lastChecked == isChecked) {
            return true;
        }
        lastCompound = button;
        lastChecked = isChecked;
        return false;
    }

    /**
     * Each public select method writes a fixed mode and redraws immediately, skipping the checkbox
     * logic and the canSwitchMode veto.
     */
    public void selectBeanPay() {
        payData.setPayMode(1);
        refreshPayMode();
    }

    public void selectVoucherPay() {
        payData.setPayMode(2);
        refreshPayMode();
    }

    public void selectKudianPay() {
        payData.setPayMode(4);
        refreshPayMode();
    }

    public void selectNoPay() {
        payData.setPayMode(0);
        refreshPayMode();
    }

    public void selectBeanVoucherPay() {
        payData.setPayMode(3);
        refreshPayMode();
    }

    public void selectBeanKudianPay() {
        payData.setPayMode(5);
        refreshPayMode();
    }

    /**
     * Only sources present in payData get items and bound views; the other selector stays empty.
     */
    private void initDataSources() {
        if (payData.hasVoucher()) {
            loadVoucherData();
            bindVoucherDialog();
        }
        if (payData.hasKudian()) {
            loadKudianData();
            bindKudianDialog();
        }
        updateAddAmountText();
    }

    private void refreshVouchers() {
        if (payData.hasVoucher()) {
            bindVoucherDialog();
        }
        updateAddAmountText();
    }

    /**
     * The current choice is handed to the selector before it binds the anchor and name views.
     */
    private void bindVoucherDialog() {
        voucherDialog.setSelected(payData.getVoucher());
        voucherDialog.bindViews(voucherView, voucherName);
    }

    private void bindKudianDialog() {
        kudianDialog.setSelected(payData.getKudian());
        kudianDialog.bindViews(kudianView, kudianName);
    }

    private void updateAmountText() {
        // Without bean the amount label is left as it is.
        if (!payData.hasBean()) {
            return;
        }

        String text = String.format(ResourceUtil2.getString(getContext(), "bdp_paycenter_pay_amount"), payData.getPayAmountText());
        // Colours the formatted text from index 2 to its end.
        PayErrorHandler.highlight(beanContent, text, ResourceUtil2.getColor2(getContext(), "bdp_color_ff3300"), 2, text.length());
    }

    private void updateAddAmountText() {
        // Only states 2, 4 and 7 set this text, each with its own add amount; other states leave
        // the previous text.
        if (payData.getPayState() == 2) {
            addAmountText.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_paycenter_add_amount_pay"), payData.getBeanAddAmount()));
        } else if (payData.getPayState() == 4) {
            addAmountText.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_paycenter_add_amount_pay"), payData.getVoucherAddAmount()));
        } else if (payData.getPayState() == 7) {
            addAmountText.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_paycenter_add_amount_pay"), payData.getKudianAddAmount()));
        }
    }

    private void loadVoucherData() {
        // After loading, the selector's own selection is adopted only when payData holds no
        // voucher yet.
        voucherDialog.setItems(payData.getVouchers(), payData.getVoucherSelection());
        if (payData.getVoucher() == null) {
            payData.setVoucher(voucherDialog.getSelected());
        }
    }

    private void loadKudianData() {
        kudianDialog.setItems(payData.getKudians(), payData.getKudianSelection());
        if (payData.getKudian() == null) {
            payData.setKudian(kudianDialog.getSelected());
        }
    }

    private void submitPay() {
        if (payListener != null) {
            // Hands over the pay state together with both selections, either of which may be null.
            payListener.onPaySubmit(payData.getPayState(), payData.getVoucher(), payData.getKudian(), payData.getPayAmount());
        }
    }

    public void setPayListener(PayListener listener) {
        payListener = listener;
    }

    public interface PayListener {
        void onPaySubmit(int paymode, Voucher voucher, CashInfo kudian, long amount);
    }

    /**
     * canPay gates the dropdowns and auto-selection, canSwitchMode can veto a checkbox change, and
     * onPayModeChanged receives each redrawn pay state.
     */
    public interface PayModeListener {
        boolean canPay();
        boolean canSwitchMode(int mode);
        void onPayModeChanged(int paymode);
    }

}
