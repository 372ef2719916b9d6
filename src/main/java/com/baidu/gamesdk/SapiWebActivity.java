/*
 * Shows one account web page inside a SapiWebView: password change, forgotten password, mobile
 * bind or mobile rebind, chosen by an int action extra. onCreate reads the action and builds the
 * title bar. setupPassport then shows a loading dialog and runs SdkApi.runPassportInit. When that
 * succeeds, its initPassport callback creates the web view, adds it to the content frame and
 * schedules the page load. Web callbacks go back, close the screen or, for binding, check the user
 * info and report a code through setCallbackResult. Every action except FIND_PWD needs the session
 * BDUSS from SessionManager2.
 */
package com.baidu.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.BasePassportInit;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.KeyboardLayoutFixer;
import com.baidu.gamesdk.pay.LoadingDialog;
import com.baidu.gamesdk.pay.Logger;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.ResourceUtil2;
import com.baidu.gamesdk.pay.SdkApi;
import com.baidu.gamesdk.pay.ServerClock;
import com.baidu.gamesdk.pay.SessionManager2;
import com.baidu.gamesdk.pay.ToastUtil;
import com.baidu.gamesdk.pay.UserInfo;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.utils.SapiUtils;
import com.baidu.sapi2.utils.enums.BindWidgetAction;

/**
 * Hosts a SapiWebView for account pages such as password change and mobile binding.
 */
public class SapiWebActivity extends LoginWatchActivity implements View.OnClickListener {

    /**
     * Action codes carried under EXTRA_ACTION. loadAccountPage leaves the page unloaded and the
     * title blank for any value outside these four.
     */
    public static final int MODIFY_PWD = 0;
    public static final int BIND_MOBILE = 1;
    public static final int REBIND_MOBILE = 2;
    public static final int FIND_PWD = 3;
    public static final String EXTRA_ACTION = "ACTION";

    protected LayoutInflater inflater;
    private int action = 0;
    private FrameLayout titleFrame;
    private FrameLayout contentFrame;
    private ImageView backButton;
    private ImageView closeButton;
    /**
     * Stays null until passport init succeeds, but the title bar buttons are wired before then, so
     * goBackOrFinish checks for null.
     */
    private SapiWebView sapiWebView;
    private TextView titleView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set window background
        getWindow().setBackgroundDrawableResource(
                ResourceUtil.getDrawableId(this.getBaseContext(), "bdp_transparent"));

        // The layout must be set before any findViewById call, because the title frame and content
        // frame come from it.
        setContentView(ResourceUtil.getLayoutId(this.getBaseContext(),
                "bdp_paycenter_web_frame"));

        KeyboardLayoutFixer.install(this);

        this.inflater = LayoutInflater.from(this);

        titleFrame = (FrameLayout) findViewById(ResourceUtil.getViewId(this,
                "bdp_paycenter_title_frame"));

        // init views
        loadingDialog = new LoadingDialog(this);

        // readAction must run first because both the title bar and the later page load read
        // action. initTitleBar must run before setupPassport because loadAccountPage writes to
        // titleView.
        readAction();
        initTitleBar(DeviceInfo.getScreenOrientation(getBaseContext()));
        // Passing -1 for both sizes is MATCH_PARENT, so the window fills the screen.
        getWindow().setLayout(-1, -1);

        // Zero for both animation ids turns off the opening transition.
        overridePendingTransition(0, 0);

        setupPassport();
    }

    private void readAction() {
        // getIntExtra returns 0 when the extra is missing, so a bare intent behaves as MODIFY_PWD.
        this.action = getIntent().getIntExtra(EXTRA_ACTION, 0);

        // For binding, the result is preset to -4001 with the failure text, so a user who leaves
        // early returns that. Only a confirmed secure mobile in onFinish overwrites it with 0.
        if (action == BIND_MOBILE) {
            setCallbackResult(-4001, ResourceUtil2.getString(this, "bdp_fail"), null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilding the title bar rebinds backButton, closeButton and titleView to the newly
        // inflated views. initTitleBar itself sets no title text.
        initTitleBar(DeviceInfo.getScreenOrientation(getBaseContext()));
    }

    private void initTitleBar(int screenOrientation) {
        int layoutId = ResourceUtil.getLayoutId(this, "bdp_paycenter_title_web");

        // Clearing first keeps only one inflated title bar when this runs again on a configuration
        // change.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(layoutId, null),
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // findViewById searches the whole window, so these lookups find the views just added to
        // titleFrame.
        backButton = (ImageView) findViewById(ResourceUtil.getViewId(getBaseContext(),
                "bdp_paycenter_btn_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getViewId(getBaseContext(),
                "bdp_paycenter_iv_close"));
        titleView = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(),
                "bdp_paycenter_tv_title"));

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void initContent() {
        contentFrame = (FrameLayout) findViewById(ResourceUtil.getViewId(getBaseContext(),
                "bdp_paycenter_content_frame"));
        // Called once from initPassport, after initWebView, so sapiWebView already exists here.
        contentFrame.addView(sapiWebView, new FrameLayout.LayoutParams(-1, -1));
    }

    private void loadAccountPage() {
        // The load is posted to the main looper 50 ms later. It therefore runs after initPassport
        // has added the view and hidden the loading dialog. FIND_PWD is handled first because it
        // needs no session.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (action == FIND_PWD) {
                    sapiWebView.loadForgetPwd();
                    titleView.setText(ResourceUtil.getString(SapiWebActivity.this, "bdp_account_login_find_pass"));
                    return;
                }

                UserInfo session = SessionManager2.getInstance().getSession();
                // Every other action needs the BDUSS. Without a session or a BDUSS the
                // screen closes without loading anything.
                if (session == null || TextUtils.isEmpty(session.getBduss())) {
                    finish();
                    return;
                }

                String bduss = session.getBduss();
                // Both mobile actions load the same bind widget with a different BindWidgetAction,
                // and use that action's name as the title.
                switch (action) {
                    case MODIFY_PWD:
                        sapiWebView.loadModifyPwd(bduss);
                        titleView.setText(ResourceUtil.getString(SapiWebActivity.this, "bdp_account_pwd_modify_title"));
                        break;
                    case BIND_MOBILE:
                        sapiWebView.loadBindWidget(BindWidgetAction.BIND_MOBILE, bduss);
                        titleView.setText(BindWidgetAction.BIND_MOBILE.getName());
                        break;
                    case REBIND_MOBILE:
                        sapiWebView.loadBindWidget(BindWidgetAction.REBIND_MOBILE, bduss);
                        titleView.setText(BindWidgetAction.REBIND_MOBILE.getName());
                        break;
                    default:
                        titleView.setText("");
                        break;
                }
            }
        }, 50L);
    }

    private void setupPassport() {
        // On failure the callback only shows the message and hides the dialog. The activity stays
        // open with an empty content frame.
        BasePassportInit initCallback = new BasePassportInit(SapiWebActivity.this) {
            @Override
            public void onFailure(Context context, int errorCode, String msg) {
                ToastUtil.showShort(context, msg);
                loadingDialog.hideLoading();
            }

            @Override
            public void initPassport(Context context) {
                // The web view, the content frame and the page load run in this order because each
                // step uses what the one before it created.
                super.initPassport(context);
                initWebView();
                initContent();
                loadAccountPage();

                loadingDialog.hideLoading();
            }
        };
        // The dialog is shown before init starts and is hidden by whichever callback fires.
        loadingDialog.showLoading(null);
        SdkApi.runPassportInit(SapiWebActivity.this, initCallback);
    }

    private void initWebView() {
        this.sapiWebView = new SapiWebView(this);

        // A 2 dp horizontal bar placed at 0,0 through AbsoluteLayout params is handed to the web
        // view to show page progress.
        ProgressBar progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, SapiUtils.dip2px(this, 2.0F), 0, 0);
        progressBar.setLayoutParams(layoutParams);
        sapiWebView.setProgressBar(progressBar);

        // The page's own back action behaves the same as the title bar back button.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                goBackOrFinish();
            }
        });

        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                // After binding, the screen stays open until getUserInfo confirms a mobile. Every
                // other action closes at once. If the session or its BDUSS is gone, the method
                // returns and the screen stays open.
                if (action == BIND_MOBILE) {
                    final UserInfo session = SessionManager2.getInstance().getSession();
                    if (session == null || TextUtils.isEmpty(session.getBduss())) {
                        return;
                    }

                    SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                        // This dialog is a separate instance from the activity's loadingDialog
                        // field. It is shown in onStart and hidden in onFinish.
                        LoadingDialog loadingDialog = new LoadingDialog(SapiWebActivity.this);

                        @Override
                        public void onSuccess(GetUserInfoResult result) {
                            Logger.debug("BaiduPlatformSDK", "GetUserInfoResult: " + result);
                            // A non-empty secureMobile is taken as proof of binding: the session
                            // is marked verified and the preset -4001 result becomes 0 with the
                            // success text. A null result or an empty mobile leaves -4001 in
                            // place.
                            if (result != null && !TextUtils.isEmpty(result.secureMobile)) {
                                session.setVerified(true);
                                setCallbackResult(0, ResourceUtil2.getString(SapiWebActivity.this, "bdp_success"), null);
                            }
                        }

                        @Override
                        public void onFailure(GetUserInfoResult result) {
                        }

                        @Override
                        public void onStart() {
                            loadingDialog.showLoading(null);
                        }

                        @Override
                        public void onFinish() {
                            // The screen is closed here rather than in onSuccess, so it closes
                            // after the dialog is hidden.
                            loadingDialog.hideLoading();
                            finish();
                        }

                        @Override
                        public void onBdussExpired(GetUserInfoResult result) {
                            // An expired BDUSS first refreshes the session store with the login
                            // record and the current server time. It then logs out locally and
                            // from the passport, and notifies the SDK. This callback itself does
                            // not finish the activity.
                            SessionManager2.getInstance().refresh(SapiWebActivity.this, session.getLoginRecord(), ServerClock.now());
                            SessionManager2.getInstance().logout(SapiWebActivity.this);
                            SapiAccountManager.getInstance().logout();
                            SdkApi.notifyLogout(SapiWebActivity.this);
                        }
                    }, session.getBduss());

                } else {
                    finish();
                }
            }
        });

        sapiWebView.setChangePwdCallback(new SapiWebView.ChangePwdCallback() {
            @Override
            public void onSuccess() {
                ToastUtil.showShort(SapiWebActivity.this,
                        ResourceUtil.getString(SapiWebActivity.this, "bdp_account_pwd_modify_pass_success"));
                // After a password change the session is cleared through SdkApi.asyncClearSession.
                // Whatever resultCode comes back, the callback logs out locally and from the
                // passport, notifies the SDK, then closes.
                SdkApi.asyncClearSession(SapiWebActivity.this, new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        SessionManager2.getInstance().logout(SapiWebActivity.this);
                        SapiAccountManager.getInstance().logout();
                        SdkApi.notifyLogout(SapiWebActivity.this);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close always finishes. Back first walks the web history.
        if (v == closeButton) {
            finish();
        } else if (v == backButton) {
            goBackOrFinish();
        }
    }

    private void goBackOrFinish() {
        // While passport init is still pending, sapiWebView is null and back simply finishes.
        if (sapiWebView != null && sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * @param context Context
     * @param action one of MODIFY_PWD, BIND_MOBILE, REBIND_MOBILE, FIND_PWD
     */
    public static void start(Context context, int action) {
        Intent intent = new Intent(context, SapiWebActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity Context. The action
        // value is not checked here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        // Returns null because this screen uses no view controller manager.
        return null;
    }

    /**
     * Packs a code, a description and an optional Parcelable under fixed keys, always with
     * RESULT_OK (-1), so callers tell outcomes apart by the code extra. Each call replaces the
     * previous result, which is how 0 overrides the preset -4001.
     */
    public final <T extends Parcelable> void setCallbackResult(int resultCode,
            String resultDesc, T t) {
        Intent intent = new Intent();
        intent.putExtra("intent_key_callback_result_code", resultCode);
        intent.putExtra("intent_key_callback_result_desc", resultDesc);
        intent.putExtra("intent_key_callback_extradata", t);
        setResult(-1, intent);
    }
}
