/*
 * Shows a single notice taken from the controller's bundle. onCreateView inflates the view,
 * attaches one listener to both the back and close buttons, and reads the notice stored under
 * bundle_key_notice; onInitView then writes the notice's description into the content view. Both
 * buttons return to the previous controller.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class NoticeController extends ViewController {
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;

    private LoginQuestEntry.Notice notice;

    public NoticeController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        // Records a performance tag each time the view is created.
        TagRecorder.onTag(getActivity(), PerformanceTag.create(34));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_notice"), null);
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_back"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_close"));
        titleView = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_title"));
        contentView = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_notice_content"));
        backButton.setOnClickListener(backClickListener);
        closeButton.setOnClickListener(backClickListener);
        // Read here, before onInitView, which is where it is used. A missing entry leaves notice
        // null, and the content view then keeps its layout text.
        notice = (LoginQuestEntry.Notice) getBundle().getSerializable("bundle_key_notice");
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        super.onInitView(activity, view);
        if (notice != null) {
            contentView.setText(notice.getNoticeDes());
        }
    }

    /**
     * Initialised with the field declaration, so it already exists when onCreateView attaches it
     * to both buttons.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPrevious(null);
        }
    };
}
