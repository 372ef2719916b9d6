/*
 * Drives the user center home screen inside the ViewController framework. onCreateView inflates
 * the layout and finds each entry view by resource name. onInitView then shows the account's
 * mobile number and registers this controller as the click listener on all of those views. onClick
 * compares the clicked view with the stored fields and records an analytics tag before each action
 * except bean detail. Account safety and password change first query the bound phone number
 * asynchronously, real-name auth and customer service push a web controller, and change account
 * restarts the play flow and closes the activity.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.AccountTag;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.usercenter.AccountSafeActivity;
import com.baidu.gamesdk.usercenter.ModifyPwdActivity;
import com.baidu.gamesdk.usercenter.UserCenterActivity;
import com.baidu.gamesdk.usercenter.controller.WebViewH5Controller;

/**
 * 用户中心首页：显示当前帐号，入口有帐号安全、修改密码、切换帐号、消费记录、豆币明细、实名认证和客服中心。
 * 参数 bundle_key_user 为当前帐号（AccountInfo2）。
 */
public class UserCenterHomeController extends ViewController implements View.OnClickListener {

    private ImageView closeButton;
    private TextView accountView;
    private View accountSafeItem;
    private View modifyPwdItem;
    private View changeAccountItem;
    private View recordsItem;
    private View beanDetailItem;
    private View realNameAuthItem;
    private View customerServiceItem;

    public UserCenterHomeController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        // The enter tag is recorded every time onCreateView runs, before any view exists.
        TagRecorder.onTag(activity, PerformanceTag.create(AccountTag.CENTER_ENTER_VIEW));
        // Inflating with a null root means no parent layout params are applied at this point.
        View view = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_usercenter_home"), null);
        // Each id comes from ResourceUtil by name. Every name here must exist in the layout,
        // because a 0 id makes findViewById return null and the listener calls in onInitView need
        // real views.
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_close"));
        accountView = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_account"));
        accountSafeItem = view.findViewById(ResourceUtil.getId(activity, "ll_account_safe"));
        modifyPwdItem = view.findViewById(ResourceUtil.getId(activity, "ll_modify_pwd"));
        changeAccountItem = view.findViewById(ResourceUtil.getId(activity, "ll_change_account"));
        recordsItem = view.findViewById(ResourceUtil.getId(activity, "ll_records"));
        beanDetailItem = view.findViewById(ResourceUtil.getId(activity, "ll_bean_detail"));
        realNameAuthItem = view.findViewById(ResourceUtil.getId(activity, "ll_realname_auth"));
        customerServiceItem = view.findViewById(ResourceUtil.getId(activity, "ll_customer_service"));
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        // Both the bundle and its user entry may be absent. Without an account, the text view
        // keeps whatever text the layout gives it.
        AccountInfo2 account = getBundle() == null ? null
                : (AccountInfo2) getBundle().getParcelable(UserCenterActivity.BUNDLE_KEY_USER);
        if (account != null) {
            // The mobile number, not a user name, serves as the account label.
            accountView.setText(account.getMobile());
        }
        closeButton.setOnClickListener(this);
        accountSafeItem.setOnClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        changeAccountItem.setOnClickListener(this);
        recordsItem.setOnClickListener(this);
        beanDetailItem.setOnClickListener(this);
        realNameAuthItem.setOnClickListener(this);
        customerServiceItem.setOnClickListener(this);
        super.onInitView(activity, view);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in onCreateView, so clicks only
        // dispatch correctly after that method has run.
        if (v == closeButton) {
            finishActivityFromController();
        } else if (v == accountSafeItem) {
            TagRecorder.onTag(getActivity(), PerformanceTag.create(AccountTag.CENTER_ACCOUNT_SAFE_VIEW));
            openWithBoundPhone(AccountSafeActivity.class);
        } else if (v == modifyPwdItem) {
            TagRecorder.onTag(getActivity(), PerformanceTag.create(AccountTag.MODIFY_PWD_BTN));
            openWithBoundPhone(ModifyPwdActivity.class);
        } else if (v == changeAccountItem) {
            // 切换结果由 ConcertActivity 交给游戏设置的切换帐号监听
            TagRecorder.onTag(getActivity(), PerformanceTag.create(AccountTag.CENTER_CHANGE_ACCOUNT_BTN));
            SessionManager.getInstance().startPlayAction(getActivity(), null);
            // The activity is finished right after the play action starts, without waiting for the
            // switch to complete.
            finishActivityFromController();
        } else if (v == recordsItem) {
            TagRecorder.onTag(getActivity(), PerformanceTag.create(AccountTag.CENTER_RECORDS_BTN));
            SessionManager.getInstance().openOrderDetail(getActivity());
        } else if (v == beanDetailItem) {
            // Bean detail is the only entry here that records no tag.
            SessionManager.getInstance().openBeanDetail(getActivity());
        } else if (v == realNameAuthItem) {
            TagRecorder.onTag(getActivity(), PerformanceTag.create(AccountTag.AUTH_BUTTON));
            openWebPage(SdkConfig.CERTIFICATION_PLATFORM_URL);
        } else if (v == customerServiceItem) {
            TagRecorder.onTag(getActivity(), PerformanceTag.create(AccountTag.COUSTOMER_BUTTON));
            openWebPage(SdkConfig.CUSTOMER_SERVICE_URL);
        }
    }

    /**
     * 帐号安全和修改密码页面从 PHONE_NUM_KEY 读绑定的手机号：先查询（同找回密码页面），
     * 未绑定（28）时不带手机号打开
     */
    private void openWithBoundPhone(final Class<?> screen) {
        // The lookup uses the current session's account id, so a session must exist when either
        // entry is tapped.
        SdkApi.startPhoneNumberRequest(getActivity(), SessionManager2.getInstance().getSession().getAccountId(),
                new ICallback<EncryptedInfoEntry2>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, EncryptedInfoEntry2 entry) {
                        // Code 0 opens the screen with the looked-up number and code 28 opens it
                        // with a null extra. Any other code only shows resultDesc as a short
                        // toast. For example, code 28 still opens ModifyPwdActivity, just without
                        // a phone number.
                        if (resultCode == 0 || resultCode == 28) {
                            // getActivity is read when the reply arrives, so the controller must
                            // still be attached to an activity at that point.
                            getActivity().startActivity(new Intent(getActivity(), screen).putExtra(
                                    AccountSafeActivity.PHONE_NUM_KEY, resultCode == 0 ? entry.getPhoneNumber() : null));
                        } else {
                            ToastUtil.showShort(getActivity(), resultDesc);
                        }
                    }
                });
    }

    /**
     * 页面地址后接加密的 AccessToken（登出时本界面已随 LoginWatchActivity 关闭）；关闭页面回到首页，
     * 实名认证结果存入 SharedPrefs 后页面也关闭（页面的回调不在主线程）
     */
    private void openWebPage(String url) {
        // The access token is read once, when the page is opened, so a later token change does not
        // reach this page.
        showNextFromController(new WebViewH5Controller(getViewControllerManager(), url,
                SessionManager2.getInstance().getAccessToken(), new WebViewH5Controller.AuthListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAuthResult(AuthUserInfo authUserInfo) {
                        // showPrevious changes the view stack, which must happen on the UI thread,
                        // so it is posted there from the callback's thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // authUserInfo is not forwarded, and null is passed as the data
                                // for the previous controller.
                                showPrevious(null);
                            }
                        });
                    }
                }), null);
    }
}
