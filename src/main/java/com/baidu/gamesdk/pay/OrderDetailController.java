/*
 * Hosts the consumption order history screen. onCreateView inflates the page and builds a title
 * bar. onInitView attaches an OrderDetailAdapter, routes its visibility callback to swap the list
 * and the empty text, and starts loading. The title bar uses one layout in both orientations but
 * is still rebuilt on each orientation change, and back and close both finish the activity.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.widget.AmazingListView;

public class OrderDetailController extends ViewController implements View.OnClickListener {
    private AmazingListView listView;
    private OrderDetailAdapter adapter;
    private FrameLayout titleFrame;
    protected LayoutInflater inflater;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView emptyView;

    public OrderDetailController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "bdp_view_controller_pay_order_detail"), null);
        // updateTitle needs this inflater, so it is assigned before updateTitle is called below.
        this.inflater = LayoutInflater.from(getContext());
        titleFrame = (FrameLayout) view.findViewById(ResourceUtil.getViewId(getContext(), "bdp_paycenter_title_frame"));
        listView = (AmazingListView) view.findViewById(ResourceUtil.getViewId(getContext(), "alsv_order"));
        emptyView = (TextView) view.findViewById(ResourceUtil.getViewId(getContext(), "txt_empty"));
        updateTitle();
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        // The adapter gets the activity as its context, while views here are resolved through
        // getContext.
        adapter = new OrderDetailAdapter(activity);
        listView.setAdapter(adapter);

        adapter.setListener(new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // A visible report shows the empty text in place of the list; a hidden one
                // restores the list.
                if (visible) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Reload comes after the listener is registered so that its visibility changes are
        // delivered.
        adapter.reload();
        super.onInitView(activity, view);
    }

    @Override
    public void onScreenOrientationChanged() {
        updateTitle();
        super.onScreenOrientationChanged();
    }

    private void updateTitle() {
        // The same title layout is used whatever the orientation.
        int layoutId = ResourceUtil.getLayoutId(getContext(), "bdp_layout_usercenter_nomal_title");
        // Clearing the frame first keeps a single title layout in it across repeated calls.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(layoutId, null), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Fresh lookups and listeners are needed because the previous title views were removed.
        titleView = (TextView) titleFrame.findViewById(ResourceUtil.getViewId(getContext(), "tv_title"));
        backButton = (ImageView) titleFrame.findViewById(ResourceUtil.getViewId(getContext(), "iv_back"));
        closeButton = (ImageView) titleFrame.findViewById(ResourceUtil.getViewId(getContext(), "iv_close"));
        titleView.setText(ResourceUtil.getStringId(getContext(),"bdp_paycenter_order_list_title_consume"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton || v == closeButton) {
            finishActivityFromController();
        }
    }
}
