/*
 * Backs the balance payment page for two pay types, bean and kucoin. It holds the account being
 * paid for, the balance it is paid from, a password dialog and a tip dialog. On first resume it
 * checks that payType is one of the two constants and that an account is set; otherwise it shows a
 * data error and goes back. The views read formatted texts from it, and an amount typed in arrives
 * through setAmount and is passed to the BalanceCallback after toCents. Both dialogs are created
 * on first use and then reused. Their widths are reapplied on orientation change: through
 * onScreenOrientationChanged for the password dialog, and through the exposed OrientationListener
 * for the tip dialog.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

/**
 * 通用支付，账号以及冻豆、酷币控制器
 * 
 */
public class PayBalanceController extends PayCenterController {

    private AccountInfo4 account;
    private AccountInfo3 balance;
    /**
     * 0 matches neither PAY_TYPE constant, so setPayType must be called before the first resume or
     * the page exits.
     */
    private int payType = 0;
    private String payTitle;

    private String orderNo;

    private PayPwdDialog pwdDialog;
    private BalanceTipDialog tipDialog;

    private FindPwdListener pwdCallback;

    private BalanceCallback amountListener;

    /**
     * Handed out by getCallback. It reapplies the tip dialog's width only while that dialog exists
     * and is showing.
     */
    private PayCenterViewController.OrientationListener callback = new TipDialogOrientationListener();

    class TipDialogOrientationListener implements PayCenterViewController.OrientationListener {

        @Override
        public void onOrientationChanged() {
            if (tipDialog != null) {
                if (tipDialog.isShowing()) {
                    tipDialog.applyWidth();
                }
            }
        }

    }
	
	   public static final int PAY_TYPE_BEAN = 1;
	   public static final int PAY_TYPE_KUCOIN = 2;
	
	public PayBalanceController(ViewControllerManager manager) {
		super(manager);
	}
	
	@Override
	public OrientationViewController onCreateLandscapeViewController(
			ViewControllerManager viewControllerManager) {
		PayContentView v = new PayContentView(viewControllerManager, this);
		v.setLandscape(true);
		// Both factories choose the fix or nofix layouts through isFixedAccount, which reads
		// account, so setAccount must be called before any view is created.
		v.setListLayoutId(ResourceUtil.getLayoutId(context,
				this.isFixedAccount() ? "bdp_paycenter_layout_accountinfo_fix_landscape"
						: "bdp_paycenter_layout_accountinfo_nofix_landscape"));
		v.setContentLayoutId(ResourceUtil.getLayoutId(context,
				this.isFixedAccount() ? "bdp_paycenter_paycontent_kucoin_fix"
						: "bdp_paycenter_paycontent_kucoin_nofix"));
		return v;
	}

	@Override
	public OrientationViewController onCreatePortraitViewController(
			ViewControllerManager viewControllerManager) {
		 PayContentView v = new PayContentView(viewControllerManager, this);
	        v.setLandscape(false);
	        v.setListLayoutId(ResourceUtil.getLayoutId(context,
	                this.isFixedAccount() ? "bdp_paycenter_layout_accountinfo_fix"
	                        : "bdp_paycenter_layout_accountinfo_nofix"));
	        v.setContentLayoutId(ResourceUtil.getLayoutId(context,
	                this.isFixedAccount() ? "bdp_paycenter_paycontent_kucoin_fix"
	                        : "bdp_paycenter_paycontent_kucoin_nofix"));
	        return v;
	}


    @Override
    public void onResume(boolean firstResume, Bundle data) {
        super.onResume(firstResume, data);
        if (firstResume) {
            checkAccountOrExit();
        }
    }

    @Override
    protected void prepareData() {
        this.refresh(null);
    }

    /**
     * 金额乘以100转换为分
     * @param amount
     */
    public void setAmount(float amount){
        // Rounds to the nearest whole cent, e.g. 1.5 becomes 150. Without a listener the value is dropped.
        if(this.amountListener != null){
            amountListener.onBalanceReceived(AmountConverter.toCents(amount));
        }
    }
    
    public boolean isFixedAccount() {
        // Throws if no account is set. The same holds for every getter here that reads account.
        return account.isFixedAmount();
    }

    public String getAccountName() {
        return account.getName();
    }

    public String getBalanceText() {
        return AmountConverter.formatMoney(account.getAmount());
    }

    /**
     * 支付方式为冻豆或者酷币，帐号为空的情况下退出
     */
    private void checkAccountOrExit() {
        if (!hasAccount()) {
            PayErrorHandler.showDataError(getActivity());
            this.getViewControllerManager().onBackPressed();
        } else {
            this.prepareData();
        }
    }

    public void setBalance(AccountInfo3 balance) {
        this.balance = balance;
    }

    /**
     * 显示余额
     * 
     * @param balanceView
     */
    public void showBalance(TextView balanceView) {
        String content = null;
        String value;
        int start = 0;
        // start is passed to setColoredText with content.length() as the end: 6 for the bean text
        // and 5 for the kucoin text. Any other payType leaves content null, and the view is not
        // touched.
        switch (payType) {
        case PAY_TYPE_BEAN:
            value = String.format(
                    ResourceUtil2.getString(this.getContext(),
                            "bdp_paycenter_91bean_balance"),
                    this.getBalanceDisplay());
            content = value;
            start = 6;
            break;
        case PAY_TYPE_KUCOIN:
            value = String.format(
                    ResourceUtil2.getString(this.getContext(),
                            "bdp_paycenter_kucoin_balance"),
                    this.getBalanceDisplay());
            content = value;
            start = 5;
            break;
        }
        if (content != null) {
            // 余额显示颜色
            int color = ResourceUtil2.getColor2(
                    this.getContext(),
                    "bdp_color_account_balance");
            PayErrorHandler.setColoredText(balanceView, content, color, start,
                    content.length());
        }
    }

    /**
     * 冻豆或酷币余额是否足够
     * 
     * @return
     */
    public boolean isBalanceEnough() {
        // Compares the stored balance with the account amount through AmountConverter.isEnough.
        return AmountConverter.isEnough(balance, account.getAmount());
    }

    /**
     * 支付所需的冻豆或者酷币
     * 
     * @return
     */
    public String getPayAmount() {
        // The cost is the account amount converted against the stored balance by getCoinCost, then
        // formatted as coin text.
        return AmountConverter.formatCoin(AmountConverter.getCoinCost(balance, account.getAmount()));
    }

    /**
     * 支付后剩余的冻豆或者酷币
     */
    public String getBalanceAfterPay() {
        // The remainder is getBalance minus the same getCoinCost value shown by getPayAmount, so
        // the two texts always agree.
        return AmountConverter.formatCoin(AmountConverter.getBalance(balance) - AmountConverter.getCoinCost(balance, account.getAmount()));
    }

    /**
     * 支付金额是否大于余额
     * 
     * @param amount
     *            单位元
     * @return
     */
    public boolean isExceedBalance(float amount) {
        // The entered amount goes through toCents before comparing with getBalance. An equal value
        // does not count as exceeding.
        long v = AmountConverter.toCents(amount);
        return v > AmountConverter.getBalance(balance);
    }

    /**
     * 格式化返回余额
     * 
     * @return
     */
    public String getBalanceDisplay() {
        return AmountConverter.formatMoney(AmountConverter.getBalance(balance));
    }

    /**
     * 当前支付方式名称
     * 
     * @return
     */
    public String getPayTypeName() {
        switch (payType) {
        case PAY_TYPE_BEAN:
            return ResourceUtil2.getString(this.getContext(), "bdp_paycenter_91_bean");
        case PAY_TYPE_KUCOIN:
            return ResourceUtil2.getString(this.getContext(), "bdp_paycenter_ku_coin");
        default:
            return "";
        }
    }

    /**
     * 用户余额兑换比例显示内容
     * 
     * @return
     */
    public String getExchangeRatioText() {
        String str = ResourceUtil2.getString(this.getContext(),
                "bdp_paycenter_exchange_ratio_unit");
        // 余额兑换比例
        return String.format(str, this.getPayTypeName(),
                account.getRatio(), account.getName());
    }

    public String getPayTitle() {
        return payTitle;
    }

    public void setAmountListener(
            BalanceCallback listener) {
        amountListener = listener;
    }

    /**
     * 设置支付类型
     * 
     * @param type
     */
    public void setPayType(int type) {
        this.payType = type;
    }
    
    /**
     * 账号不为空
     * 
     * @return
     */
    private boolean hasAccount() {
        // Both conditions are required: a known pay type and a non-null account.
        return (payType == PAY_TYPE_BEAN || payType == PAY_TYPE_KUCOIN)
                && (account != null);
    }

    public void setPayTitle(String title) {
        this.payTitle = title;
    }

    public void setAccount(AccountInfo4 account) {
        this.account = account;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    /*--------------密码窗口---------------------*/
    public void setPwdCallback(FindPwdListener callback) {
        this.pwdCallback = callback;
    }

    public void showPwdDialog() {
        // Built once and reused. The callback and hint are fixed at creation, so a later
        // setPwdCallback does not reach an existing dialog.
        if (pwdDialog == null) {
            pwdDialog = new PayPwdDialog(this.getActivity());
            pwdDialog.setCallback(pwdCallback);
            pwdDialog.setPwdHint(ResourceUtil2.getString(this.getContext(),
                    "bdp_paycenter_91_bean"));
        }
        pwdDialog.show();
    }

    /**
     * 恢复密码输入框数据
     */
    public void restorePwdInput() {
        // Refills the field with the text saved when the dialog was last dismissed. Does nothing
        // before the dialog exists.
        if(pwdDialog != null){
            pwdDialog.restoreSavedInput();
        }
    }
    
    public void showFindPwd() {
        // Shows the find-password link. Before the dialog exists, the call is ignored.
        if (pwdDialog != null) {
            pwdDialog.initDialogView();
        }
    }

    public void dismissPwdDialog() {
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }

    /*-----------------监听横竖屏切换--------------------*/
    @Override
    public void onScreenOrientationChanged() {
        super.onScreenOrientationChanged();
        // Only a showing password dialog has its width reapplied.
        if (null != pwdDialog && pwdDialog.isShowing()) {
            pwdDialog.applyWidth();
        }
    }

    /*---------------------提示框-----------------------*/
    public void showTipDialog(String info, String hint) {
        if (tipDialog == null) {
            tipDialog = new BalanceTipDialog(this.getActivity());
        }
        // The same tip dialog is reused, with new texts set on each call.
        tipDialog.setTexts(info, hint);
        tipDialog.show();
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

	public PayCenterViewController.OrientationListener getCallback() {
		return callback;
	}

}
