/*
 * Drives a multi-step password reset screen. The user enters an account, the account is looked up
 * for a bound phone, and the user picks that phone as the reset route. A verification code for the
 * phone is requested and checked, then a new password is entered twice and submitted. Each step is
 * one of five sub-layouts: showStep makes one of them visible, and stepHistory records the path so
 * the back key and the back arrow return to the previous step. phoneNumber is filled by the
 * account lookup and shared by the code request, the code check and the password submit, so those
 * steps rely on a successful lookup.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.Stack;

/**
 * Acts as its own click listener, so every view registered in onInitView reaches the single
 * onClick below, which tells them apart by comparing references with the stored fields.
 */
public class ForgetPasswordController extends ViewController implements View.OnClickListener {

    private RelativeLayout accountLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout secrecyLayout;
    private RelativeLayout codeLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout secrecyPhoneLayout;
    private TextView findAccountCodeText;
    private TextView findAccountText;
    private TextView titleText;
    private TextView pwdHelpTipText;
    // 忘记密码有绑定手机时 展示密保手机号码文本
    private TextView secrecyPhoneText;
    private TextView phoneVerTipText;
    private TextView phoneNumberText;
    private TextView phoneTipText;
    private TextView timeHelpText;
    private TextView qqHelpText;
    private TextView getVerCodeText;
    private EditText accountInput;
    private EditText verCodeInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private ImageView backImage;
    private ImageView clearImage;
    private ImageView closeImage;
    private ImageView showPwdImage;
    private ImageView showConfirmPwdImage;

    private Button submitButton;
    private Button codeSubmitButton;
    private Button okButton;
    private Button passwordSubmitButton;
    /**
     * Filled only from a successful account lookup that returned a non-empty phone; requestVerCode
     * checks it for emptiness, while the code check and password submit pass it on as it is.
     */
    private String phoneNumber = null;
    /**
     * Set only on result code 28, where it fills the help tip text.
     */
    private String account = null;
    /**
     * Stack of shown steps whose top is the step on screen. onCreateView seeds it with
     * INPUT_ACCOUNT, and onResume replaces it with HELP alone when opened from kefu, so a size of
     * 1 means the back action leaves this controller instead of popping.
     */
    private Stack<Step> stepHistory = new Stack<Step>();
    /**
     * Read from the bundle in onResume; when fromLogin or fromKefu is true, leaving first tries
     * showPrevious and finishes the activity only if that returns false.
     */
    private boolean fromLogin = false;
    private boolean fromKefu = false;
    /**
     * When true, confirming the success dialog opens the login controller instead of going back.
     */
    private boolean autoLogin = false;

    /**
     * Track whether the new-password field and the confirm field show plain text; both start false
     * and only togglePasswordVisible flips them.
     */
    private boolean pwdOneVisible;
    private boolean pwdTwoVisible;
    // 弹出框
    private Dialog dialog;

    /**
     * 倒计时 60 秒
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        // Runs about once per second while the 60 s countdown is going and passes the remaining
        // milliseconds to the label.
        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdown(false, millisUntilFinished);
        }

        // After the full 60 s, restores the get-code label so another code can be requested.
        @Override
        public void onFinish() {
            updateCountdown(true, 0);
        }
    };

    public ForgetPasswordController(ViewControllerManager manager) {
        super(manager);
    }

    /**
     * Inflates the layout, looks up every view once and resets the step stack, so the fields the
     * other methods use are all set here. findAccountText and findAccountCodeText share the id
     * findAccount, so they are looked up inside accountLayout and codeLayout to get two different
     * views.
     */
    @Override
    public View onCreateView(Activity activity) {
        View forgetView = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_usercenter_forgetpassword"), null);

        TagRecorder.onTag(getActivity(), PerformanceTag.create(26));

        // Clearing before pushing keeps INPUT_ACCOUNT as the single base entry even if the view is
        // created again.
        stepHistory.clear();
        stepHistory.push(Step.INPUT_ACCOUNT);

        closeImage = (ImageView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "imgClose"));
        backImage = (ImageView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "imgBack"));
        accountLayout = (RelativeLayout) forgetView.findViewById(ResourceUtil.getId(getActivity(), "rl_username"));
        phoneVerTipText = (TextView) accountLayout
                .findViewById(ResourceUtil.getId(getActivity(), "txt_phone_ver_tip"));
        pwdHelpTipText = (TextView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "txt_pwd_help_tip"));

        titleText = (TextView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "bdp_forger_password_title"));
        phoneTipText = (TextView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_tip"));
        accountInput = (EditText) accountLayout.findViewById(ResourceUtil.getId(getActivity(), "edt_forget_passwd"));
        clearImage = (ImageView) accountLayout.findViewById(ResourceUtil.getId(getActivity(), "img_forget_no_del"));
        submitButton = (Button) accountLayout.findViewById(ResourceUtil.getId(getActivity(), "btnSubmit"));
        findAccountText = (TextView) accountLayout.findViewById(ResourceUtil.getId(getActivity(), "findAccount"));

        qqHelpText = (TextView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "help_for_qq"));
        timeHelpText = (TextView) forgetView.findViewById(ResourceUtil.getId(getActivity(), "help_for_time"));

        codeLayout = (RelativeLayout) forgetView.findViewById(ResourceUtil.getId(getActivity(), "common_phone_ver_code"));
        phoneNumberText = (TextView) codeLayout.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_number"));
        verCodeInput = (EditText) codeLayout.findViewById(ResourceUtil.getId(getActivity(), "verCode"));
        getVerCodeText = (TextView) codeLayout.findViewById(ResourceUtil.getId(getActivity(), "getVerCodeTV"));
        codeSubmitButton = (Button) codeLayout.findViewById(ResourceUtil.getId(getActivity(),
                "btn_phone_ver_code_submit"));
        findAccountCodeText = (TextView) codeLayout.findViewById(ResourceUtil.getId(getActivity(), "findAccount"));

        passwordLayout = (RelativeLayout) forgetView.findViewById(ResourceUtil.getId(getActivity(),
                "common_phone_sure_pwd"));
        passwordInput = (EditText) passwordLayout.findViewById(ResourceUtil.getId(getActivity(), "edt_onePass"));
        confirmPasswordInput = (EditText) passwordLayout.findViewById(ResourceUtil
                .getId(getActivity(), "edtPasssuretwo"));
        passwordSubmitButton = (Button) passwordLayout.findViewById(ResourceUtil.getId(getActivity(),
                "btn_phone_sure_pwd_submit"));
        showPwdImage = (ImageView) passwordLayout.findViewById(ResourceUtil
                .getId(getActivity(), "imgPassword_oneShow"));
        showConfirmPwdImage = (ImageView) passwordLayout.findViewById(ResourceUtil.getId(getActivity(),
                "imgPasswordShowsuretwo"));

        secrecyLayout = (RelativeLayout) forgetView.findViewById(ResourceUtil.getId(getActivity(), "common_secrecy_info"));
        secrecyPhoneText = (TextView) secrecyLayout.findViewById(ResourceUtil.getId(getActivity(),
                "tv_secrecy_phone_tv"));
        secrecyPhoneLayout = (RelativeLayout) secrecyLayout.findViewById(ResourceUtil.getId(getActivity(),
                "user_secrecy_phone_relative"));
        helpLayout = (RelativeLayout) forgetView.findViewById(ResourceUtil.getId(getActivity(), "common_phone_help"));

        return forgetView;
    }

    /**
     * Fills the service contact texts from SdkSettings and registers this controller as the click
     * listener of every interactive view; a view not registered here never reaches onClick.
     */
    @Override
    public void onInitView(Activity activity, View forgetView) {

        qqHelpText.setText(SdkSettings.getInstance().getServicePhone());
        timeHelpText.setText(SdkSettings.getInstance().getServiceHours());

        phoneTipText.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_forget_tip"));

        closeImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        findAccountText.setOnClickListener(this);
        getVerCodeText.setOnClickListener(this);
        codeSubmitButton.setOnClickListener(this);
        findAccountCodeText.setOnClickListener(this);
        passwordSubmitButton.setOnClickListener(this);
        secrecyPhoneLayout.setOnClickListener(this);
        showPwdImage.setOnClickListener(this);
        showConfirmPwdImage.setOnClickListener(this);

        // Shows the clear icon only while the account field has text. For example, typing one
        // character shows it and deleting that character hides it again.
        accountInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    clearImage.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Cancels the countdown so no later tick or finish callback updates the get-code label of a
     * destroyed view.
     */
    @Override
    protected void onDestory() {
        super.onDestory();
        countDownTimer.cancel();
    }

    /**
     * Reads the entry flags from the bundle. With null data the flags keep their previous values
     * and the stack stays as onCreateView left it.
     */
    @Override
    public void onResume(boolean firstTime, Bundle data) {
        if (data != null) {
            fromLogin = data.getBoolean("login");
            fromKefu = data.getBoolean("kefu");
            // 重置成功后是否跳转登录页
            autoLogin = data.getBoolean("autologin");

            // Opening from kefu skips account entry: the stack is rebuilt with HELP alone, so one
            // back press leaves the controller.
            if (fromKefu) {
                stepHistory.clear();
                pwdHelpTipText.setText(ResourceUtil.getStringId(getActivity(), "bdp_common_find_pwd_help"));
                showStep(Step.HELP);
                stepHistory.push(Step.HELP);
            }
        }
    }

    /**
     * Always consumes the back key. It pops one step and shows the new top; at the base step (size
     * 1) or with an empty stack it leaves through goBack. The title is reset first because
     * findAccountText changes it when it shows HELP.
     */
    @Override
    public boolean onBackPressed() {

        titleText.setText(ResourceUtil.getStringId(getActivity(), "bdp_forget_password_title"));

        if (!stepHistory.isEmpty()) {
            if (stepHistory.size() == 1) {
                goBack();
            } else {
                stepHistory.pop();
                showStep(stepHistory.peek());
            }
        } else {
            goBack();
        }
        return true;
    }

    /**
     * Leaves the flow. When reached from login or kefu it tries showPrevious and finishes the
     * activity only if that returns false; otherwise it finishes the activity directly.
     */
    private void goBack() {
        if (fromLogin || fromKefu) {
            if (!showPrevious(null)) {
                finishActivityFromController();
            }
        } else {
            finishActivityFromController();
        }
    }

    /**
     * Dispatches on the clicked view by reference comparison; only the first matching branch runs.
     */
    @Override
    public void onClick(View target) {
        if (target == closeImage) {
            goBack();

        } else if (target == backImage) {

            // Same stack walk as onBackPressed, except that the title is reset only when the stack
            // is non-empty.
            if (!stepHistory.isEmpty()) {
                titleText.setText(ResourceUtil.getStringId(getActivity(), "bdp_forget_password_title"));
                if (stepHistory.size() == 1) {
                    goBack();
                } else {
                    stepHistory.pop();
                    showStep(stepHistory.peek());
                }
            } else {
                goBack();
            }

        } else if (target == clearImage) {

            accountInput.getText().clear();

        } else if (target == submitButton) {
            // An empty account is rejected before any request; otherwise the account is looked up
            // and the callback picks the next step from the result.
            TagRecorder.onTag(getActivity(), PerformanceTag.create(27));

            if (TextUtils.isEmpty(accountInput.getText().toString())) {
                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(),
                        "bdp_forget_password_hint_account_no"));
                return;
            }

            // Each early-return check sits before this call, so every path after it reaches a
            // loadStatusHide, either in the callback or in the false-return branch.
            loadStatusShow(ResourceUtil.getStringId(getActivity(), ""));

            // A false return leads to the request-failed toast and hides the loading state shown
            // above; a true return leaves hiding it to the callback.
            if (!SdkApi.startPhoneNumberRequest(getActivity(), accountInput.getText().toString(),
                    new ICallback<EncryptedInfoEntry2>() {

                @Override
                public void onCallback(int resultCode, String resultDesc, EncryptedInfoEntry2 responseEntity) {

                    loadStatusHide();

                    // Result 0 with a phone stores it, shows it masked and moves to SELECT_WAY.
                    // Result 0 without a phone only shows resultDesc and stays on this step.
                    // Result 28 goes to HELP with a tip formatted with the typed account, and any
                    // other code shows resultDesc.
                    if (resultCode == 0) {
                        if (!TextUtils.isEmpty(responseEntity.getPhoneNumber())) {
                            phoneNumber = responseEntity.getPhoneNumber();
                            secrecyPhoneText.setText(PhoneUtils.maskPhoneNumber(phoneNumber));

                            // 跳去选择找回方式页面
                            showStep(Step.SELECT_WAY);
                            stepHistory.push(Step.SELECT_WAY);

                        } else {
                            ToastUtil.showShort(getActivity(), resultDesc);
                        }
                    } else if (resultCode == 28) {
                        account = accountInput.getText().toString();
                        // With an empty account the format step is skipped and the previous tip
                        // text stays.
                        if (!TextUtils.isEmpty(account)) {
                            pwdHelpTipText.setText(getActivity().getResources()
                                    .getString(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_help_pwd_tip"), account));
                        }
                        showStep(Step.HELP);
                        stepHistory.push(Step.HELP);
                    } else {
                        ToastUtil.showShort(getActivity(), resultDesc);
                    }
                }
            })) {

                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(),
                        "bdp_paycenter_tips_request_fali"));

                loadStatusHide();
            }

        } else if (target == findAccountText) {

            TagRecorder.onTag(getActivity(), PerformanceTag.create(28));

            // Shows the help step without any request and sets a different title, which
            // onBackPressed and the back arrow reset.
            pwdHelpTipText.setText(ResourceUtil.getStringId(getActivity(), "bdp_common_find_pwd_help"));
            titleText.setText(ResourceUtil.getStringId(getActivity(), "bdp_forget_password_account_title"));
            showStep(Step.HELP);
            stepHistory.push(Step.HELP);

        } else if (target == getVerCodeText) {

            requestVerCode();

        } else if (target == codeSubmitButton) {

            TagRecorder.onTag(getActivity(), PerformanceTag.create(30));

            // An empty code is rejected locally; otherwise the code is sent with phoneNumber, and
            // only result 0 advances to NEW_PASSWD.
            if (TextUtils.isEmpty(verCodeInput.getText().toString())) {
                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(),
                        "bdp_account_register_hint_account_vercode"));
                return;
            }

            loadStatusShow(ResourceUtil.getStringId(getActivity(), ""));

            if (!SdkApi.startPhoneVerifyRequest(getActivity(), phoneNumber, verCodeInput.getText().toString(),
                    new ICallback<BaseEntry>() {

                        @Override
                        public void onCallback(int resultCode, String resultDesc, BaseEntry data) {

                            loadStatusHide();

                            if (resultCode == 0) {

                                // 跳去输入新密码页面
                                showStep(Step.NEW_PASSWD);
                                stepHistory.push(Step.NEW_PASSWD);
                            } else {
                                ToastUtil.showShort(getActivity(), resultDesc);
                            }
                        }
                    })) {

                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(),
                        "bdp_paycenter_tips_request_fali"));

                loadStatusHide();
            }

        } else if (target == findAccountCodeText) {
            // Goes to the help step with the bdp_usercenter_forget_account tip and records two
            // tags for this one click.
            TagRecorder.onTag(getActivity(), PerformanceTag.create(31));

            pwdHelpTipText.setText(ResourceUtil.getStringId(getActivity(), "bdp_usercenter_forget_account"));
            showStep(Step.HELP);
            stepHistory.push(Step.HELP);
            TagRecorder.onTag(getActivity(), PerformanceTag.create(29));

        } else if (target == passwordSubmitButton) {

            // The checks run in order and stop at the first failure: both fields non-empty, both
            // equal, then Validator.checkPassword on the value. For example, abc and abd fail the
            // equality check before the validator runs.
            if (TextUtils.isEmpty(passwordInput.getText().toString())
                    || TextUtils.isEmpty(confirmPasswordInput.getText().toString())) {
                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_error_empty_password"));
                return;
            }
            if (!TextUtils.equals(passwordInput.getText().toString(), confirmPasswordInput.getText().toString())) {
                ToastUtil.showShort(getActivity(),
                        ResourceUtil.getStringId(getActivity(), "bdp_forget_password_conform_pwd"));
                return;
            }

            if (!Validator.checkPassword(passwordInput.getText().toString())) {
                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_error"));
                return;
            }

            loadStatusShow(ResourceUtil.getStringId(getActivity(), ""));
            // Sends phoneNumber with the new password; on result 0 the success dialog is shown,
            // and its handlers decide where the flow goes next.
            if (!SdkApi.startAccountLoginRequest(getActivity(), phoneNumber, passwordInput.getText().
                            toString(),
                    new ICallback<BaseEntry>() {

                        @Override
                        public void onCallback(int resultCode, String resultDesc, BaseEntry data) {

                            loadStatusHide();

                            if (resultCode == 0) {
                                showDialog(ResourceUtil.getLayoutId(getActivity(), "bdp_dialog_setpwd_succ"));
                            } else {
                                ToastUtil.showShort(getActivity(), resultDesc);
                            }
                        }
                    })) {

                ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(),
                        "bdp_paycenter_tips_request_fali"));

                loadStatusHide();
            }

        } else if (target == secrecyPhoneLayout) {
            // Pushes INPUT_CODE and shows the masked phone. A code is requested automatically only
            // while the get-code label is enabled, so coming back to this step while an earlier
            // countdown runs does not send another request.
            showStep(Step.INPUT_CODE);
            stepHistory.push(Step.INPUT_CODE);
            phoneNumberText.setText(PhoneUtils.maskPhoneNumber(phoneNumber));
            if (getVerCodeText.isEnabled()) {
                requestVerCode();
            }

        } else if (target == showPwdImage) {

            // Index 1 selects pwdOneVisible and index 2 selects pwdTwoVisible, so each field keeps
            // its own visibility state.
            togglePasswordVisible(1, passwordInput, showPwdImage);

        } else if (target == showConfirmPwdImage) {

            togglePasswordVisible(2, confirmPasswordInput, showConfirmPwdImage);

        }
    }

    /**
     * Starts the 60 s countdown and disables the label before the request returns, so the label
     * cannot be tapped twice. If the call returns false or the callback reports a non-zero result,
     * the countdown is cancelled and the label reset at once through updateCountdown(true, 0). An
     * empty phoneNumber stops with a toast before anything changes.
     */
    private void requestVerCode() {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_phone_null"));
            return;
        }

        loadStatusShow(ResourceUtil.getStringId(getActivity(), ""));
        getVerCodeText.setEnabled(false);
        countDownTimer.start();
        if (!SdkApi.showPlatformDialog(getActivity(), phoneNumber.toString(),
                PhoneVerifyRequest3.DEFAULT_TYPE,
                new ICallback<Void>() {

                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {

                        loadStatusHide();

                        if (resultCode != 0) {
                            ToastUtil.showShort(getActivity(), resultDesc);
                            countDownTimer.cancel();
                            updateCountdown(true, 0);
                        }
                    }
                })) {
            ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_paycenter_tips_request_fali"));
            loadStatusHide();
            countDownTimer.cancel();
            updateCountdown(true, 0);
        }
    }

    /**
     * Shows the layout for the given step and hides the other four. It does not touch stepHistory,
     * so each caller pushes the step itself after calling it. Every Step value has a case, so the
     * default branch runs only for a value added without one.
     */
    private void showStep(Step step) {

        switch (step) {
            case INPUT_ACCOUNT:
                setLayoutVisible(true, accountLayout);
                setLayoutVisible(false, codeLayout);
                setLayoutVisible(false, passwordLayout);
                setLayoutVisible(false, secrecyLayout);
                setLayoutVisible(false, helpLayout);
                break;
            case HELP:
                setLayoutVisible(false, accountLayout);
                setLayoutVisible(false, codeLayout);
                setLayoutVisible(false, passwordLayout);
                setLayoutVisible(false, secrecyLayout);
                setLayoutVisible(true, helpLayout);
                break;
            case SELECT_WAY:
                setLayoutVisible(false, accountLayout);
                setLayoutVisible(false, codeLayout);
                setLayoutVisible(false, passwordLayout);
                setLayoutVisible(true, secrecyLayout);
                setLayoutVisible(false, helpLayout);
                break;
            case INPUT_CODE:
                setLayoutVisible(false, accountLayout);
                setLayoutVisible(true, codeLayout);
                setLayoutVisible(false, passwordLayout);
                setLayoutVisible(false, secrecyLayout);
                setLayoutVisible(false, helpLayout);
                break;
            case NEW_PASSWD:
                setLayoutVisible(false, accountLayout);
                setLayoutVisible(false, codeLayout);
                setLayoutVisible(true, passwordLayout);
                setLayoutVisible(false, secrecyLayout);
                setLayoutVisible(false, helpLayout);
                break;
            default:
                finishActivityFromController();
                break;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden steps take no space; a null layout is ignored.
     */
    private void setLayoutVisible(boolean visible, RelativeLayout layout) {
        if (layout == null) {
            return;
        }

        if (visible) {
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新计时
     *
     * @param finish 是否结束
     */
    public void updateCountdown(boolean finish, long millisUntilFinished) {

        // With finish true, the label is enabled and unselected again and shows the get-code text.
        // Otherwise it stays disabled and selected and shows the whole seconds left by integer
        // division, followed by the bdp_vercode_getmsg_again text; for example, 59400 ms shows 59.
        if (finish) {
            getVerCodeText.setText(ResourceUtil.getStringId(getActivity(), "bdp_visitor_update_getMsgCode"));
            getVerCodeText.setEnabled(true);
            getVerCodeText.setSelected(false);
        } else {
            getVerCodeText.setEnabled(false);
            getVerCodeText.setSelected(true);
            getVerCodeText.setText(millisUntilFinished / 1000
                    + getActivity().getResources().getString(ResourceUtil.getStringId(getActivity(), "bdp_vercode_getmsg_again")));
        }
    }

    /**
     * 设置密码显示或隐藏
     *
     * @param passWordView
     * @param passWord
     */
    public void togglePasswordVisible(int page, EditText passWordView, ImageView passWord) {
        // Flips the flag for the chosen page and sets the matching input type. The
        // visible-password variation shows plain text and the password variation masks it, and the
        // icon changes along with it. Page values other than 1 and 2 do nothing.
        switch (page) {
            case 1:
                if (pwdOneVisible) {
                    pwdOneVisible = false;
                    passWordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passWord.setImageResource(ResourceUtil.getDrawableId(getActivity(),
                            "bdp_account_icon_pwd_hidden"));
                } else {
                    pwdOneVisible = true;
                    passWordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passWord.setImageResource(ResourceUtil.getDrawableId(getActivity(),
                            "bdp_account_icon_pwd_shown"));
                }
                break;
            case 2:
                if (pwdTwoVisible) {
                    pwdTwoVisible = false;
                    passWordView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passWord.setImageResource(ResourceUtil.getDrawableId(getActivity(),
                            "bdp_account_icon_pwd_hidden"));
                } else {
                    pwdTwoVisible = true;
                    passWordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passWord.setImageResource(ResourceUtil.getDrawableId(getActivity(),
                            "bdp_account_icon_pwd_shown"));
                }
                break;
        }
    }

    /**
     * Shows a dialog with the given layout, which must contain a view with id bd_ok; tapping
     * outside does not close it. OK dismisses the dialog and logs out, then opens login when
     * autoLogin is set or else leaves the same way goBack does. Either way it also finishes
     * ViewControllerManager.userCenter when that is set.
     */
    public void showDialog(int layoutId) {
        dialog = new Dialog(getActivity(), ResourceUtil.getStyleId(getActivity(), "bdp_dialog_style"));
        dialog.setContentView(layoutId);

        okButton = (Button) dialog.getWindow().findViewById(ResourceUtil.getId(getActivity(), "bd_ok"));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dialog is the field, so this check acts on whichever dialog showDialog created
                // last.
                if (dialog != null) {
                    dialog.dismiss();
                    SessionManager2.getInstance().logout(getActivity());
                    if (autoLogin) {
                        openLoginView();
                    } else {
                        if (fromLogin || fromKefu) {
                            if (!showPrevious(null)) {
                                finishActivityFromController();
                            }
                        } else {
                            finishActivityFromController();
                        }
                    }
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The back key logs out and finishes the activity without taking the autoLogin route;
        // returning false also leaves the key to the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    SessionManager2.getInstance().logout(getActivity());
                    finishActivityFromController();
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replaces this screen with a BaiduLoginController through showNextWithoutStackFromController
     * and passes no data.
     */
    private void openLoginView() {
        TagRecorder.onTag(getActivity(), PerformanceTag.create(2));
        showNextWithoutStackFromController(new BaiduLoginController(getViewControllerManager()), null);

    }

    /**
     * The five screens of the flow; showStep maps each one to a single sub-layout, and stepHistory
     * stores them in the order shown.
     */
    enum Step {
        INPUT_ACCOUNT, HELP, SELECT_WAY, INPUT_CODE, NEW_PASSWD
    }

}
