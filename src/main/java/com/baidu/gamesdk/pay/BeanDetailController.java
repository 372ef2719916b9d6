/*
 * Hosts the bean order history screen. onCreateView inflates the page and builds the title bar.
 * onInitView creates a BeanDetailAdapter, wires its visibility callback to swap between the list
 * and the empty text, and starts the first load with reload. The title bar is rebuilt on every
 * orientation change, and its back and close buttons both finish the activity.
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

public class BeanDetailController extends ViewController implements
        View.OnClickListener {
    private AmazingListView listView;
    private BeanDetailAdapter adapter;
    private FrameLayout titleFrame;
    protected LayoutInflater inflater;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView emptyView;

    public BeanDetailController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(),
            "bdp_view_controller_pay_baidu_bean_detail"), null);
        // This inflater must be assigned before updateTitle runs below, because updateTitle
        // inflates the title with it.
        this.inflater = LayoutInflater.from(getContext());
        titleFrame = (FrameLayout)view.findViewById(ResourceUtil.getViewId(getContext(), "bdp_paycenter_title_frame"));
        listView = ((AmazingListView)view.findViewById(ResourceUtil.getViewId(getContext(), "alsv_baidu_bean")));
        emptyView = (TextView)view.findViewById(ResourceUtil.getViewId(getContext(), "txt_empty"));
        updateTitle();
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        adapter = new BeanDetailAdapter(getContext());
        listView.setAdapter(adapter);

        adapter.setListener(new VisibilityListener() {
            
            @Override
            public void onVisibilityChanged(boolean visible) {
                // While the adapter reports visible, the empty text replaces the list; otherwise
                // the list is shown and the empty text removed.
                if (visible) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // Loading starts only after the listener is set, so the first visibility change is not
        // lost.
        adapter.reload();
        super.onInitView(activity, view);
    }
    
    @Override
    public void onScreenOrientationChanged() {
        updateTitle();
        super.onScreenOrientationChanged();
    }
    
    private void updateTitle() {
        // A screen orientation value of 1 selects the landscape title layout; any other value
        // selects the portrait one.
        int layoutId = DeviceInfo.getScreenOrientation(getContext()) == 1 ? ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_title_land")
                : ResourceUtil.getLayoutId(getContext(), "bdp_paycenter_title");
        // Old title views are removed first, so each call leaves exactly one title layout in the
        // frame.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(layoutId, null), new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The title, back and close views are looked up again because the previous ones were
        // discarded, and click listeners must be reattached to the new buttons.
        titleView = (TextView)titleFrame.findViewById(ResourceUtil.getViewId(getContext(), "bdp_paycenter_tv_title"));
        backButton = (ImageView)titleFrame.findViewById(ResourceUtil.getViewId(getContext(), "bdp_paycenter_btn_back"));
        closeButton = (ImageView)titleFrame.findViewById(ResourceUtil.getViewId(getContext(), "bdp_paycenter_iv_close"));
        titleView.setText(ResourceUtil.getStringId(getContext(),"bdp_paycenter_order_list_title_baidu_bean"));
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and close behave the same way.
        if (v == backButton || v == closeButton) {
            finishActivityFromController();
        }
    }
}
