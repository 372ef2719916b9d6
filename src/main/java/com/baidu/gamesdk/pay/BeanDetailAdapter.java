/*
 * Feeds a paged list of bean orders into a list view. requestPage asks OrderRequester for one page
 * of 20 orders for the current month, and a successful callback passes the page to loadData.
 * fetchItems and hasMore are the hooks overridden from ItemListAdapter for taking rows and
 * deciding on paging. Each row is bound by bindItem through a BeanDetailHolder, and a single
 * expandedPosition, toggled by onItemClick, decides which row shows its detail panel.
 * setLoadingVisible forwards to an optional VisibilityListener set by the owning controller.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;

import java.util.Date;
import java.util.List;

public class BeanDetailAdapter extends ItemListAdapter<BeanOrderPage, BeanOrder> {

    /**
     * Rows requested per page, and also the row count above which an empty page triggers the
     * no-more-pages toast.
     */
    private static final int PAGE_SIZE = 20;
    private VisibilityListener listener;
    /**
     * Position of the one row whose details are open, or -1 when none is.
     */
    private int expandedPosition = -1;

    @Override
    protected List<BeanOrder> fetchItems(BeanOrderPage result) {
        // No null check is made here, so result must be non-null when this hook runs; hasMore is
        // where a null page is handled.
        return result.getOrderList();
    }

    @Override
    protected boolean hasMore(BeanOrderPage result) {
        // A page counts as having more only when it is non-null and carries at least one order.
        boolean hasResult = result != null
            && result.getOrderList() != null && result.getOrderList().size() > 0;
        // The toast appears only once more than one page's worth is listed: with 15 rows and an
        // empty page nothing is shown, but with 25 rows it is.
        if (!hasResult && getCount() > PAGE_SIZE) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(),
                "bdp_amazing_loading_no_more_page"));
        }
        return hasResult;
    }

    @Override
    protected void reuseHolder(ItemClickBinder holder) {
    }

    @Override
    protected ItemClickBinder createHolder(View view) {
        // onBindView runs before bind so the holder's view fields are looked up before this
        // adapter is passed in with the row view.
        BeanDetailHolder holder = new BeanDetailHolder();
        holder.onBindView(view);
        holder.bind(view, this);
        return holder;
    }

    // Clicking the expanded row collapses it, any other row becomes the expanded one
    @Override
    public void onItemClick(int position) {
        if (expandedPosition == position)
            expandedPosition = -1;
        else
            expandedPosition = position;
        // Rebinding every visible row is what collapses the previously expanded one, since
        // bindItem reads expandedPosition afresh. For example, with row 3 expanded, a click on row
        // 5 hides row 3's detail and shows row 5's.
        notifyDataSetChanged();
        super.onItemClick(position);
    }

    @Override
    protected void bindItem(int position, final BeanOrder item, ItemClickBinder holder) {
        if (item == null) {
            return;
        }
        BeanDetailHolder h = (BeanDetailHolder) holder;
        h.nameView.setText(item.getChannel());

        // Start time arrives as yyyyMMdd HH:mm:ss and is shown without seconds and without leading
        // zeros on month and day; if parsing yields null, the time text is left as it was.
        Date startData = DateUtils.parseDate(item.getStartDateTime(), "yyyyMMdd HH:mm:ss");
        if (startData != null) {
            h.timeView.setText(DateUtils.formatDate(startData, "yyyy.M.d HH:mm"));
        }

        h.orderNoView.setText(item.getOrderSerial());

        String amountPrefix = "";
        // Types 1 and 8 are shown as recharges with the money label and a plus sign, and types 2
        // and 4 as consumption with the item name and a minus sign. Any other type gets no sign
        // and leaves the label and money views untouched.
        if (item.getOrderType() == 1 || item.getOrderType() == 8) {
            h.moneyLabelView.setText(ResourceUtil.getStringId(getContext(),"bdp_paycenter_order_list_recharge_money_label"));
            // The recharge string resource is a format that takes the order money as its argument.
            h.moneyView.setText(getContext().getString(ResourceUtil.getStringId(getContext(),"bdp_paycenter_order_list_recharge_money"), item.getOrderMoney()));
            amountPrefix = "+";
        } else if (item.getOrderType() == 2 || item.getOrderType() == 4) {
            h.moneyLabelView.setText(ResourceUtil.getStringId(getContext(),"bdp_paycenter_order_list_consume_content"));
            h.moneyView.setText(item.getItemName());
            amountPrefix = "-";
        }
        // For example, an amount of 100 becomes +100 for type 8, -100 for type 2 and 100 for any
        // other type.
        h.amountView.setText(amountPrefix + item.getAmount());

        // An expanded row hides the more icon with INVISIBLE so it keeps its space, while a
        // collapsed row removes the detail layout entirely with GONE.
        if (position == expandedPosition) {
            h.detailLayout.setVisibility(View.VISIBLE);
            h.moreView.setVisibility(View.INVISIBLE);
            h.triangleView.setVisibility(View.VISIBLE);
        } else {
            h.detailLayout.setVisibility(View.GONE);
            h.moreView.setVisibility(View.VISIBLE);
            h.triangleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected View createItemView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(ResourceUtil.getLayoutId(getContext(), "bdp_adapter_pay_baidu_bean_detail"), null);
    }

    public BeanDetailAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the views of one inflated row; the private constructor leaves createHolder as the
     * only place one is made.
     */
    class BeanDetailHolder extends ItemClickBinder {
        private TextView nameView;
        private TextView timeView;
        private TextView amountView;
        private LinearLayout detailLayout;
        private ImageView moreView;
        private TextView moneyLabelView;
        private TextView moneyView;
        private TextView orderNoView;
        private ImageView triangleView;

        private BeanDetailHolder() {
        }

        @Override
        public void onBindView(View view) {
            nameView = (TextView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "txt_name"));
            amountView = (TextView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "txt_bean"));
            timeView = (TextView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "txt_time"));
            detailLayout = (LinearLayout) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "lin_detail"));
            moneyLabelView = (TextView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "txt_money_label"));
            moneyView = (TextView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "txt_money"));
            orderNoView = (TextView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "txt_order_no"));
            triangleView = (ImageView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "img_triangle"));
            moreView = (ImageView) view.findViewById(ResourceUtil.getViewId(BeanDetailAdapter.this.getContext(), "img_have_more"));
        }
    }

    @Override
    protected void setLoadingVisible(boolean visible) {
        // Reads the field into a local once so the null check and the call use the same listener.
        VisibilityListener listener = this.listener;
        if (listener != null) {
            listener.onVisibilityChanged(visible);
        }
    }

    @Override
    protected void requestPage(int pageIndex) {
        // Orders are always queried for the current month, formatted as yyyyMM.
        String date = DateUtils.formatDate(new Date(), "yyyyMM");
        boolean hasSession = OrderRequester.queryBeanOrders(getContext(), "15",
                                               date, PAGE_SIZE, pageIndex, new ICallback<BeanOrderPage>() {

                @Override
                public void onCallback(int retCode, String retMsg, BeanOrderPage result) {
                    // Return code 0 hands the page to loadData; any other code shows the returned
                    // message and invalidates the list.
                    if (retCode == 0) {
                        loadData(result);
                    } else {
                        ToastUtil.showShort(getContext(), retMsg);
                        notifyDataSetInvalidated();
                    }
                }
            });
        // When queryBeanOrders returns false, the token-invalid message is shown and the list is
        // invalidated right away.
        if (!hasSession) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(),
                "bdp_error_token_invalid"));
            notifyDataSetInvalidated();
        }
    }

    /**
     * The controller sets this before calling reload, so it receives every visibility change from
     * the start.
     */
    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

}
