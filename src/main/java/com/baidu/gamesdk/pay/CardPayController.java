/*
 * Holds the state behind the amount-picking page: the amount list and its display labels, a
 * minimum and maximum limit, the selected index, and the account used in the ratio text.
 * setAmountRange must run before the page first resumes. prepareData refreshes only when
 * amountLabels is set; otherwise it shows a data error and goes back. The view reads labels and
 * limits from this class. On pay, the view calls notifyAmountSelected, which hands the value to
 * the MoneySelectListener set by setAmountCallback. The two view factories differ only in
 * orientation and list layout.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.List;

/**
 * 金额选择支付控制器
 * 
 */
public class CardPayController extends PayCenterController {

	private String[] amountLabels;
	private MoneySelectListener amountCallback;
	
	private AccountInfo4 account;
	private List<Long> amountList;
	private long minAmount;
	private long maxAmount;
	/**
	 * Index kept across orientation changes. The view stores it on exit and reapplies it to the
	 * new layout.
	 */
	private int selectedIndex;
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}



	/**
	 * Does nothing when no listener is set, so a pay click is lost until setAmountCallback has
	 * run.
	 */
	public void notifyAmountSelected(long money){
		if(amountCallback != null){
			amountCallback.onMoneySelected(money);
		}
	}
	
    public CardPayController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public OrientationViewController onCreateLandscapeViewController(
            ViewControllerManager viewControllerManager) {
    	CardPayViewController v = new CardPayViewController(viewControllerManager, this);
        v.setLandscape(true);
        v.setListLayoutId(ResourceUtil.getLayoutId(context,
        			"bdp_paycenter_layout_paymode_name_other_land"));
        v.setContentLayoutId(ResourceUtil.getLayoutId(context, "bdp_paycenter_paycontent_card_other"));
        return v;
    }

    @Override
    public OrientationViewController onCreatePortraitViewController(
            ViewControllerManager viewControllerManager) {
    	CardPayViewController v = new CardPayViewController(viewControllerManager, this);
        v.setLandscape(false);
        v.setListLayoutId(ResourceUtil.getLayoutId(context,
        			"bdp_paycenter_layout_paymode_name_other"));
        v.setContentLayoutId(ResourceUtil.getLayoutId(context, "bdp_paycenter_paycontent_card_other"));
        return v;
    }

    @Override
    public void onResume(boolean firstResume, Bundle data) {
        super.onResume(firstResume, data);
        // Data is loaded only on the first resume. Later resumes keep the page as it is.
        if (firstResume) {
            this.prepareData();
        }
    }

    @Override
    protected void prepareData() {
        if (amountLabels != null) {
            this.refresh(null);
        } else {
            PayErrorHandler.showDataError(this.getActivity());
        	this.getViewControllerManager().onBackPressed();
        }
    }
    
    public void setAmountCallback(MoneySelectListener callback){
    	this.amountCallback = callback;
    }
    
    public void setAccount(AccountInfo4 account){
    	this.account = account;
    }

    /**
     * 用户余额兑换比例显示内容
     * 
     * @return
     */
    public String getRatioText() {
        // account must be set through setAccount before this call, since its ratio and name fill
        // the format string.
        String str = ResourceUtil2.getString(this.getContext(),
                "bdp_paycenter_exchange_ratio");
        // 余额兑换比例
        return String.format(str,account.getRatio(),account.getName());
    }
    
    

    public String[] getAmountLabels(){
    	return amountLabels;
    }
    
    /**
     * 提交金额是否超过最大值
     * @param money
     * @return
     */
	public boolean isAboveMax(float money) {
		 long v = AmountConverter.toCents(money);
         return v > maxAmount;
	}

	/**
	 * 最大金额显示内容
	 * @return
	 */
	public String getMaxText() {
	    return AmountConverter.formatMoney(maxAmount);
	}
	
    /**
     * 提交金额是否小于最小值
     * @param money
     * @return
     */
	public boolean isBelowMin(float money) {
		long v = AmountConverter.toCents(money);
		return v < minAmount;
	}

	/**
	 * 最小金额显示内容
	 * @return
	 */
	public String getMinText() {
		return AmountConverter.formatMoney(minAmount);
	}
	
	/**
     * 设置金额选项卡范围
     * @param amounts
     * @param min
     * @param max
     */
	public void setAmountRange(List<Long> amounts,long min, long max){
		amountList = amounts;
		amountLabels = AmountConverter.toLabels(amountList);
		minAmount = min;
		// Only the maximum goes through convertAmount; the minimum is stored as passed. The
		// isAboveMax and isBelowMin checks compare both against the toCents value of the entered
		// money.
		maxAmount = AmountConverter.convertAmount(max);
	}
	
	 /**
     * 获取某个索引值所对应的金额
     * @param index
     * @return
     */
	public long getAmountAt(int index){
		// An unset list yields 0. An index outside the list throws from List.get.
		if(amountList == null){
			return 0L;
		}
		return amountList.get(index);
	}
	
	/**
     * 获取某个金额所对应的索引
     * @param amount
     * @return
     */
    public int indexOfAmount(float amount){
    	// Returns the first position whose value equals the converted amount. Returns -1 when
    	// nothing matches or no list is set.
    	if(amountList == null){
    		return -1;
    	}
    	for(int i = 0; i < amountList.size(); i++){
    		long a = AmountConverter.toCents(amount);
    		Long arrayAmount = amountList.get(i);
    		if(a == arrayAmount.longValue()){
    			return i;
    		}
    	}
    	return -1;
    }

}
