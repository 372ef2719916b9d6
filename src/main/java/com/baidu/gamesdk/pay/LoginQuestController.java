/*
 * Shows the login help screen: a list of questions whose answers expand on tap, an optional notice
 * header, and a footer with the service phone and working hours. onCreateView starts a
 * LoginNoticeRequest through LoginTaskRunner and inflates the layout. It moves the notice and
 * footer views into the list as header and footer, then calls setupViews to wire clicks and attach
 * QuestAdapter. dataCallback fills the notice and the adapter or shows the error image, and it
 * hides the progress view on every path. Tapping the notice opens NoticeController with the notice
 * attached; back and close both finish the activity.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.LoginQuestEntry.Issue;

import java.util.ArrayList;
import java.util.List;

public class LoginQuestController extends ViewController {
    /**
     * Bundle key under which the Serializable notice is passed to NoticeController.
     */
    public static final String NOTICE_KEY = "bundle_key_notice";
    private ListView questList;
    private ImageView closeButton;
    private ImageView backButton;
    private TextView servicePhone;
    private TextView workTime;
    private RelativeLayout noticeLayout;
    private TextView noticeContent;
    private LoginQuestEntry.Notice notice;
    private LinearLayout footerLayout;
    /**
     * Starts as an empty list that QuestAdapter shares until dataCallback supplies data.
     */
    private List<Issue> questions = new ArrayList<LoginQuestEntry.Issue>();
    private QuestAdapter adapter;
    private LinearLayout progressBar;
    private ImageView errorImage;
    private ViewGroup rootView;
    private ICallback<LoginQuestEntry> dataCallback = new ICallback<LoginQuestEntry>() {
        @Override
        public void onCallback(int rtnCode, String errString, LoginQuestEntry dt) {
            // A failure shows the error image, hides the footer and shows errString in a toast.
            if (rtnCode != 0) {
                errorImage.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.INVISIBLE);
                ToastUtil.showShort(getActivity(), errString);
            } else {
                if (dt != null) {
                    notice = dt.getNotice();
                    // The header is shown only for a non-empty description; otherwise GONE removes
                    // its space from the list.
                    if(notice.getNoticeDes() != null && !"".equals(notice.getNoticeDes())){
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeContent.setText(dt.getNotice().getNoticeDes());
                    }else{
                        noticeLayout.setVisibility(View.GONE);
                    }

                    questions = dt.getIssuesList();
                    // An empty or null list leaves the adapter's current list in place, although
                    // the field is reassigned either way.
                    if (questions != null && questions.size() > 0) {
                        adapter.setQuestions(questions);
                    }
                } else {
                    // Success with no payload still shows errString in a toast, then goes on to
                    // show the footer.
                    ToastUtil.showShort(getActivity(), errString);
                }
                errorImage.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);
            }
            // Runs after both the failure and success paths, so the progress view is hidden after
            // any response.
            progressBar.setVisibility(View.GONE);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the notice, back and close views and tells them apart by
            // identity.
            if(v.equals(noticeLayout)){
                TagRecorder.onTag(getActivity(), PerformanceTag.create(33));
                // The notice is checked again because it is null until data arrives and its
                // description may be empty.
                if(notice != null && notice.getNoticeDes() != null && !notice.getNoticeDes().equals("")){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(NOTICE_KEY, notice);
                    manager.showNext(new NoticeController(manager), bundle);
                }
            }else if (v.equals(backButton)) {
                // Back and close do the same thing here: they finish the activity rather than
                // going back one screen.
                manager.finishActivity();
            } else if (v.equals(closeButton)) {
                manager.finishActivity();
            }

        }
    };

    public LoginQuestController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity act) {
        // The request is started before the layout is inflated; dataCallback uses the view fields
        // and the adapter that are assigned later in this method.
        LoginNoticeRequest request = LoginNoticeRequest.create(act);

        TaskCallbackWrapper<LoginQuestEntry> taskWrapper = new TaskCallbackWrapper<LoginQuestEntry>(
                act, request, dataCallback);
        new LoginTaskRunner(act, taskWrapper).start();

        rootView = (ViewGroup) LayoutInflater.from(act).inflate(
                ResourceUtil.getLayoutId(act, "bdp_login_quest"), null);
        questList = (ListView) rootView.findViewById(ResourceUtil.getId(act,
                "lv_loginquest_listView"));
        closeButton = (ImageView) rootView
                .findViewById(ResourceUtil.getId(act, "iv_close"));
        backButton = (ImageView) rootView
                .findViewById(ResourceUtil.getId(act, "iv_back"));
        servicePhone = (TextView) rootView.findViewById(ResourceUtil.getId(act,
                "tv_servicephone"));
        workTime = (TextView) rootView.findViewById(ResourceUtil.getId(act,
                "tv_worktime"));
        errorImage = (ImageView) rootView.findViewById(ResourceUtil.getId(act,
                "bdp_usercenter_iv_network_error"));
        footerLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getActivity(),
                "rl_loginquest_footer"));

        progressBar = (LinearLayout) rootView.findViewById(ResourceUtil
                .getId(act, "bdp_progress"));
        progressBar.setVisibility(View.VISIBLE);
        noticeLayout = (RelativeLayout) rootView.findViewById(ResourceUtil.getId(act, "ll_notice"));
        noticeContent = (TextView) noticeLayout.findViewById(ResourceUtil.getId(act, "tv_content"));

        // A view can have only one parent, so the footer and notice are detached from the root
        // before each is wrapped in its own container.
        rootView.removeView(footerLayout);
        rootView.removeView(noticeLayout);

        LinearLayout view = new LinearLayout(getActivity());
        // Each wrapper container below becomes the list's footer or header, full width and as tall
        // as its content.
        view.addView(footerLayout, new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout noticeView = new RelativeLayout(getActivity());
        noticeView.addView(noticeLayout, new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Header and footer are added before setAdapter runs in setupViews, because older Android
        // releases reject addHeaderView once an adapter is set.
        questList.addFooterView(view);
        questList.addHeaderView(noticeView);

        setupViews(act);
        return rootView;

    }

    public void setupViews(Context context) {
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        noticeLayout.setOnClickListener(clickListener);

        servicePhone
                .setText(SdkSettings.getInstance().getServicePhone());
        // Appends the configured service hours to the label text from the layout; a null value
        // appends nothing.
        workTime.setText(workTime.getText().toString()
                + (SdkSettings.getInstance().getServiceHours() == null ? ""
                : SdkSettings.getInstance().getServiceHours()));
        // The adapter starts on the shared questions list, which is still empty at this point.
        adapter = new QuestAdapter(context, questions);
        questList.setAdapter(adapter);

    }

    @Override
    public void onInitView(Activity activity, View view) {
        super.onInitView(activity, view);
    }

    class QuestAdapter extends BaseAdapter {
        private List<Issue> questions = new ArrayList<LoginQuestEntry.Issue>();
        private Context context;

        public QuestAdapter(Context context, List<Issue> questions) {
            this.context = context;
            // Keeps the list instance it is given; setQuestions later replaces it.
            this.questions = questions;
        }

        public void setQuestions(List<Issue> questions) {
            // A null list is ignored and the current list is kept.
            if (questions != null) {
                this.questions = questions;
                // notifyDataSetChanged makes the ListView rebuild its rows from the new list.
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow position rather than the question.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows reuse convertView; only a new row inflates the item layout.
            if (convertView == null) {
                view = LayoutInflater.from(this.context).inflate(
                        ResourceUtil.getLayoutId(this.context,
                                "bdp_login_quest_item"), null);
            }
            final ImageView arrowImage = (ImageView) view
                    .findViewById(ResourceUtil.getId(this.context, "iv_arrow"));
            final TextView contentText = (TextView) view
                    .findViewById(ResourceUtil.getId(this.context,
                            "tv_content"));
            TextView titleText = (TextView) view
                    .findViewById(ResourceUtil.getId(this.context, "tv_title"));
            Issue item = questions.get(position);
            // Each bind resets the row to collapsed with the down arrow, because a recycled row
            // may still show another question expanded.
            contentText.setVisibility(View.GONE);
            arrowImage.setImageResource(ResourceUtil.getDrawableId(context,
                    "wallet_base_arrow"));
            contentText.setText(item.getValue());
            // Numbering is position plus one, so the first question shows as "1." followed by its
            // key. The header does not shift the number, because positions here are adapter
            // positions.
            titleText.setText((position + 1) + "." + item.getKey());
            // A new listener is set on each bind and captures this row's views; a tap toggles the
            // answer and swaps the arrow between down and up.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentText.isShown()) {
                        contentText.setVisibility(View.GONE);
                        arrowImage
                                .setImageResource(ResourceUtil
                                        .getDrawableId(context,
                                                "wallet_base_arrow"));
                    } else {
                        contentText.setVisibility(View.VISIBLE);
                        arrowImage.setImageResource(ResourceUtil
                                .getDrawableId(context,
                                        "wallet_base_uparrow"));
                    }
                }
            });

            return view;
        }
    }
}
