/*
 * Builds the card amount-selection screen for CardPayController. onPrepare copies the amount
 * labels, and fillList needs them to create one clickable view per label in a BDPFlowLayout, with
 * the first preselected. fillFooter picks the tip view by orientation, and onContentReady then
 * wires the pay button and fills that tip with the maximum amount. For this reason fillFooter must
 * run before onContentReady. The selected index is handed to the controller when leaving an
 * orientation and restored on entering the new one.
 */
package com.baidu.gamesdk.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.BDPFlowLayout;

public class CardPayViewController extends PayCenterDetailController {

	private CardPayController controller;
	// 信息栏
	private TextView payModeName;

	// 货币栏
	private Button payButton;
	private String[] amounts;
	private BDPFlowLayout amountLayout;

	// 底部提示栏
	private TextView outMoneyTip;
	public CardPayViewController(ViewControllerManager manager,CardPayController controller) {
		super(manager,controller);
		this.controller = controller;
	}

	@Override
	protected void fillContent(ViewGroup content) {
		payModeName = (TextView) content.findViewById(ResourceUtil.getId(activity,	"bdp_paycenter_tv_paymode_name"));
		this.payModeName.setText(ResourceUtil2.getString(activity ,		"bdp_paycenter_mo9_card"));
	}

	@Override
	protected void fillList(ViewGroup content) {
		this.payButton = (Button)content.findViewById(ResourceUtil.getId(this.activity,
                "bdp_paycenter_btn_pay"));
		
		this.amountLayout = ((BDPFlowLayout)content.findViewById(ResourceUtil.getId(this.activity,
                "bdp_paycenter_layout_line_feed_panel")));
		// Hides the other-money row and shows the out-money row for this screen. The tip text
		// below is the controller's exchange-ratio text.
		content.findViewById(ResourceUtil.getId(this.activity,
                "bdp_paycenter_layout_othermoney")).setVisibility(View.GONE);
		 content.findViewById(ResourceUtil.getId(this.activity,
                 "bdp_paycenter_layout_out_money")).setVisibility(View.VISIBLE);
        ((TextView)content.findViewById(ResourceUtil.getId(this.activity,
                "bdp_paycenter_tv_tip_select_content"))).setText(this.controller.getRatioText());
        // amounts is null if onPrepare has not run or the controller holds no labels.
        // CardPayController.prepareData goes back instead of refreshing when it has no labels.
        for (int i = 0; i < this.amounts.length; ++i) {
            	TextView gameBiView = (TextView) inflater.inflate(
                                                        ResourceUtil.getLayoutId(this.activity, "bdp_paycenter_item_game_amount"),
                                                        null);
            	// Each label is formatted into the money-unit string. The pay button later reads
            	// the layout's selected index back through getAmountAt, so view i stands for
            	// amount list entry i.
            	gameBiView.setText(String.format(
                        ResourceUtil2.getString(CardPayViewController.this.activity ,"bdp_paycenter_pay_money_unit")
                        ,this.amounts[i]));
            	gameBiView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// A click only changes the selection; nothing is submitted until the pay
                    	// button is pressed.
                    	amountLayout.selectView(v);
                    }
                });
                amountLayout.addView(gameBiView);
        }
        amountLayout.selectIndex(0); // 默认选中第一项
        

	}

	@Override
	protected void onContentReady() {
		payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected layout index is turned back into an amount by the controller, which
                // forwards it to its MoneySelectListener.
                disableClickBriefly(v);
                long money = controller.getAmountAt(amountLayout.getSelectedIndex());
                controller.notifyAmountSelected(money);
            }
        });
        this.outMoneyTip.setText(String.format(
                ResourceUtil2.getString(CardPayViewController.this.activity,
                        "bdp_paycenter_pay_big_tips"), controller.getMaxText()));
	}

	@Override
	protected void onPrepare() {
		amounts = controller.getAmountLabels();
	}


	@Override
	public void onEnterNewScreenOrientation() {
		super.onEnterNewScreenOrientation();
		// Restores the index stored by onExitOldScreenOrientation from the previous orientation's
		// layout.
		amountLayout.selectIndex(controller.getSelectedIndex());
	}
	
	@Override
	public void onExitOldScreenOrientation() {
		super.onExitOldScreenOrientation();
		controller.setSelectedIndex(amountLayout.getSelectedIndex());
	}

	@Override
	protected int getLandscapeLayoutRes() {
		return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
	}

	@Override
	protected int getLayoutRes() {
		return ResourceUtil.getLayoutId(activity,
                "bdp_paycenter_pay_body");
	}

	@Override
	protected void fillFooter(ViewGroup footer) {
		// In landscape the tip goes to the paymode view and the other tip view is hidden. Portrait
		// uses that other view directly.
		if(isLandscape()){
            outMoneyTip = ((TextView)footer.findViewById(ResourceUtil.getId(
                    this.activity, "bdp_paycenter_paymode_tv_out_money_tip")));
            
            ((TextView)footer.findViewById(ResourceUtil.getId(
            		this.activity, "bdp_paycenter_tv_out_money_tip"))).setVisibility(View.GONE);
        }else{
        	outMoneyTip = ((TextView)footer.findViewById(ResourceUtil.getId(
                    this.activity, "bdp_paycenter_tv_out_money_tip")));
        }
	}

}
