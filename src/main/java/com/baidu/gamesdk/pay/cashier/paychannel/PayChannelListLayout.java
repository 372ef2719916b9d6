/*
 * Lays out payment-channel tiles from a BaseChannelAdapter as a vertical stack of horizontal rows,
 * padding the last row with invisible tiles so every row has the same column count. The adapter
 * supplies the column count, item count, icons, titles, marks, enabled state and click handling.
 * Each visible tile is tagged with the adapter's item so findItemByTag can find it later. Clicks
 * on enabled tiles go back to the adapter, and the tile is blocked for one second through a
 * main-looper Handler.
 */
package com.baidu.gamesdk.pay.cashier.paychannel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.gamesdk.pay.BaseChannelAdapter;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.PayChannel;

public class PayChannelListLayout extends LinearLayout {

	private Context context;

	/**
	 * Overwritten by adapter.getMode() on every build; the value 2 only holds until an adapter is
	 * set.
	 */
	private int columnCount = 2;
	private BaseChannelAdapter adapter;
	private Handler handler;

	public PayChannelListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PayChannelListLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Bound to the main looper so the delayed re-enable in ItemClickListener runs on the UI
		// thread.
		handler = new Handler(this.context.getMainLooper());
	}

	public void setAdapter(BaseChannelAdapter adapter) {
		this.adapter = adapter;
		// Builds rows without removing existing children; refresh() is the call that clears the
		// layout before rebuilding.
		buildItems();
	}

	public void refresh() {
		removeAllViews();
		buildItems();
	}

	private void buildItems() {
		if (adapter == null) {
			return;
		}
		setOrientation(VERTICAL);
		LayoutParams rowLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		columnCount = adapter.getMode();
		int channelSize = adapter.getCount();
		// Rounds up: 5 channels in 3 columns gives 5/3 + 1 = 2 rows, and the second row holds
		// positions 3 and 4 plus one placeholder.
		int rowCount = channelSize % columnCount == 0 ? channelSize / columnCount
				: channelSize / columnCount + 1;
		for (int r = 0; r < rowCount; r++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setGravity(Gravity.CENTER);
			rowLayout.setOrientation(HORIZONTAL);
			for (int i = 0; i < columnCount; i++) {
				int pos = columnCount * r + i;
				pos = pos >= channelSize ? -1 : pos;// 因为要布局成矩形，所以当渠道数量不够时，用隐藏按钮填充for循环
				// The first column gets no left margin and the last no right margin, so tiles line
				// up with the layout edges; with a single column only the first-column branch is
				// taken.
				if (i == 0) {
					createEdgeItem(rowLayout, pos, true);
				} else if (i == columnCount - 1) {
					createEdgeItem(rowLayout, pos, false);
				} else {
					createItem(rowLayout, pos);
				}
			}
			addView(rowLayout, rowLayoutParams);
		}
	}

	public PayChannelItem findItemByTag(PayChannel channel) {
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout item = (LinearLayout) this.getChildAt(i);
			if (item.getChildCount() == 0) {
				continue;
			}
			for (int j = 0; j < item.getChildCount(); j++) {
				View childView = item.getChildAt(j);
				if (childView instanceof PayChannelItem) {
					PayChannelItem view = (PayChannelItem) childView;
					// Compares by reference against the tag set from adapter.getItem; a null
					// channel matches the first tile whose tag is null, such as a placeholder.
					if (view.getTag() == channel) {
						return view;
					}
				}
			}
		}
		return null;
	}

	private PayChannelItem createEdgeItem(LinearLayout layout, int position, boolean firstColumn) {
		PayChannelItem channelItem = new PayChannelItem(context);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		int padding = DeviceInfo.dpToPx(context, 2);
		if (firstColumn) {
			layoutParams.setMargins(0, padding, padding, padding);
		} else {
			layoutParams.setMargins(padding, padding, 0, padding);
		}
		// Position -1 marks a filler tile, which stays invisible but still takes its weighted
		// share of the row width.
		if (position != -1) {
			boolean enabled = adapter.isItemEnabled(position);
			channelItem.setIconAndTextEnabled(adapter.getIconResId(position),
					adapter.getTitle(position), enabled);
			channelItem.setMarkResource(adapter.getMarkResId(position));
			// A disabled channel gets a gray icon and no click listener.
			if (enabled) {
				channelItem.setOnClickListener(new ItemClickListener(position));
			}
			channelItem.setTag(adapter.getItem(position));
		} else {
			channelItem.setVisibility(View.INVISIBLE);
			channelItem.setTag(null);
		}
		layout.addView(channelItem, layoutParams);
		return channelItem;
	}

	private PayChannelItem createItem(LinearLayout layout, int position) {
		PayChannelItem channelItem = new PayChannelItem(context);
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		int padding = DeviceInfo.dpToPx(context, 2);
		layoutParams.setMargins(padding, padding, padding, padding);
		if (position != -1) {
			boolean enabled = adapter.isItemEnabled(position);
			channelItem.setIconAndTextEnabled(adapter.getIconResId(position),
					adapter.getTitle(position), enabled);
			channelItem.setMarkResource(adapter.getMarkResId(position));
			if (enabled) {
				channelItem.setOnClickListener(new ItemClickListener(position));
			}
			channelItem.setTag(adapter.getItem(position));
		} else {
			channelItem.setVisibility(View.INVISIBLE);
			channelItem.setTag(null);
		}
		layout.addView(channelItem, layoutParams);
		return channelItem;
	}

	class ItemClickListener implements OnClickListener {

		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(final View view) {
			// 防止短时间内重复点击
			view.setClickable(false);
			// The tile ignores taps until the posted runnable re-enables it 1000 ms later, while
			// the adapter is notified right away.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					view.setClickable(true);
				}
			}, 1000);

			if (adapter != null) {
				adapter.onItemClick(position);
			}
		}
	}

}
