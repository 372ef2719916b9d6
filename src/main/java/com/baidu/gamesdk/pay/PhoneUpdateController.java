/*
 * Submits a phone number and SMS-style verification code for the logged-in session, letting the
 * user first request a code and then send both. The click listener routes each view: the code
 * button checks the number and calls sendVerifyCode, whose callback starts a 60-second countdown
 * that drives setVerifyCodeState to lock and relabel that button. The update button sends phone,
 * code and the session access token through a LoginTaskRunner, and callback2 applies the reply.
 * onCreateView must run first, since it finds every view and creates the loading dialog that
 * updatePhone shows and callback2 dismisses.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

/**
 * 绑定手机号界面
 */
public class PhoneUpdateController extends ViewController {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView usernameText;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private TextView getVerifyCodeButton;
    private Button updateButton;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    /**
     * Activity handed to onCreateView; every toast, resource lookup and request below uses it, so
     * it is null until that call.
     */
    private Activity activity;

    public PhoneUpdateController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        TagRecorder.onTag(getActivity(), PerformanceTag.create(67));
        this.activity = activity;
        // Layout and view ids are resolved by name through ResourceUtil, so these strings must
        // match the packaged resource names.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_usercenter_update"), null);
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_back"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_close"));
        usernameText = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_usernameupdate"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "et_Phone"));
        verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "et_Verifycode"));
        getVerifyCodeButton = (TextView) view.findViewById(ResourceUtil.getId(activity, "btn_GetVerifycode"));
        updateButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btn_update"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_title"));

        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        usernameText.setOnClickListener(clickListener);
        getVerifyCodeButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
        // One dialog per created view: updatePhone shows it and callback2 closes it once the reply
        // is handled.
        loadingDialog = new LoadingDialog(this.activity);
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        usernameText.setOnClickListener(clickListener);
        getVerifyCodeButton.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
        super.onInitView(activity, view);
    }

    @Override
    public void onResume(boolean transitionAnimationEnabled, Bundle bundle) {
        super.onResume(transitionAnimationEnabled, bundle);

    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // Cancelling stops pending onTick and onFinish calls that would otherwise keep writing to
        // the button after the controller is destroyed.
        countDownTimer.cancel();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(backButton)) {
                finishActivityFromController();

            } else if (view.equals(closeButton)) {
                finishActivityFromController();

            } else if (view.equals(getVerifyCodeButton)) {
                // An empty number shows bdp_phone_error_2, a non-empty one rejected by
                // PhoneUtils.isValidPhoneNumber shows bdp_phone_error_1, and only a number passing
                // both reaches sendVerifyCode.
                if (phoneInput.getText().toString() == null
                        ||  "".equals(phoneInput.getText().toString())) {
                    ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_phone_error_2"));
                } else {
                    if (PhoneUtils.isValidPhoneNumber(phoneInput.getText().toString())) {
                        sendVerifyCode(phoneInput.getText().toString());
                    } else {
                        ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_phone_error_1"));
                    }

                }
            } else if (view.equals(updateButton)) {
                // Only the code is checked for emptiness here; the phone text is passed as typed,
                // without the format check the code button applies.
                if (verifyCodeInput.getText().toString() == null
                        || "".equals(verifyCodeInput.getText().toString())) {
                    ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_vercode_error"));
                } else {
                    updatePhone(phoneInput.getText().toString(), verifyCodeInput.getText().toString());
                }
            } else if (view.equals(usernameText)) {
                TagRecorder.onTag(activity, PerformanceTag.create(75));
                // Opens the username update screen on top of this one through the manager, with no
                // bundle.
                manager.showNext(new UsernameUpdateController(manager), null);
            }
        }
    };

    /**
     * 60 000 ms in 1 000 ms steps; each tick passes the time left, so 42 500 ms leaves the button
     * reading 42 plus the "again" text, and onFinish restores the normal label.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            setVerifyCodeState(false, millisUntilFinished);
        }

        @Override
        public void onFinish() {
            setVerifyCodeState(true, 0);
        }
    };


    /**
     * Reply to sendVerifyCode: code 0 disables the button and starts the countdown; any other code
     * only shows msg, leaving the button enabled for another try.
     */
    private ICallback<Void> callback = new ICallback<Void>() {
        public void onCallback(int code, String msg, Void data) {
            if (code == 0) {
                getVerifyCodeButton.setEnabled(false);
                countDownTimer.start();
            } else {
                ToastUtil.showShort(getContext(), msg);
            }
        }
    };

    public void sendVerifyCode(String mobile) {

        // The number, the fixed value "1" and callback go to SdkApi; the countdown starts only
        // when callback later reports code 0.
        SdkApi.showPlatformDialog(activity, mobile, "1", callback);

    }

    /**
     * Checks the reply in two layers: the transport code first, then the entry's resultCode; a
     * failure in either shows the matching message and keeps this screen open.
     */
    private ICallback<PhoneUpdateEntry> callback2 = new ICallback<PhoneUpdateEntry>() {
        public void onCallback(int code, String msg, PhoneUpdateEntry data) {
            if (code == 0) {// 成功
                if (data.getResultCode().equals("0")) {

                    // updateCode "0" confirms the change and refreshes login state; any other
                    // value opens the set-password flow for the same number, and both paths then
                    // close the user centre and this activity.
                    if (data.getUpdateCode().equals("0")) {

                        ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_visitor_account_updatesucess"));
                        // When the session's hasReceivedGift is true, sendGift is called with 0
                        // and the session's gift id before login listeners are notified.
                        if (SessionManager2.getInstance().getSession().hasReceivedGift()) {
                            SessionManager2.getInstance().sendGift(activity, 0, SessionManager2.getInstance().getSession().getGiftId());
                        }
                        SessionManager.getInstance().notifyLoginChanged(activity);
                        SessionManager.getInstance().refreshAccountState(activity, null);
                    } else {
                        SessionManager.getInstance().openSetPassword(activity, phoneInput.getText().toString());
                    }

                    // userCenter is a static reference shared between controllers, so it is
                    // finished only when set.
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                    manager.finishActivity();
                } else {
                    ToastUtil.showShort(activity, data.getResultMessage());
                }
            } else {
                ToastUtil.showShort(activity, msg);
            }
            // Runs after every branch above, closing the dialog that updatePhone opened.
            loadingDialog.dismiss();
        }
    };


    public void updatePhone(String mobile, String code) {
        loadingDialog.show();
        // The request pairs the session access token from SessionManager2 with the mobile and
        // code.
        String accessToken = SessionManager2.getInstance().getAccessToken();

        PhoneStatusRequest request = PhoneStatusRequest.create(activity, mobile, code, accessToken);
        // The wrapper ties the request to callback2; runner.start launches it and the outcome
        // arrives in callback2.
        TaskCallbackWrapper<PhoneUpdateEntry> callbackWrapper = new TaskCallbackWrapper<PhoneUpdateEntry>(activity, request, callback2);
        LoginTaskRunner runner = new LoginTaskRunner(activity, callbackWrapper);
        runner.start();

    }


    /**
     * true restores the default label, enables and deselects the button; false disables and
     * selects it and shows whole seconds left by integer division, so 9 999 ms shows 9.
     */
    public void setVerifyCodeState(boolean enabled, long millisUntilFinished) {
        if (enabled) {
            getVerifyCodeButton.setText(activity.getResources().getString(ResourceUtil.getStringId(activity,"bdp_vercode_getmsg")));
            getVerifyCodeButton.setEnabled(true);
            getVerifyCodeButton.setSelected(false);
        } else {
            getVerifyCodeButton.setEnabled(false);
            getVerifyCodeButton.setSelected(true);
            getVerifyCodeButton.setText(millisUntilFinished / 1000 + activity.getResources().getString(ResourceUtil.getStringId(activity,"bdp_vercode_getmsg_again")));
        }
    }


}
