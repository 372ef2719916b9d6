/*
 * Feeds a paged list of consumption orders into a list view. requestPage asks OrderRequester for
 * 20 orders of the current month, and a successful callback passes the page to loadData.
 * fetchItems and hasMore are the hooks overridden from ItemListAdapter for taking rows and
 * deciding on paging. bindItem fills each row's name, amount, time, colored status and details
 * through an OrderDetailHolder. setLoadingVisible forwards to an optional VisibilityListener.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;

import java.util.Date;
import java.util.List;

public class OrderDetailAdapter extends ItemListAdapter<ConsumeOrderPage, ConsumeOrder> {

    /**
     * Rows requested per page, and the row count above which an empty page produces the
     * no-more-pages toast.
     */
    private static final int PAGE_SIZE = 20;
    private VisibilityListener listener;
    /**
     * Row last toggled by onItemClick, or -1 for none.
     */
    private int expandedPosition = -1;

    @Override
    protected List<ConsumeOrder> fetchItems(ConsumeOrderPage result) {
        // Expects a non-null page; null handling is done in hasMore.
        return result.getOrderList();
    }

    @Override
    protected boolean hasMore(ConsumeOrderPage result) {
        // More is reported only for a non-null page with at least one order.
        boolean hasResult = result != null
                && result.getOrderList() != null && result.getOrderList().size() > 0;
        // With 20 or fewer rows listed, an empty page ends paging silently; with 21 or more it
        // also shows the no-more-pages toast.
        if (!hasResult && getCount() > PAGE_SIZE) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(),"bdp_amazing_loading_no_more_page"));
        }
        return hasResult;
    }

    @Override
    protected void reuseHolder(ItemClickBinder holder) {
    }

    @Override
    protected ItemClickBinder createHolder(View view) {
        // Views are looked up in onBindView before the holder is bound to the row with this
        // adapter.
        OrderDetailHolder holder = new OrderDetailHolder();
        holder.onBindView(view);
        holder.bind(view, this);
        return holder;
    }

    @Override
    public void onItemClick(int position) {
        // Clicking the same row twice resets the value to -1, and any other click records the new
        // position. notifyDataSetChanged then rebinds the visible rows before the click is passed
        // to the base.
        if (expandedPosition == position)
            expandedPosition = -1;
        else
            expandedPosition = position;
        notifyDataSetChanged();
        super.onItemClick(position);
    }

    @Override
    protected void bindItem(int position, final ConsumeOrder item, ItemClickBinder holder) {
        if (item == null) {
            return;
        }
        OrderDetailHolder h = (OrderDetailHolder) holder;

        h.nameView.setText(item.getAppName());
        // The amount goes straight to the text view, so it is shown exactly as the order holds it.
        h.moneyView.setText(item.getAmount());
        // Converts yyyyMMdd HH:mm:ss to a dash-separated date without seconds or leading zeros; an
        // unparsable time leaves the view's text unchanged.
        Date startData = DateUtils.parseDate(item.getStartDateTime(), "yyyyMMdd HH:mm:ss");
        if (startData != null) {
            h.timeView.setText(DateUtils.formatDate(startData, "yyyy-M-d HH:mm"));
        }

        // Status codes are compared as strings. 0 shows the start text in grey, 1 success in green
        // and 2 failure in red; anything else, including null, falls back to the grey start text.
        if ("0".equals(item.getOrderStatus())) {
            h.statusView.setText(ResourceUtil.getStringId(getContext(),"bdp_usercenter_orderlist_status_start"));
            h.statusView.setTextColor(Color.parseColor("#cccccc"));
        } else if ("1".equals(item.getOrderStatus())) {
            h.statusView.setText(ResourceUtil.getStringId(getContext(),"bdp_usercenter_orderlist_status_sucess"));
            h.statusView.setTextColor(Color.parseColor("#22bc3b"));
        } else if ("2".equals(item.getOrderStatus())){
            h.statusView.setTextColor(Color.parseColor("#e62b2b"));
            h.statusView.setText(ResourceUtil.getStringId(getContext(),"bdp_usercenter_orderlist_status_fail"));
        } else {
            h.statusView.setText(ResourceUtil.getStringId(getContext(),"bdp_usercenter_orderlist_status_start"));
            h.statusView.setTextColor(Color.parseColor("#cccccc"));
        }

        h.itemNameView.setText(item.getItemName());
        h.payNameView.setText(item.getPayName());
        h.orderNoView.setText(item.getCashOrderSerial());
        // The bound order is stored on the button, so its click handler reads the order of the row
        // currently shown even after the holder is reused.
        h.complainButton.setTag(item);
        // The detail panel and triangle are made visible on every bound row.
        h.detailLayout.setVisibility(View.VISIBLE);
        h.triangleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected View createItemView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(ResourceUtil.getLayoutId(getContext(), "bdp_adapter_pay_order_detail"), null);
    }

    public OrderDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Holds one row's views; the private constructor leaves createHolder as the only place one is
     * made.
     */
    class OrderDetailHolder extends ItemClickBinder {
        private TextView nameView;
        private TextView timeView;
        private TextView moneyView;
        private TextView statusView;
        private LinearLayout detailLayout;
        private TextView itemNameView;
        private TextView payNameView;
        private TextView orderNoView;
        private ImageView triangleView;
        private Button complainButton;

        private OrderDetailHolder() {
        }

        @Override
        public void onBindView(View view) {
            nameView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "txt_name"));
            moneyView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "txt_money"));
            timeView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "txt_time"));
            statusView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "img_status"));
            detailLayout = (LinearLayout) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "lin_detail"));
            itemNameView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "txt_item_name"));
            payNameView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "txt_pay_name"));
            orderNoView = (TextView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "txt_order_no"));
            complainButton = (Button) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "btn_complain"));
            triangleView = (ImageView) view.findViewById(ResourceUtil.getViewId(OrderDetailAdapter.this.getContext(), "img_triangle"));

            // The listener is set once per holder and reads the button's tag at click time, so it
            // sees the order from the latest bindItem.
            complainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsumeOrder orderEntity = (ConsumeOrder) complainButton.getTag();
                }
            });
        }
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        // The local copy keeps the null check and the call on the same listener.
        VisibilityListener listener = this.listener;
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    @Override
    protected void requestPage(int pageIndex) {
        // The query always covers the current month, formatted as yyyyMM.
        String date = DateUtils.formatDate(new Date(), "yyyyMM");
        boolean hasSession = OrderRequester.queryConsumeOrders(getContext(), "7", date, PAGE_SIZE,
                pageIndex, new ICallback<ConsumeOrderPage>() {

                    @Override
                    public void onCallback(int retCode, String retMsg, ConsumeOrderPage result) {
                        // Code 0 loads the page; other codes show the returned message and
                        // invalidate the list.
                        if (retCode == 0) {
                            loadData(result);
                        } else {
                            ToastUtil.showShort(getContext(), retMsg);
                            notifyDataSetInvalidated();
                        }
                    }
                });
        // A false return from queryConsumeOrders shows the token-invalid message and invalidates
        // the list immediately.
        if (!hasSession) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(),"bdp_error_token_invalid"));
            notifyDataSetInvalidated();
        }
    }

    /**
     * OrderDetailController registers this before its first reload.
     */
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }
}
