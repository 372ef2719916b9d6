/*
 * Drives the automatic login screen. It shows a logging-in state, starts the login request through
 * SdkApi.startCallbackTask and routes the result by return code. Results pass through
 * DelayedCallback, which holds them until at least one second after autoLogin began. Success hands
 * the UserInfo to LoginHelper and sets the finishing result; code 21 opens a recovery dialog, and
 * code 20 and all other failures fall back to BaiduLoginController. The pending request and the
 * delay Handler are kept in fields so onDestory can cancel the request and drop a queued result.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class LoginAutoController extends ViewController {
    private TextView loadingText;
    private LinearLayout layoutAccount;
    private TextView loginTypeText;
    private TextView accountText;
    /**
     * Handle for the running login request; onDestory cancels and clears it.
     */
    private Cancellable pendingRequest;
    /**
     * Set by DelayedCallback when it postpones a result, so onDestory can remove the queued
     * delivery.
     */
    private Handler resultHandler;

    public LoginAutoController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_login_auto"), null);

        layoutAccount = (LinearLayout) view.findViewById(ResourceUtil.getId(activity, "lin_account"));
        loginTypeText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_login_type"));
        accountText = (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_account"));
        loadingText =  (TextView) view.findViewById(ResourceUtil.getId(activity, "txt_now_logining"));
        return view;
    }

    public void showLoading() {
        // INVISIBLE hides the account row but keeps its space, so showing it later does not move
        // the loading text.
        layoutAccount.setVisibility(View.INVISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_loading"));
    }

    private void showLoggingIn() {
        layoutAccount.setVisibility(View.VISIBLE);
        loadingText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_now_logining"));
    }

    public void bindAccount(int loginTypeId, String loginName, Cancellable pendingRequest) {
        // An empty name leaves the account row as it was; it is not hidden here.
        if (!TextUtils.isEmpty(loginName)) {
            layoutAccount.setVisibility(View.VISIBLE);
            accountText.setText(loginName);
        }

        // Only ids 1 and 2 have labels; any other id leaves the type text unchanged.
        if (1 == loginTypeId) {
            loginTypeText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_dk"));
        } else if (2 == loginTypeId) {
            loginTypeText.setText(ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_91"));
        }
        loadingText.setText(ResourceUtil
                .getStringId(getContext(), "bdp_account_autologin_now_logining"));

        // Stored so that onDestory cancels it.
        this.pendingRequest = pendingRequest;
    }

    public void autoLogin(LoginParams loginParams) {
        // Tag 97 marks the start; tag 98 in onResult records whether rtnCode was 0.
        TagRecorder.onTag(getContext(), StartupPerformanceTag.create(97).setState(true));

        // Created before the request starts, so its one-second minimum counts from this point.
        final DelayedCallback callback = new DelayedCallback() {
            @Override
            protected void onResult(int rtnCode, String errorMsg, Object result) {
                TagRecorder.onTag(getContext(), StartupPerformanceTag.create(98).setState((rtnCode == 0)));

                // 登录成功
                if (rtnCode == 0) {
                    // On code 0 the result object is cast to UserInfo.
                    UserInfo userInfo = (UserInfo) result;
                    if (userInfo.isSecurityLocked()) {
                        String isGuest = userInfo.getGuestFlag();
                        boolean isGuestLogin = isGuest.equals("1");
                    }

                    // loginend
                    GameCallRequest event = GameCallRequest.create(getActivity(), "loginend");
                    // Reports the loginend event; the empty callback means its outcome does not
                    // change the login flow.
                    HttpExecutor.getInstance().submit(event, new ICallback<Void>() {
                        @Override
                        public void onCallback(int code, String msg, Void extra) {
                        }
                    });
                    LoginHelper.onLoginSuccess(getActivity(), userInfo, false);
                    // Sets the result handed back when the activity finishes, with no extra
                    // payload.
                    setFinishActivityCallbackResult(rtnCode, errorMsg, null);
                }
                // 提示找回账号或密码
                else if (rtnCode == 21) {
                    // Code 21 records the tag and shows a dialog with errorMsg that offers account
                    // or password recovery; closing the dialog falls back to the Baidu login
                    // screen.
                    TagRecorder.onTag(getActivity(),
                            PerformanceTag.create(6));
                    final AccountSelectDialog.DialogBuilder builder = new AccountSelectDialog.DialogBuilder(getActivity());
                    // The dialog is built first so the listeners set below can dismiss it.
                    final AccountSelectDialog dialog = builder.build();
                    builder.setTitle(getContext().getString(
                            ResourceUtil.getStringId(getContext(), "bdp_account_login_safe_tips")));
                    builder.setContent(errorMsg);
                    builder.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            openBaiduLogin();
                        }
                    });
                    builder.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            // Both recovery buttons open ForgetPasswordController with autologin
                            // set; kefu marks the find-account path and login marks the
                            // find-password path.
                            bundle.putBoolean("kefu", true);
                            bundle.putBoolean("autologin", true);
                            // The recovery screen is shown without stacking, in place of this
                            // screen.
                            showNextWithoutStackFromController(new ForgetPasswordController(
                                    getViewControllerManager())
                                    , bundle);
                            dialog.dismiss();
                        }
                    }).setLeftText(getContext().getString(ResourceUtil.getStringId(getContext(),
                            "bdp_account_login_find_account")));
                    builder.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("login", true);
                            bundle.putBoolean("autologin", true);
                            showNextWithoutStackFromController(new ForgetPasswordController(
                                    getViewControllerManager())
                                    , bundle);
                            dialog.dismiss();
                        }
                    }).setRightText(getContext().getString(ResourceUtil.getStringId(getContext(),
                            "bdp_account_login_find_pass")));
                    dialog.show();

                }
                else if (rtnCode == 20) {
                    // Code 20 shows the message first, then falls back to the Baidu login screen.
                    ToastUtil.showShort(getContext(), errorMsg);
                    openBaiduLogin();
                }
                // 其他错误
                else {
                    // Any other code falls back to the Baidu login screen and shows errorMsg.
                    openBaiduLogin();
                    if (rtnCode == 2) {
                        ToastUtil.showShort(getContext(), errorMsg);
                    } else {
                        ToastUtil.showShort(getContext(), errorMsg);
                    }
                }
            }
        };

        // The logging-in state is set before the request, so the account row is visible while
        // waiting.
        showLoggingIn();

        accountText.setText(loginParams.getAccountName());
        int resId = ResourceUtil.getStringId(getContext(), "bdp_account_autologin_type_regulars");
        // TextView.setText with resource id 0 would throw Resources.NotFoundException, so a zero
        // id leaves the label as it is.
        if(resId != 0){
            loginTypeText.setText(resId);
        }

        // The request's callback only forwards to DelayedCallback.deliver, which decides whether
        // onResult runs now or later.
        pendingRequest = SdkApi.startCallbackTask(getContext(), null,
                loginParams.getLoginData(), new ICallback<Object>() {
            @Override
            public void onCallback(int rtnCode, String errorMsg, Object result) {
                callback.deliver(rtnCode, errorMsg, result);
            }
        });
    }

    /**
     * Records tag 2 and replaces this screen with BaiduLoginController, passing no parameters.
     */
    final void openBaiduLogin() {
        TagRecorder.onTag(getActivity(), PerformanceTag.create(2));
        showNextWithoutStackFromController(new BaiduLoginController(getViewControllerManager()), null);
    }

    @Override
    public void onInitView(Activity activity, View view) {
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Cancels the pending request, then removes any result DelayedCallback has queued, so
        // onResult does not run after destroy.
        cancelRequest();
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
            resultHandler = null;
        }
    }

    private void cancelRequest() {
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }

    /**
     * Delivers the result no earlier than one second after creation.
     */
    abstract class DelayedCallback {
        private long startTime;

        public DelayedCallback() {
            // elapsedRealtime is monotonic, so changes to the wall clock cannot shorten or stretch
            // the delay.
            startTime = SystemClock.elapsedRealtime();
        }

        public void deliver(final int rtnCode, final String errorMsg, final Object result) {
            long now = SystemClock.elapsedRealtime();
            // This is the wait left to reach one second. A result at 300 ms gives delta 700 and is
            // posted 700 ms later; a result at 1500 ms gives -500 and runs at once.
            long delta = 1000 - (now - startTime);
            if (delta > 0) {
                // The no-argument Handler binds to the calling thread's Looper, so deliver must
                // run on a thread that has one; the handler is kept in resultHandler for
                // onDestory.
                resultHandler = new Handler();
                resultHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onResult(rtnCode, errorMsg, result);
                    }
                }, delta);
            } else {
                onResult(rtnCode, errorMsg, result);
            }
        }

        protected abstract void onResult(int rtnCode, String errorMsg, Object result);
    }
}
