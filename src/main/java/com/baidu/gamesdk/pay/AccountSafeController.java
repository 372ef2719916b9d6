/*
 * Runs an account-security screen made of four panels in one inflated layout. showPage switches
 * between the panels, and a Stack of PageState records the path so the back button can retrace it.
 * onCreateView binds the views, onInitView wires the click handlers and pushes the first page, and
 * onResume reads the bound phone number that those handlers later depend on. A bound phone leads
 * to the verification-code login path and an unbound one to the new-password path; both run their
 * request through LoginTaskRunner and report back through the callback given to the constructor.
 * Two countdowns lock the code-request links after a code is sent, until their tick count reaches
 * 60.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.Stack;

public class AccountSafeController extends ViewController {

    /**
     * Names the panel being shown; these values are what pageHistory holds and what showPage
     * switches on.
     */
    public static enum PageState {
        encryptedPage, phoneVerCodePage, newPwdPage, customerPage
    }

    private Dialog dialog;
    private Button okButton;

    /**
     * Navigation stack of visited pages, whose top is the page on screen. onInitView pushes
     * encryptedPage as the bottom entry, and the back handler treats a stack of one entry as the
     * root.
     */
    private Stack<PageState> pageHistory = new Stack<PageState>();

    private View secrecyInfoView;
    private TextView secrecyPhoneText; //脱敏后的密保手机号
    private TextView qqHelpText; //客服QQ
    private TextView timeHelpText; //在线时间
    private RelativeLayout secrecyPhoneLayout; //密保手机入口
    private ImageView closeButton;
    private ImageView backButton;
    private EditText phoneInput; //验证码界面用户输入手机号
    private EditText verCodeInput; //用户输入验证码
    private View newPwdView; //通过手机修改密码界面
    private TextView verTipText; //安全验证提示
    private TextView phoneNumberText; //输入手机号后显示的手机号
    private Button submitVerCodeButton; //提交验证码
    private TextView getVerCodeText; //获取验证码
    /**
     * Set only in onResume; null or empty means no bound phone, which routes secrecyPhoneLayout
     * clicks to the new-password page.
     */
    private String phoneNum; //手机账户传入的已绑定手机号码

    private EditText newVerCodeInput; //新密码界面用户输入验证码
    private TextView getVerCodeSecNewText;//新密码界面新密码验证码倒计时
    private View phoneVerCodeView; //输入手机验证码界面
    private Button submitSafeButton; //提交手机号和验证码
    private View customerView; //客服确认请求效验
    private TextView findAccountText; //找回账号
    /**
     * Receives the final result of both submit paths, through innerCallback and resetCallback.
     */
    private ICallback<Object> callback = null;
    /**
     * Countdown drives getVerCodeText and SecNewCountdown drives getVerCodeSecNewText; both are
     * recreated in onCreateView with this controller as their context.
     */
    private Countdown countdown;
    private SecNewCountdown secNewCountdown;

    public AccountSafeController(ViewControllerManager manager,
                                 ICallback<Object> callback) {
        super(manager);
        this.callback = callback;
    }

    /**
     * Makes exactly the panel matching pageState visible and hides the other three, so callers
     * never have to clear a previous panel first. The back button is hidden only on encryptedPage,
     * the root of the history.
     */
    private void showPage(PageState pageState) {
        backButton.setVisibility(pageState == PageState.encryptedPage ? View.INVISIBLE : View.VISIBLE);
        switch (pageState) {
            case encryptedPage:
                secrecyInfoView.setVisibility(View.VISIBLE);
                customerView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                newPwdView.setVisibility(View.GONE);
                break;
            case phoneVerCodePage:
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.VISIBLE);
                newPwdView.setVisibility(View.GONE);
                customerView.setVisibility(View.GONE);
                break;
            case newPwdPage:
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                newPwdView.setVisibility(View.VISIBLE);
                customerView.setVisibility(View.GONE);
                break;
            case customerPage:
                secrecyInfoView.setVisibility(View.GONE);
                phoneVerCodeView.setVisibility(View.GONE);
                newPwdView.setVisibility(View.GONE);
                customerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public View onCreateView(Activity activity) {
        pageHistory.clear();
        View accountView = LayoutInflater.from(activity).inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_usercenter_account_safe"), null);
        // The countdowns are rebuilt with each view and hold this controller, so their callbacks
        // can reach the text views bound below.
        countdown = new Countdown(this);
        secNewCountdown = new SecNewCountdown(this);
        closeButton = (ImageView) accountView.findViewById(ResourceUtil.getId(getActivity(), "imgClose"));
        backButton = (ImageView) accountView.findViewById(ResourceUtil.getId(getActivity(), "imgBack"));
        backButton.setVisibility(View.INVISIBLE);
        secrecyPhoneText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "tv_secrecy_phone_tv"));
        qqHelpText = (TextView) accountView.findViewById((ResourceUtil.getId(getActivity(), "help_for_qq")));
        timeHelpText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "help_for_time"));
        secrecyPhoneLayout = (RelativeLayout) accountView.findViewById(ResourceUtil.getId(getActivity(), "user_secrecy_phone_relative"));
        secrecyInfoView = accountView.findViewById(ResourceUtil.getId(getActivity(), "common_secrecy_info"));
        phoneVerCodeView = accountView.findViewById(ResourceUtil.getId(getActivity(), "common_phone_ver_code"));
        customerView = accountView.findViewById(ResourceUtil.getId(getActivity(), "common_sure_help"));
        verTipText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_ver_tip"));
        phoneNumberText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "txt_phone_number"));
        findAccountText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "findAccount"));
        getVerCodeText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "getVerCodeTV"));
        getVerCodeSecNewText = (TextView) accountView.findViewById(ResourceUtil.getId(getActivity(), "getVerCodeTVSecNew"));
        submitVerCodeButton = (Button) accountView.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_ver_code_submit"));
        verCodeInput = (EditText) accountView.findViewById(ResourceUtil.getId(getActivity(), "verCode"));
        newVerCodeInput = (EditText) accountView.findViewById(ResourceUtil.getId(getActivity(), "verNewCode"));
        newPwdView = accountView.findViewById(ResourceUtil.getId(getActivity(), "common_phone_ver"));
        phoneInput = (EditText) accountView.findViewById(ResourceUtil.getId(getActivity(), "edtPhoneNumAccount"));
        submitSafeButton = (Button) accountView.findViewById(ResourceUtil.getId(getActivity(), "btn_phone_ver_safe_submit"));
        return accountView;
    }

    @Override
    public void onInitView(Activity activity, View rootView) {
        qqHelpText.setText(SdkSettings
                .getInstance().getServicePhone());
        timeHelpText.setText(SdkSettings
                .getInstance().getServiceHours());

        // Closing asks for confirmation first; only the right-hand button finishes the activity,
        // while the left one just dismisses the dialog.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final AccountSelectDialog.DialogBuilder builder = new AccountSelectDialog.DialogBuilder(getActivity());
                final AccountSelectDialog dialog = builder.build();
                builder.setContent("\u5173\u95ed\u540e\u5c06\u65e0\u6cd5\u767b\u5f55\u6e38\u620f\uff0c\u662f\u5426\u786e\u5b9a\u5173\u95ed\uff1f");
                builder.setLeftListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setLeftText("\u53d6\u6d88");
                builder.setRightListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivityFromController();
                        dialog.dismiss();
                    }
                }).setRightText("\u786e\u5b9a");
                dialog.show();
            }
        });
        backButton
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With only the root entry left, back finishes the activity; otherwise the
                        // current page is popped and the one beneath it is shown. An empty stack
                        // makes back do nothing. For example, after encryptedPage then
                        // phoneVerCodePage the size is 2, so back pops phoneVerCodePage and shows
                        // encryptedPage, whose back button is then hidden.
                        if (!pageHistory.isEmpty()) {
                            if (pageHistory.size() <= 1) {
                                finishActivityFromController();
                            } else {
                                pageHistory.pop();
                                showPage(pageHistory.peek());
                            }
                        }
                    }
                });


        secrecyPhoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bound phone the user goes to the page where a phone number and code
                // are typed in; with one, straight to the code page for that number.
                if (TextUtils.isEmpty(phoneNum)) {
                    // 未绑定手机
                    pageHistory.push(PageState.newPwdPage);
                    showPage(PageState.newPwdPage);
                } else {
                    // 已绑定手机
                    pageHistory.push(PageState.phoneVerCodePage);
                    showPage(PageState.phoneVerCodePage);
                }
            }
        });

        findAccountText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入客服找回账号页面
                pageHistory.push(PageState.customerPage);
                showPage(PageState.customerPage);
            }
        });

        //获取已绑定手机的验证码
        getVerCodeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The code is requested for the bound number read in onResume, not for anything
                // typed; with none bound, a hint is shown and nothing is sent.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showShort(getActivity(),
                            ResourceUtil.getString(getActivity(), "bdp_account_register_hint_account_phonenum"));
                    return;
                }

                loadStatusShow(ResourceUtil.getString(getContext(), "bdp_amazing_loading"));
                // The loading text is hidden on either outcome, and the countdown restarts only
                // when resultCode is 0; a failure shows the server's description instead.
                SdkApi.showPlatformDialog(getActivity(),
                        phoneNum, PhoneVerifyRequest3.OPERATE_TYPE_3,
                        new ICallback<Void>() {

                            @Override
                            public void onCallback(int resultCode,
                                                   String resultDesc, Void t) {
                                loadStatusHide();
                                if (resultCode == 0) {
                                    restartCountdown();
                                } else {
                                    // 发送失败
                                    ToastUtil.showShort(getActivity(),
                                            resultDesc);
                                }
                            }
                        });
            }
        });

        //提交已绑定手机的验证码
        submitVerCodeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code stops here with a toast; otherwise the bound phone number and this
                // code go to loginWithPhone.
                final String code = verCodeInput.getEditableText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(
                            getActivity(),
                            ResourceUtil.getString(getActivity(), "bdp_usercenter_vercode_no"));
                    return;
                }
                AccountSafeController.this.loginWithPhone(phoneNum, code);
            }
        });

        //获取新密码验证码
        getVerCodeSecNewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the number typed into phoneInput, read again from the field for the
                // request. Unlike the bound-phone link, no loading text is shown, and a resultCode
                // of 0 restarts secNewCountdown.
                String phoneInputText = phoneInput.getEditableText().toString();
                if (TextUtils.isEmpty(phoneInputText)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getString(getActivity(), "bdp_usercenter_phone_null"));
                    return;
                }
                SdkApi.showPlatformDialog(
                        getActivity(), phoneInput.getEditableText().toString(), "2",
                        new ICallback<Void>() {

                            @Override
                            public void onCallback(int resultCode,
                                                   String resultDesc, Void t) {
                                if (resultCode == 0) {
                                    restartNewCountdown();
                                } else {
                                    // 发送失败
                                    ToastUtil.showShort(getActivity(),
                                            resultDesc);
                                }
                            }
                        });
            }
        });

        //提交修改密码(如果未绑定过手机)
        submitSafeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both phone and code must be non-empty; each missing one gets its own toast and
                // stops the submit before submitNewPassword is reached.
                final String phoneInputendText = phoneInput.getEditableText().toString();
                final String newVercodeInputText = newVerCodeInput.getEditableText().toString();

                if (TextUtils.isEmpty(phoneInputendText)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getString(getActivity(), "bdp_usercenter_phone_null"));
                    return;
                }

                if (TextUtils.isEmpty(newVercodeInputText)) {
                    ToastUtil.showShort(getActivity(), ResourceUtil.getString(getActivity(), "bdp_usercenter_vercode_no"));
                    return;
                }
                submitNewPassword(phoneInputendText, newVercodeInputText);
            }
        });

        // Pushed after the handlers are wired, so this root entry sits beneath every page they
        // push.
        pageHistory.push(PageState.encryptedPage);
        showPage(PageState.encryptedPage);
    }

    /**
     * Shows the login loading text, then runs a PhoneVerifyRequest2 through LoginTaskRunner;
     * innerCallback hides that text again before passing the result on.
     */
    private void loginWithPhone(String phone, String verifyCode) {
        loadStatusShow(ResourceUtil.getString(getContext(), "bdp_dialog_loading_login"));
        
        final PhoneVerifyRequest2 request = PhoneVerifyRequest2.create(
                getActivity(), phone, verifyCode);
        TaskCallbackWrapper fakeCallback = new TaskCallbackWrapper<>(
                getActivity(), request,innerCallback);
        new LoginTaskRunner(getActivity(), fakeCallback).start();
    }

    /**
     * Sends the typed phone and code together with the current session access token; no loading
     * text is shown here, matching resetCallback, which forwards without hiding one.
     */
    private void submitNewPassword(String phone, String verifyCode) {
        final PhoneVerCodeRequest request = PhoneVerCodeRequest.create(getActivity(), phone, verifyCode, SessionManager2.getInstance().getAccessToken());
        TaskCallbackWrapper fakeCallback = new TaskCallbackWrapper<>(getActivity(), request, resetCallback);
        new LoginTaskRunner(getActivity(), fakeCallback).start();
    }

    /**
     * Passes the password-reset result unchanged to the constructor's callback.
     */
    private ICallback<BaseEntry> resetCallback = new ICallback<BaseEntry>() {

        @Override
        public void onCallback(int resultCode, String resultDesc, BaseEntry t) {
            callback.onCallback(resultCode, resultDesc, t);
        }
    };
    /**
     * Hides the loading text shown by loginWithPhone, then forwards the login result unchanged.
     */
    private ICallback<Object> innerCallback = new ICallback<Object>() {

        @Override
        public void onCallback(int resultCode, String resultDesc, Object t) {
            loadStatusHide();
            callback.onCallback(resultCode, resultDesc, t);
        }
    };

    /**
     * Builds a fresh Dialog on each call from the given layout resource and replaces the dialog
     * field. The layout must contain a view with id bd_ok, whose click dismisses the dialog;
     * touches outside do not cancel it.
     */
    public void showDialog(int resourseID) {
        dialog = new Dialog(getActivity(), ResourceUtil.getStyleId(getActivity(),
                "bdp_dialog_style"));
        dialog.setContentView(resourseID);
        okButton = (Button) dialog.getWindow().findViewById(
                ResourceUtil.getId(getActivity(), "bd_ok"));
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    ResourceUtil.getLayoutId(getActivity(), "bdp_dialog_setphone");
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Stopping a running countdown first means every successful code request starts the count over
     * from the beginning.
     */
    public void restartCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
        countdown.start();
    }

    public void stopCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }

    /**
     * Same restart rule as restartCountdown, applied to the new-password page's code link.
     */
    public void restartNewCountdown() {
        if (secNewCountdown.isRunning()) {
            secNewCountdown.stop();
        }
        secNewCountdown.start();
    }

    public void stopNewCountdown() {
        if (secNewCountdown.isRunning()) {
            secNewCountdown.stop();
        }
    }

    @Override
    public void onResume(boolean isRestore, Bundle data) {
        phoneNum = data.getString("phoneNum");
        if (!TextUtils.isEmpty(phoneNum)) {
            verTipText.setText(ResourceUtil.getString(getActivity(),
                    "bdp_common_phone_safe_code"));
            secrecyPhoneText.setText(maskPhone(phoneNum));
            phoneNumberText.setText(maskPhone(phoneNum));
        } else {
            secrecyPhoneText.setText("");
        }
        super.onResume(isRestore, data);
    }

    /**
     * Keeps the first three characters and everything from index seven on, and puts four asterisks
     * in place of indices three to six; inputs shorter than 11 give an empty string. For
     * "12345678901", substring(3) has length 8, so pre is the first 11 - 8 = 3 characters "123",
     * tail is "8901", and the result is "123****8901". A 12-character input still masks only four,
     * keeping five at the end.
     */
    private String maskPhone(String phoneNum) {
        String result = "";
        if (phoneNum.length() >= 11) {
            String pre = phoneNum.substring(0, phoneNum.length()
                    - phoneNum.substring(3).length());
            String tail = phoneNum.substring(7);
            result = pre + "****" + tail;
        }
        return result;
    }

    /**
     * Countdown for the new-password page's code link; it differs from Countdown only in the text
     * view it updates.
     */
    static class SecNewCountdown extends CountdownBase {

        public SecNewCountdown(AccountSafeController context) {
            super(context);
        }

        @Override
        protected void onFinish(Object context) {
            showFinished((AccountSafeController) context);
        }

        @Override
        protected void onTick(Object context, int second) {
            showTick((AccountSafeController) context, second);
        }

        @Override
        protected void onStart(Object context) {
            showStarted((AccountSafeController) context);
        }

        /**
         * Shows the getting-code text formatted with 60 and disables the link, so no further code
         * can be requested while counting.
         */
        protected void showStarted(final AccountSafeController context) {
            context.getVerCodeSecNewText.setText(context.getActivity()
                    .getString(ResourceUtil.getString(context.getActivity(),
                    "bdp_account_phonereg_verifycode_getting"), 60));
            context.getVerCodeSecNewText.setEnabled(false);
        }

        /**
         * Displays 60 minus the tick, so tick 15 shows 45. From tick 60 on, or once the activity
         * is finishing, the countdown is stopped instead of updating the view.
         */
        protected void showTick(final AccountSafeController context, int second) {
            if (second < 60 && !context.getActivity().isFinishing()) {
                context.getVerCodeSecNewText.setText(context.getActivity()
                        .getString(ResourceUtil.getString(context.getActivity(),
                        "bdp_account_phonereg_verifycode_getting"), 60 - second));
            } else {
                stop();
            }
        }

        /**
         * Restores the re-get text and enables the link again.
         */
        protected void showFinished(AccountSafeController context) {
            context.getVerCodeSecNewText.setText(ResourceUtil.getString(context.getActivity(), "bdp_account_phonereg_verifycode_reget"));
            context.getVerCodeSecNewText.setEnabled(true);
        }
    }

    /**
     * Same behaviour as SecNewCountdown, applied to getVerCodeText on the bound-phone code page.
     */
    static class Countdown extends CountdownBase {

        public Countdown(AccountSafeController context) {
            super(context);
        }

        @Override
        protected void onFinish(Object context) {
            showFinished((AccountSafeController) context);
        }

        @Override
        protected void onTick(Object context, int second) {
            showTick((AccountSafeController) context, second);
        }

        @Override
        protected void onStart(Object context) {
            showStarted((AccountSafeController) context);
        }

        protected void showStarted(final AccountSafeController context) {
            context.getVerCodeText.setText(context.getActivity()
                    .getString(ResourceUtil.getString(context.getActivity(),
                    "bdp_account_phonereg_verifycode_getting"), 60));
            context.getVerCodeText.setEnabled(false);
        }

        protected void showTick(final AccountSafeController context, int second) {
            if (second < 60 && !context.getActivity().isFinishing()) {
                context.getVerCodeText.setText(context.getActivity()
                        .getString(ResourceUtil.getString(context.getActivity(),
                        "bdp_account_phonereg_verifycode_getting"), 60 - second));
            } else {
                stop();
            }
        }

        protected void showFinished(AccountSafeController context) {
            context.getVerCodeText.setText(ResourceUtil.getString(context.getActivity(), "bdp_account_phonereg_verifycode_reget"));
            context.getVerCodeText.setEnabled(true);
        }
    }
}
