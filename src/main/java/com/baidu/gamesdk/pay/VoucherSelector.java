/*
 * Presents Voucher items in a ListView inside a PopupWindow dropped below an anchor view, and
 * mirrors the chosen voucher in a summary TextView. getSelected picks a default on first use: the
 * first item when the threshold is zero or negative, otherwise the smallest amount meeting the
 * threshold, falling back to the largest. A row click stores the voucher, redraws the summary and
 * closes the popup, and any dismissal reports the selection to OnVoucherSelectedListener. Call
 * order matters: setItems and a selection before bindViews, and bindViews before showPopup.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VoucherSelector {

	private VoucherAdapter adapter;
	private View anchorView;
	private PopupWindow popupWindow;
	private ListView listView;
	private TextView summaryView;
	private Voucher selected;
	private List<Voucher> items = new ArrayList<Voucher>();
	/**
	 * Threshold actually used for the default pick; setItems chooses it.
	 */
	private long threshold;
	/**
	 * Keeps the constructor's threshold argument for setItems to compare against.
	 */
	private long currentTime;
	private Context context;
	private boolean initialized = false;

	private OnVoucherSelectedListener listener;

	public VoucherSelector(Context context, long threshold) {
		this.context = context;
		this.currentTime = threshold;
		initListView();
	}

	/**
	 * The summary is drawn from the selected field itself, so this throws if no voucher has been
	 * selected or defaulted yet.
	 */
	public void bindViews(View anchor, TextView summary) {
		this.anchorView = anchor;
		this.summaryView = summary;

		updateSummary();
		if (popupWindow != null) {
			popupWindow.update(anchor, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Null or empty input is ignored. Example: with a constructor value of 1000, amounts 200 and
	 * 800 give a largest of 800, below 1000, so defaultSelectThreshold becomes the threshold;
	 * amounts 200 and 1500 keep 1000. A voucher chosen earlier stays selected.
	 */
	public void setItems(List<Voucher> items, long defaultSelectThreshold) {
		if (items == null || items.isEmpty()) {
			return;
		}
		this.items = items;
		// use the constructor's limit only when the largest item reaches it
		long max = AmountConverter.toLong(findLargest().getAmount());
		if (max >= currentTime) {
			this.threshold = currentTime;
		} else {
			this.threshold = defaultSelectThreshold;
		}
	}

	/**
	 * Reopening scrolls back to the stored selection; indexOf gives -1 when that voucher is not in
	 * items.
	 */
	public void showPopup() {
		if (items == null || items.isEmpty()) {
			return;
		}
		showDropDown();
		scrollToItem(selected);
	}

	public boolean isPopupShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		}

		return false;
	}

	/**
	 * Does nothing while the popup is hidden; otherwise it resizes the popup to the anchor's width
	 * 300 ms later.
	 */
	public void refreshWidth(final View anchor) {
		if (popupWindow != null && popupWindow.isShowing()) {
			anchor.postDelayed(new Runnable() {

				@Override
				public void run() {
					popupWindow.update(anchor, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				}

			}, 300);
		}
	}

	/**
	 * Throws NullPointerException if the popup was never shown, since showDropDown creates it.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Caches the default once computed. It is not recomputed when items change unless setSelected
	 * replaces or clears it.
	 */
	public Voucher getSelected() {
		if (selected == null) {
			this.selected = findDefaultSelection();
		}
		return selected;
	}

	private Voucher findDefaultSelection() {
		if (items == null || items.isEmpty()) {
			return null;
		}
		if (threshold <= 0) {
			return items.get(0);
		} else {
			Voucher min = findSmallestAboveThreshold(items);
			return min == null ? findLargest() : min;
		}
	}

	/**
	 * Example: threshold 300 and amounts 500, 300 and 400 return 300. On equal qualifying amounts
	 * the earlier item is kept.
	 */
	private Voucher findSmallestAboveThreshold(List<Voucher> items) {
		Voucher min = null;
		// find smallest above threshold
		for (Voucher item : this.items) {
			long itemValue = AmountConverter.toLong(item.getAmount());
			if (itemValue >= threshold) {
				if (min == null || AmountConverter.toLong(min.getAmount()) > itemValue) {
					min = item;
				}
			}
		}
		return min;
	}

	/**
	 * Needs at least one item; with equal top amounts the later one is returned because of <=.
	 */
	private Voucher findLargest() {
		Voucher max = items.get(0);
		for (Voucher item : items) {
			if (AmountConverter.toLong(max.getAmount()) <= AmountConverter.toLong(item.getAmount())) {
				max = item;
			}
		}
		return max;
	}

	public void setSelected(Voucher selected) {
		this.selected = selected;
	}

	/**
	 * Moves the list to the largest voucher without selecting it.
	 */
	public void selectLargest() {
		Voucher max = findLargest();
		scrollToItem(max);
	}

	private void scrollToItem(Voucher voucher) {
		int index = items.indexOf(voucher);
		listView.setSelection(index);
	}

	private void showDropDown() {
		// The popup is created once with the anchor's width at that moment; later width changes go
		// through bindViews or refreshWidth.
		if (!initialized) {
			popupWindow = new PopupWindow(listView, anchorView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "bdp_account_tip_btn_bottom")));
			// Runs on every dismissal, including touches outside, and reports whatever is selected
			// at that moment.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (listener != null) {
						listener.onSelected(selected);
					}
                }
			});
			initialized = true;
		}

		popupWindow.showAsDropDown(anchorView);
	}

	private void initListView() {
		listView = new ListView(context);
		listView.setDivider(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "bdp_horizontal_line")));
		listView.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_coupon_bg1"));

		listView.setSelector(ResourceUtil.getDrawableId(context, "bdp_paycenter_coupon_bg2"));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (items == null || items.isEmpty()) {
					return;
				}
				// position indexes items directly, matching the adapter's one row per item.
				selected = items.get(position);
				updateSummary();
				popupWindow.dismiss();
			}
		});
		adapter = new VoucherAdapter();
		listView.setAdapter(adapter);
	}

	private void updateSummary() {
		String incenString;

		// Balance vouchers get their own amount string. The expiry text is appended and colored
		// only when an expire time exists.
		if (selected.getType() == Voucher.VoucherType.Balance_Voucher) {
			incenString = context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_use_balance_voucher"), selected.getAmount());
		} else {
			incenString = context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_use_voucher"), selected.getAmount());
		}
		String expire = context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_voucher_expire"), selected.getExpireTime());
		if (!TextUtils.isEmpty(selected.getExpireTime())) {
			// the expiry part is drawn in its own color after the amount text
			String _expire = new StringBuilder(incenString).append(expire).toString();
			PayErrorHandler.setTextColorSpan(summaryView, _expire,
					ResourceUtil2.getColor2(context, "bdp_color_666666"), incenString.length(), _expire.length());
		} else {
			summaryView.setText(incenString);
		}

	}

	class VoucherAdapter extends BaseAdapter {

		@Override
		public Object getItem(int arg0) {
			return getItemAt(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public Voucher getItemAt(int index) {
			return items.get(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bdp_paycenter_view_voucher_item"), null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_name"));
				holder.expireView = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bdp_pay_voucher_expire"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Voucher item = items.get(position);
			String itemString;

			if (item.getType() == Voucher.VoucherType.Balance_Voucher) {
				itemString = context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_use_balance_voucher"), item.getAmount());
			} else {
				itemString = context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_use_voucher"), item.getAmount());
			}

			holder.nameView.setText(itemString);

			if (!TextUtils.isEmpty(item.getExpireTime())) {
				holder.expireView.setText(context.getString(ResourceUtil.getStringId(context, "bdp_paycenter_voucher_expire"), item.getExpireTime()));
			} else {
				holder.expireView.setText("");
			}

			// Identity comparison with getSelected(); rendering a row may compute and cache the
			// default selection.
			if (item == getSelected()) {
				convertView.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_coupon_bg2"));
			} else {
				convertView.setBackgroundResource(ResourceUtil.getDrawableId(context, "bdp_paycenter_coupon_bg"));
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView nameView;
		TextView expireView;
	}

	public void setListener(OnVoucherSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnVoucherSelectedListener {
		void onSelected(Voucher selected);
	}

}
