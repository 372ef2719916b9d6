/*
 * Screen where the user picks or types a credit-card payment amount and then pays. It reads preset
 * amount labels from CreditPayController, and fillList builds one clickable item per label in the
 * flow panel. The edit box is wired so that typed text selects the matching preset. Pay sends
 * either the preset amount at the selected index or the typed amount, after isValidAmount's range
 * checks, back through the controller. On rotation the selection and typed text are saved to the
 * controller on exit and restored on entry.
 */
package com.baidu.gamesdk.pay;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.BDPFlowLayout;

public class CreditAmountViewController extends PayCenterDetailController {
	private BDPFlowLayout lineFeedPanel;
	private EditText amountEdit;
	private Button supportBankButton;
	private Button payButton;

	private LinearLayout landOutMoneyLayout;
	private TextView landOutMoneyTip;
	private TextView outMoneyTip;

	private CreditPayController payController;

	private String[] amountLabels;

	/**
	 * Tab index passed to the bank-limit dialog; the controller sets 1 for landscape and 0 for
	 * portrait.
	 */
	private int selectedIndex;

	public CreditAmountViewController(ViewControllerManager controllerManager, CreditPayController controller) {
		super(controllerManager, controller);
		payController = controller;
	}

	@Override
	protected void onPrepare() {
		// fillList reads this array's length, so setAmounts must have run on the controller before
		// the list is filled; a null array there throws.
		amountLabels = payController.getAmountLabels();
	}

	@Override
	protected void fillContent(ViewGroup root) {
		supportBankButton = (Button) root.findViewById(ResourceUtil.getId(activity, "btn_support_bank"));
	}

	@Override
	protected void fillList(ViewGroup root) {
		amountEdit = (EditText) root.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_othermoney"));
		lineFeedPanel = (BDPFlowLayout) root
				.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
		payButton = (Button) root.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_pay"));
		TextView textView = (TextView) root.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"));
		textView.setText(payController.getExchangeRatioText());
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty or whitespace-only input falls back to the first preset.
				if (TextUtils.isEmpty(s.toString().trim())) {
					lineFeedPanel.selectIndex(0);
				} else {
					// Rewriting the text re-enters this watcher with the shorter string. For
					// example, "050" becomes "50" and then matches normally, while "0" becomes
					// empty and selects index 0. Returning skips work on the stale value.
					if (s.toString().startsWith("0")) {
						// strip the leading zero
						amountEdit.setText(s.toString().subSequence(1, s.toString().length()));
						return;
					}
					// indexOfAmount compares in cents and gives -1 when no preset matches. For
					// example, 7 against presets for 6 and 30 passes -1 to selectIndex.
					// Non-numeric text makes parseFloat throw; clearing the box then re-runs the
					// watcher with empty text, which selects index 0.
					try {
						int index = payController.indexOfAmount(Float.parseFloat(s.toString()));
						lineFeedPanel.selectIndex(index);
					} catch (Exception e) {
						amountEdit.setText("");
						PayErrorHandler.showInvalidAmount(activity);
					}
				}
			}
		});

		// With no presets the flow panel is hidden.
		if (amountLabels.length > 0) {
			for (int i = 0; i < amountLabels.length; i++) {
				TextView radioButton = (TextView) inflater.inflate(
						ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
				radioButton.setText(String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_money_unit"),
						amountLabels[i]));
				radioButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Selecting a preset also replaces any typed text with that preset's
						// label, so box and panel agree; setting the text re-runs the watcher
						// above.
						lineFeedPanel.selectView(v);
						if (!TextUtils.isEmpty(amountEdit.getText().toString())) {
							amountEdit.setText(amountLabels[lineFeedPanel.getSelectedIndex()]);
						}
					}
				});
				lineFeedPanel.addView(radioButton);
			}
			// The first preset starts selected.
			lineFeedPanel.selectIndex(0);
		} else {
			lineFeedPanel.setVisibility(View.GONE);
		}
	}

	@Override
	protected void fillFooter(ViewGroup footer) {
		// Landscape and portrait footers use different view ids. In both, the over-limit tip is
		// filled with the upper-limit text but left hidden.
		if (isLandscape()) {
			landOutMoneyTip = (TextView) footer.findViewById(ResourceUtil.getId(activity, "txt_layout_land_out_money_tip"));
			landOutMoneyLayout = (LinearLayout) footer.findViewById(ResourceUtil.getId(activity,
					"bdp_paycenter_layout_out_money"));

			landOutMoneyTip
					.setText(activity.getString(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_big_tips"), setupContent()));
			landOutMoneyTip.setVisibility(View.GONE);
			landOutMoneyLayout.setVisibility(View.GONE);

			View landCardManageButton = footer.findViewById(ResourceUtil.getId(activity,
					"btn_layout_land_card_manage"));
			// The card-manage button has no role on this amount screen, so it is hidden.
			landCardManageButton.setVisibility(View.GONE);
		} else {
			outMoneyTip = (TextView) footer.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_out_money_tip"));
			outMoneyTip.setText(activity.getString(ResourceUtil.getStringId(activity, "bdp_paycenter_pay_big_tips"), setupContent()));
			outMoneyTip.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onContentReady() {
		/**
		 * 查看银行限额
		 */
		supportBankButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableClickBriefly(v);
				// selectedIndex is the orientation tab index set by the controller, not the preset
				// index.
				payController.showLimitDialog(selectedIndex);
			}
		});

		/**
		 * 信用卡点击支付
		 */
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableClickBriefly(v);
				String money = amountEdit.getText().toString().trim();

				// An empty box pays the preset at the panel's selected index, taken from the
				// controller's amounts, which are in cents as indexOfAmount's comparison shows.
				// Typed text is converted to cents by selectAmount.
				if (TextUtils.isEmpty(money)) {
					payController.notifyAmountSelected(payController.getAmountAt(lineFeedPanel.getSelectedIndex()));
				} else {
					try {
						float amount = Float.parseFloat(money);

						// An invalid amount has already shown its own toast, and the typed text is
						// kept.
						if (!isValidAmount(amount)) {
							return;
						}

						payController.selectAmount(amount);
					} catch (Exception e) {
						amountEdit.setText("");
						PayErrorHandler.showInvalidAmount(activity);
					}
				}
			}
		});
	}

	/**
	 * Checks run in order: the global maximum, then the controller's upper limit, then its lower
	 * limit. The first failure shows a toast and returns false.
	 */
	private boolean isValidAmount(float amount) {
		if (AmountConverter.exceedsMaxAmount(amount)) {
			PayErrorHandler.showToast(activity, "bdp_paycenter_pay_upper_limit_tips2");
			return false;
		}

		if (payController.exceedsUpperLimit(amount)) {
			String upperLimitText = payController.getUpperLimitText();
			Toast.makeText(activity,
					String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_upper_limit_tips1"), upperLimitText),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (payController.belowLowerLimit(amount)) {
			String lowerLimitText = payController.getLowerLimitText();
			Toast.makeText(activity,
					String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_lower_limit_tips1"), lowerLimitText),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Text for the hidden over-limit tip: the controller's formatted upper limit.
	 */
	protected String setupContent() {
		return payController.getUpperLimitText();
	}

	@Override
	public void onEnterNewScreenOrientation() {
		super.onEnterNewScreenOrientation();
		// Restores what onExitOldScreenOrientation saved through setMode. setText runs the watcher
		// first, so the explicit selectIndex with the saved index afterwards takes precedence.
		amountEdit.setText(payController.getPayModeLabel());
		lineFeedPanel.selectIndex(payController.initHandler());
	}

	@Override
	public void onExitOldScreenOrientation() {
		super.onExitOldScreenOrientation();
		// Saves the preset index and typed text so the view for the other orientation can restore
		// them.
		payController.setMode(lineFeedPanel.getSelectedIndex(), amountEdit.getText().toString());
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	protected int getLandscapeLayoutRes() {
		return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_landscape");
	}

	@Override
	protected int getLayoutRes() {
		return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
	}
}
