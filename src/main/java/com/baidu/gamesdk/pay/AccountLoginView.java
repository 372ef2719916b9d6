/*
 * Builds and wires the account login panel: it inflates one layout, looks up its widgets, and
 * attaches listeners that drive password login, one-tap login with a saved account, guest play,
 * SMS registration, captcha refresh and two third-party authorisations ("qq" and "wx"). Work flows
 * from the widgets through SdkApi tasks and back through ICallback results, which either finish
 * the activity via the controller or show a toast or dialog. The password field doubles as a
 * marker: when a saved account with a stored sign is chosen, the field holds a 12-character
 * placeholder and its tag holds the full digest of the account name, and doLogin only takes the
 * saved-credential path while that tag survives. Every entry point that signs a user in, except
 * the fast-register and find-password screens, first checks the agreement checkbox. While a
 * request runs, the controller's loading indicator is shown, and each result callback hides it
 * again.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.WebActivity;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.utils.StatEvent;
import com.baidu.sapi2.utils.StatService;

import java.util.List;

/**
 * Holds every widget of the login panel plus a little shared state (selected saved account,
 * password visibility, one-shot stat flag); it is not a View itself but exposes the inflated tree
 * through getView and listens to touches on the inputs and login button to send one operation
 * stat.
 */
public class AccountLoginView implements View.OnTouchListener {

    /**
     * Root of the inflated layout; every other widget field is looked up from it in initViews, so
     * they are all null until that has run.
     */
    private View rootView;
    /**
     * An off-screen EditText used only as a focus target: opening the history list moves focus
     * here, and losing focus collapses the list again.
     */
    private EditText focusView;
    private EditText accountInput;

    private ImageView accountDeleteButton;
    private ImageView accountArrow;

    private EditText passwordInput;
    private ImageView passwordDeleteButton;
    private TextView findPasswordText;
    private ImageView passwordShowButton;

    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeDeleteButton;
    private ImageView verifyCodeImage;
    private ImageView verifyCodeLoading;
    private ImageView changeVerifyCodeButton;

    private Button loginButton;
    private Button fastRegisterButton;

    private View oneKeyRegisterView;
    private Button guestTryButton;
    private TextView guestPlayText;

    private LinearLayout historyLayout;
    private AccountHistoryView accountAdapter;
    private TextView loginQuestionText;

    private View qqLoginView;
    private View wechatLoginView;
    private TextView agreementText;
    private TextView policyText;
    private CheckBox agreementCheckBox;

    /**
     * Starts false but is set to true by setRegisterMode during bindListeners, before any click
     * can be handled, so the one-key click always sees true.
     */
    private boolean registerMode = false;
    private LoginPanelListener panelListener;

    /**
     * Saved account last put into the fields, either the first entry of the stored list or the one
     * tapped in the history list; doLogin compares it with the typed account to decide between
     * token and password login.
     */
    private LoginParams selectedAccount;
    /**
     * Starts true and is cleared by sendStatOnce, so the operation stat is sent at most once per
     * instance no matter how many touches arrive.
     */
    private boolean statSent = true;
    /**
     * Tracks which input type the password field currently has, so the eye button knows which way
     * to toggle; it starts false to match the hidden-password type set in initViews.
     */
    private boolean passwordVisible = false;
    /**
     * Set to the digest of the account name whenever the placeholder password is filled in,
     * mirroring the value stored in the password field's tag.
     */
    private String accountHash = null;
    private ViewController controller;
    private boolean autoLogin;

    private int identityHash;

    /**
     * Builds the whole panel immediately, so getView normally returns the tree created here; the
     * controller supplies the context, activity and navigation for every later step.
     */
    public AccountLoginView(ViewController controller, boolean isAuto) {
        this.controller = controller;
        this.autoLogin = isAuto;
        this.identityHash = hashCode();
        initViews();
    }

    /**
     * Inflates the layout, finds each widget by its resource name through ResourceUtil, sets the
     * starting password and third-party button state, and finally calls bindListeners, which must
     * run after all lookups because its listeners dereference these fields.
     */
    private void initViews() {
        Context ctx = this.controller.getContext();
        // Inflating with a null parent gives a detached tree that the caller attaches later
        // through getView.
        this.rootView = LayoutInflater.from(ctx).inflate(ResourceUtil.getLayoutId(ctx, "bdp_controller_account_login_baidu"), null);
        this.focusView = (EditText) this.rootView.findViewById(ResourceUtil.getId(ctx, "edtFocus"));
        this.accountInput = (EditText) this.rootView.findViewById(ResourceUtil.getId(ctx, "edtAccount"));

        this.accountDeleteButton = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgAccountDel"));
        this.accountArrow = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgArrow"));

        this.passwordInput = (EditText) this.rootView.findViewById(ResourceUtil.getId(ctx, "edtPass"));
        // Starts in hidden-password mode; passwordVisible is false to match, and the eye icon is
        // set to the hidden drawable just below.
        this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Setting the default typeface after the password input type keeps the field's font
        // consistent with the other inputs.
        this.passwordInput.setTypeface(Typeface.DEFAULT);

        this.passwordDeleteButton = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgPassDel"));
        this.findPasswordText = (TextView) this.rootView.findViewById(ResourceUtil.getId(ctx, "txtFindPass"));
        this.passwordShowButton = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgPasswordShow"));
        this.passwordShowButton.setImageResource(ResourceUtil.getDrawableId(this.controller.getActivity(), "bdp_account_icon_pwd_hidden"));

        this.verifyCodeLayout = (LinearLayout) this.rootView.findViewById(ResourceUtil.getId(ctx, "linVerifycode"));
        this.verifyCodeInput = (EditText) this.rootView.findViewById(ResourceUtil.getId(ctx, "edtVerifycode"));
        this.verifyCodeDeleteButton = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgVerifycodeDel"));
        this.verifyCodeImage = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgVerifycode"));
        this.verifyCodeLoading = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgVerifycodeLoading"));
        this.changeVerifyCodeButton = (ImageView) this.rootView.findViewById(ResourceUtil.getId(ctx, "imgChangeVerifycode"));

        this.loginButton = (Button) this.rootView.findViewById(ResourceUtil.getId(ctx, "btnLogin"));

        this.oneKeyRegisterView = this.rootView.findViewById(ResourceUtil.getId(ctx, "btnOneKeyRegister"));
        this.guestTryButton = (Button) this.rootView.findViewById(ResourceUtil.getId(ctx, "guestTryToPlay"));
        this.fastRegisterButton = (Button) this.rootView.findViewById(ResourceUtil.getId(ctx, "fastRegister"));
        this.guestPlayText = (TextView) this.rootView.findViewById(ResourceUtil.getId(ctx, "txtGuestPlay"));

        this.historyLayout = (LinearLayout) this.rootView.findViewById(ResourceUtil.getId(ctx, "linHistory"));
        this.loginQuestionText = (TextView) this.rootView.findViewById(ResourceUtil.getId(ctx, "txtLoginQuestion"));


        this.qqLoginView = this.rootView.findViewById(ResourceUtil.getId(ctx, "img_third_qq"));
        this.wechatLoginView = this.rootView.findViewById(ResourceUtil.getId(ctx, "img_third_wechat"));

        // The "wx" button is shown only when SdkConfig.overrideUrl holds text; with a null or
        // empty value it is removed from layout.
        if (TextUtils.isEmpty(SdkConfig.overrideUrl)) {
            this.wechatLoginView.setVisibility(View.GONE);
        } else {
            this.wechatLoginView.setVisibility(View.VISIBLE);
        }
        // Likewise the "qq" button appears only when SdkConfig.overrideToken is non-empty.
        if (TextUtils.isEmpty(SdkConfig.overrideToken)) {
            this.qqLoginView.setVisibility(View.GONE);
        } else {
            this.qqLoginView.setVisibility(View.VISIBLE);
        }

        this.agreementText = (TextView) this.rootView.findViewById(ResourceUtil.getId(ctx, "txtAgreement"));
        this.policyText = (TextView) this.rootView.findViewById(ResourceUtil.getId(ctx, "txtPolicy"));
        this.agreementCheckBox = (CheckBox) this.rootView.findViewById(ResourceUtil.getId(ctx, "cb_agreement"));

        bindListeners();
    }


    /**
     * Attaches all listeners in one pass: text watchers and focus listeners keep each clear button
     * in step with its field, the click handlers start the various login flows, the SIM state
     * decides which quick-play buttons show, and the saved-account list is requested
     * asynchronously to prefill the fields.
     */
    private void bindListeners() {
        this.accountInput.setOnTouchListener(this);
        this.accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the account field both has focus and
                // holds text; typing into an unfocused field (for example a programmatic setText)
                // hides it.
                if (AccountLoginView.this.accountInput.isFocused() && s.length() > 0) {
                    AccountLoginView.this.accountDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    AccountLoginView.this.accountDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Mirrors the text watcher on focus changes so the clear button appears as soon as a
        // non-empty field gains focus and hides when it loses it.
        this.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && AccountLoginView.this.accountInput.getText().length() > 0) {
                    AccountLoginView.this.accountDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    AccountLoginView.this.accountDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.accountDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the account also clears the password, since a placeholder password left
                // behind would belong to the removed account.
                AccountLoginView.this.accountInput.setText("");
                //密码也需要置空
                AccountLoginView.this.passwordInput.setText("");
            }
        });
        // When the hidden focus target loses focus, for instance when the user taps another input,
        // the history list collapses and the arrow returns to its unfold icon.
        this.focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Context ctx = AccountLoginView.this.controller.getContext();
                    AccountLoginView.this.accountArrow.setImageResource(ResourceUtil.getDrawableId(ctx, "bdp_account_icon_unfold_selector"));
                    AccountLoginView.this.historyLayout.setVisibility(View.GONE);
                }
            }
        });
        // Toggles the history list: a visible list is hidden with the unfold icon, otherwise it is
        // shown with the fold icon.
        this.accountArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = AccountLoginView.this.controller.getContext();
                if (AccountLoginView.this.historyLayout.getVisibility() == View.VISIBLE) {
                    AccountLoginView.this.accountArrow.setImageResource(ResourceUtil.getDrawableId(ctx, "bdp_account_icon_unfold_selector"));
                    AccountLoginView.this.historyLayout.setVisibility(View.GONE);
                } else {
                    AccountLoginView.this.accountArrow.setImageResource(ResourceUtil.getDrawableId(ctx, "bdp_account_icon_fold_selector"));
                    AccountLoginView.this.historyLayout.setVisibility(View.VISIBLE);
                    // Moving focus to the hidden target is what lets the focus listener above
                    // close the list again once the user taps elsewhere.
                    AccountLoginView.this.focusView.requestFocus();
                }
            }
        });
        this.passwordInput.setOnTouchListener(this);
        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same visibility rule as the account field: the clear button shows only for a
                // focused, non-empty password field.
                if (AccountLoginView.this.passwordInput.isFocused() && s.length() > 0) {
                    AccountLoginView.this.passwordDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    AccountLoginView.this.passwordDeleteButton.setVisibility(View.INVISIBLE);
                }
                // Any change to the password text drops the tag, so a typed or edited password no
                // longer matches the saved-account digest and doLogin falls back to password
                // login; this also runs on programmatic setText, which is why callers set the tag
                // after the text.
                AccountLoginView.this.passwordInput.setTag(null);
            }
        });
        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && AccountLoginView.this.passwordInput.getText().length() > 0) {
                    AccountLoginView.this.passwordDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    AccountLoginView.this.passwordDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Any editor action just hides the soft keyboard; returning true consumes the action, so
        // the IME's default behaviour does not run and no login is started from the keyboard.
        this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AccountLoginView.this.controller.getViewControllerManager().hideSoftInput();

                return true;
            }
        });

        this.passwordDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also fires the text watcher, which drops the saved-account
                // tag.
                AccountLoginView.this.passwordInput.setText("");
            }
        });
        // Opens the forgot-password screen with "login" set to true; the same bundle key is used
        // by the find-password button of the code-21 dialogs.
        this.findPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(10));
                Bundle bundle = new Bundle();
                bundle.putBoolean("login", true);
                AccountLoginView.this.controller.showNextFromController(new ForgetPasswordController(AccountLoginView.this.controller.manager), bundle);
            }
        });


        this.passwordShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read before the input type changes and put back afterwards so the
                // toggle cannot lose the placeholder marker that doLogin checks, even if the
                // change passes through the text watcher.
                Object savedTag = AccountLoginView.this.passwordInput.getTag();
                if (AccountLoginView.this.passwordVisible) {
                    AccountLoginView.this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    AccountLoginView.this.passwordVisible = false;
                    AccountLoginView.this.passwordShowButton.setImageResource(ResourceUtil.getDrawableId(AccountLoginView.this.controller.getActivity(), "bdp_account_icon_pwd_hidden"));
                } else {

                    // The visible-password variation shows the characters; the flag and icon are
                    // flipped together so the next click reverses exactly this state.
                    AccountLoginView.this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    AccountLoginView.this.passwordVisible = true;
                    AccountLoginView.this.passwordShowButton.setImageResource(ResourceUtil.getDrawableId(AccountLoginView.this.controller.getActivity(), "bdp_account_icon_pwd_shown"));
                }
                // The typeface is set again after each input type change, applying SANS_SERIF in
                // both directions.
                AccountLoginView.this.passwordInput.setTypeface(Typeface.SANS_SERIF);
                AccountLoginView.this.passwordInput.setTag(savedTag);
            }
        });

        this.verifyCodeInput.setOnTouchListener(this);
        this.verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AccountLoginView.this.verifyCodeInput.isFocused() && s.length() > 0) {
                    AccountLoginView.this.verifyCodeDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    AccountLoginView.this.verifyCodeDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && AccountLoginView.this.verifyCodeInput.getText().length() > 0) {
                    AccountLoginView.this.verifyCodeDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    AccountLoginView.this.verifyCodeDeleteButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        this.verifyCodeDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginView.this.verifyCodeInput.setText("");
            }
        });
        // The refresh icon and the captcha image itself both request a new captcha through
        // refreshCaptcha.
        this.changeVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginView.this.refreshCaptcha();
            }
        });
        this.verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginView.this.refreshCaptcha();
            }
        });
        // The login button shares the class touch listener, so touching it can also trigger the
        // one-time operation stat.
        this.loginButton.setOnTouchListener(this);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = AccountLoginView.this.controller.getContext();


                // Login is refused until the agreement box is ticked; the same check guards guest
                // play, one-key registration and both third-party buttons.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.showShort(ctx, ResourceUtil.getStringId(ctx, "bdp_account_agreement_hint"));
                    return;
                }

                // Records performance tag 3 before the login starts; doLogin itself records the
                // startup tag.
                TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(3));
                AccountLoginView.this.doLogin();
            }
        });

        this.fastRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(9));
                AccountLoginView.this.controller.showNextFromController(new PhoneRegisterController(AccountLoginView.this.controller), null);
            }
        });


        // One listener serves both the guest button and the guest text, since at most one of them
        // is visible at a time.
        View.OnClickListener clickButton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!agreementCheckBox.isChecked()) {
                    Context ctx = AccountLoginView.this.controller.getContext();
                    ToastUtil.showShort(ctx, ResourceUtil.getStringId(ctx, "bdp_account_agreement_hint"));
                    return;
                }
                TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(8));
                // Startup tags 103 and 104 bracket the guest request: 103 is recorded before it is
                // sent and 104 when its callback runs, whatever the result.
                TagRecorder.onTag(AccountLoginView.this.controller.getContext(), StartupPerformanceTag.create(103).setState(true));
                AccountLoginView.this.controller.loadStatusShow(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_dialog_loading_login"));
                // The app id is turned into a string by concatenating it with "", whatever numeric
                // type getAppId returns.
                SdkApi.startQuickTask(AccountLoginView.this.controller.getContext(), SdkCore.getInstance().getAppId() + "", new ICallback<Object>() {
                    @Override
                    public void onCallback(int code, String message, Object obj) {
                        TagRecorder.onTag(AccountLoginView.this.controller.getContext(), StartupPerformanceTag.create(104).setState(true));
                        AccountLoginView.this.controller.loadStatusHide();
                        Context ctx = AccountLoginView.this.controller.getContext();
                        // Code 0 means the quick task produced a UserInfo: the "loginend" event is
                        // sent, the session is stored through LoginHelper and the activity is
                        // finished with result 0; any other code only records tag 64 and shows the
                        // returned message.
                        if (code == 0) {
                            GameCallRequest sLoginEvent = GameCallRequest.create(ctx, "loginend");
                            HttpExecutor.getInstance().submit(sLoginEvent, null);
                            UserInfo userInfo = (UserInfo) obj;
                            LoginHelper.onLoginSuccess(ctx, userInfo, false);
                            userInfo.getGuestFlag().equals("1");
                            AccountLoginView.this.controller.setFinishActivityCallbackResult(
                                    0,
                                    ctx.getString(ResourceUtil.getStringId(ctx, "bdp_passport_login")), null);

                        } else {
                            TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(64));
                            ToastUtil.showShort(AccountLoginView.this.controller.getContext(), message);
                        }
                    }
                });
            }
        };
        guestTryButton.setOnClickListener(clickButton);
        guestPlayText.setOnClickListener(clickButton);

        // Decides which quick-play entries appear: without a ready SIM the one-key view is hidden
        // and the guest button shows only when phone binding is enabled; with a ready SIM the
        // one-key view shows and the guest text shows instead of the button when binding is
        // enabled. When binding is disabled, neither guest entry appears in either case.
        if (!SimUtil.isSimReady(controller.getContext())) {
            oneKeyRegisterView.setVisibility(View.GONE);

            if (SdkSettings.getInstance().isBindPhoneEnabled()) {
                guestTryButton.setVisibility(View.VISIBLE);
                guestPlayText.setVisibility(View.GONE);
            } else {
                guestTryButton.setVisibility(View.GONE);
                guestPlayText.setVisibility(View.GONE);
            }
        } else {
            oneKeyRegisterView.setVisibility(View.VISIBLE);

            if (SdkSettings.getInstance().isBindPhoneEnabled()) {
                guestTryButton.setVisibility(View.GONE);
                guestPlayText.setVisibility(View.VISIBLE);
            } else {
                guestTryButton.setVisibility(View.GONE);
                guestPlayText.setVisibility(View.GONE);
            }

        }

        // One-key registration needs SMS, so the handler checks the agreement box, records tag 7
        // and then checks the SIM again at click time.
        oneKeyRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!agreementCheckBox.isChecked()) {
                    Context ctx = AccountLoginView.this.controller.getContext();
                    ToastUtil.showShort(ctx, ResourceUtil.getStringId(ctx, "bdp_account_agreement_hint"));
                    return;
                }

                TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(7));

                // The SIM state is read again here because it may have changed since the
                // visibility was chosen while binding the listeners.
                boolean isSimReady = SimUtil.isSimReady(AccountLoginView.this.controller.getContext());
                if (!isSimReady) {
                    // Picks the failure toast by registerMode; since that flag is already true
                    // when clicks can arrive, the register message is the one shown.
                    if (AccountLoginView.this.registerMode) {
                        ToastUtil.showShort(AccountLoginView.this.controller.getContext(),
                                ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_error_fail_send_sms_register"));
                    } else {
                        ToastUtil.showShort(AccountLoginView.this.controller.getContext(),
                                ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_error_fail_send_sms_fast_play"));
                    }
                    return;
                }

                AccountLoginView.this.openRegisterFlow();
            }
        });
        // The policy link opens SdkConfig.overrideName in a WebActivity, and the click does
        // nothing when that value is null or empty.
        policyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SdkConfig.overrideName)) {
                    return;
                }
                WebActivity.startWithBar(AccountLoginView.this.controller.getContext(), null, SdkConfig.overrideName, false);
            }
        });
        // The agreement link works the same way with SdkConfig.overrideSecret as its address.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SdkConfig.overrideSecret)) {
                    return;
                }
                WebActivity.startWithBar(AccountLoginView.this.controller.getContext(), null, SdkConfig.overrideSecret, false);
            }
        });
        // Must run during binding so registerMode is already true when the one-key click handler
        // reads it.
        AccountLoginView.this.setRegisterMode();

        // Loads saved accounts asynchronously; nothing happens unless the result code is 0 and the
        // list is non-empty, in which case the arrow is shown and the history view is built.
        SdkApi.asyncListAccounts(AccountLoginView.this.controller.getContext(), 0, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object accountList0) {
                handleAccountList(resultCode, resultDesc, (List<LoginParams>) accountList0);
            }

            private void handleAccountList(int resultCode, String resultDesc, List<LoginParams> accountList) {
                if (resultCode == 0 && accountList != null && accountList.size() > 0) {
                    // The fields are prefilled only when both are still empty, so anything the
                    // user typed before the list arrived is kept; the first list entry becomes the
                    // selected account.
                    if (TextUtils.isEmpty(AccountLoginView.this.accountInput.getText()) && TextUtils.isEmpty(AccountLoginView.this.passwordInput.getText())) {
                        AccountLoginView.this.selectedAccount = accountList.get(0);
                        AccountLoginView.this.accountInput.setText(AccountLoginView.this.selectedAccount.getAccountName());
                        // A placeholder password is used only when the saved account has a login
                        // token with a non-empty sign; otherwise the password field is emptied and
                        // the user must type one.
                        if (AccountLoginView.this.selectedAccount.getLoginToken() != null && !TextUtils.isEmpty(AccountLoginView.this.selectedAccount.getLoginToken().getSign())) {
                            String hKey = Md5Util.md5DigestHex(AccountLoginView.this.selectedAccount.getAccountName().getBytes());
                            AccountLoginView.this.accountHash = hKey;
                            String theText = hKey.substring(0, 12);
                            // Order matters: setText fires the password watcher, which clears the
                            // tag, so the tag is set on the next line, after the text; swapping
                            // them would leave the tag null and force password login.
                            AccountLoginView.this.passwordInput.setText(theText);
                            // The tag holds the full digest while the field shows only its first
                            // 12 characters, for example a digest string "0123456789abcdef..."
                            // would display "0123456789ab"; doLogin recomputes the digest from the
                            // typed account and compares it with this tag.
                            AccountLoginView.this.passwordInput.setTag(hKey);
                        } else {
                            AccountLoginView.this.passwordInput.setText("");
                        }
                    }

                    // The history view is built from the same list used for prefilling and
                    // rendered into historyLayout.
                    AccountLoginView.this.accountAdapter = new AccountHistoryView(AccountLoginView.this.controller.getActivity(), accountList);
                    // When the last history entry is removed, the list and arrow are hidden and
                    // both fields are cleared so no stale credentials remain.
                    AccountLoginView.this.accountAdapter.attach(AccountLoginView.this.historyLayout, new AccountHistoryView.EmptyListener() {
                        @Override
                        public void onEmpty() {
                            AccountLoginView.this.historyLayout.setVisibility(View.GONE);
                            AccountLoginView.this.accountArrow.setVisibility(View.GONE);
                            AccountLoginView.this.accountInput.setText("");
                            AccountLoginView.this.passwordInput.setText("");
                        }
                    });
                    // Choosing an entry repeats the prefill logic for that account, with the same
                    // setText-then-setTag order, and then collapses the list and restores the
                    // unfold icon.
                    AccountLoginView.this.accountAdapter.setItemClickListener(new AccountHistoryView.ItemClickListener() {
                        @Override
                        public void onItemClick(LoginParams params) {
                            AccountLoginView.this.selectedAccount = params;
                            AccountLoginView.this.accountInput.setText(params.getAccountName());
                            if (AccountLoginView.this.selectedAccount.getLoginToken() != null && !TextUtils.isEmpty(AccountLoginView.this.selectedAccount.getLoginToken().getSign())) {
                                String hKey = Md5Util.md5DigestHex(params.getAccountName().getBytes());
                                AccountLoginView.this.accountHash = hKey;
                                String theText = hKey.substring(0, 12);
                                AccountLoginView.this.passwordInput.setText(theText);
                                AccountLoginView.this.passwordInput.setTag(hKey);
                            } else {
                                AccountLoginView.this.passwordInput.setText("");
                            }
                            AccountLoginView.this.historyLayout.setVisibility(View.GONE);
                            AccountLoginView.this.accountArrow.setImageResource(ResourceUtil.getDrawableId(AccountLoginView.this.controller.getContext(), "bdp_account_icon_unfold_selector"));
                            // Despite its name, setAccountListVisible(false) hides the captcha
                            // row, verifyCodeLayout.
                            AccountLoginView.this.setAccountListVisible(false);
                        }
                    });
                    AccountLoginView.this.accountAdapter.setDeleteListener(new AccountHistoryView.DeleteListener() {
                        @Override
                        public void onDelete(LoginParams params) {
                            String curInput = AccountLoginView.this.accountInput.getText().toString();
                            // Only when the deleted account is the one currently typed are the
                            // fields cleared; deleting another entry leaves the inputs alone.
                            if (params.getAccountName().equals(curInput)) {
                                AccountLoginView.this.accountInput.setText("");
                                AccountLoginView.this.passwordInput.setText("");

                            }
                        }
                    });
                    // The arrow becomes visible only once a non-empty account list has arrived.
                    AccountLoginView.this.accountArrow.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the login help page through SessionManager and records tag 12.
        this.loginQuestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.getInstance().openLoginQuest(AccountLoginView.this.controller.getActivity());
                TagRecorder.onTag(AccountLoginView.this.controller.getContext(), PerformanceTag.create(12));
            }
        });
        // The "qq" flow: after the agreement check, shows the loading indicator, authorises with
        // provider "qq", then exchanges the auth code and request key through startBindTask.
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!agreementCheckBox.isChecked()) {
                    Context ctx = AccountLoginView.this.controller.getContext();
                    ToastUtil.showShort(ctx, ResourceUtil.getStringId(ctx, "bdp_account_agreement_hint"));
                    return;
                }

                AccountLoginView.this.controller.loadStatusShow(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_dialog_loading_login"));
                PayHelper2.authorizeQQ(AccountLoginView.this.controller.getActivity(), "qq", new AuthCallback() {
                    @Override
                    public void onAuthResult(int resultCode, String resultDesc, String authCode, String requestKey) {
                        Logger.debug("login", "resultCode===" + resultCode);
                        Logger.debug("login", "resultCode===" + resultDesc);
                        // The auth code is logged only as "***" or an empty string, so its value
                        // never reaches the log.
                        Logger.debug("login", "resultCode===" + (TextUtils.isEmpty(authCode) ? "" : "***"));
                        // Only code 0 continues to the bind task, whose callback hides the loading
                        // indicator; codes 1 to 3 just hide it.
                        switch (resultCode) {
                            case 0:
                                SdkApi.startBindTask(AccountLoginView.this.controller.getActivity(), authCode, requestKey, new ICallback<Object>() {
                                    @Override
                                    public void onCallback(int resultCode, String resultDesc, Object obj) {
                                        AccountLoginView.this.controller.loadStatusHide();
                                        if (resultCode == 0) {
                                            UserInfo userInfo = (UserInfo) obj;
                                            AccountLoginView.this.onLoginSuccess(userInfo);
                                            // On success the session is finished through
                                            // onLoginSuccess, and when the bind status is "1" the
                                            // returned description is also shown as a toast.
                                            if (userInfo.getBindStatus().equals("1")) {
                                                String conStr = resultDesc;

                                                ToastUtil.showShort(AccountLoginView.this.controller.getContext(), conStr);
                                            }
                                        } else if (resultCode == 20) {
                                            ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                                        } else {
                                            ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                                        }
                                    }
                                });
                                break;
                            case 1:
                                AccountLoginView.this.controller.loadStatusHide();
                                break;
                            case 2:
                                AccountLoginView.this.controller.loadStatusHide();
                                break;
                            case 3:
                                AccountLoginView.this.controller.loadStatusHide();
                                break;

                        }
                    }
                });
            }
        });
        // The "wx" flow mirrors the "qq" one, but it calls PayHelper2.authorize and passes only
        // the auth code to startSmsTask.
        wechatLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!agreementCheckBox.isChecked()) {
                    Context ctx = AccountLoginView.this.controller.getContext();
                    ToastUtil.showShort(ctx, ResourceUtil.getStringId(ctx, "bdp_account_agreement_hint"));
                    return;
                }

                AccountLoginView.this.controller.loadStatusShow(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_dialog_loading_login"));

                PayHelper2.authorize(AccountLoginView.this.controller.getActivity(), "wx", new AuthCallback() {
                    @Override
                    public void onAuthResult(int resultCode, String resultDesc, String authCode, String requestKey) {
                        Logger.debug("result", "resultCode===" + resultCode);
                        Logger.debug("result", "resultDes===" + resultDesc);
                        // As in the "qq" flow, the auth code is masked in the log.
                        Logger.debug("result", "authCode===" + (TextUtils.isEmpty(authCode) ? "" : "***"));
                        switch (resultCode) {
                            case 0:
                                SdkApi.startSmsTask(AccountLoginView.this.controller.getActivity(), authCode, new ICallback<Object>() {
                                    @Override
                                    public void onCallback(int resultCode, String resultDesc, Object obj) {
                                        Logger.debug("result", "resultCode===" + resultDesc);
                                        Logger.debug("result", "resultDesc===" + resultDesc);
                                        AccountLoginView.this.controller.loadStatusHide();
                                        if (resultCode == 0) {
                                            UserInfo userInfo = (UserInfo) obj;
                                            AccountLoginView.this.onLoginSuccess(userInfo);
                                            // Same success handling as the "qq" path: finish the
                                            // login, and toast the description when the bind
                                            // status is "1".
                                            if (userInfo.getBindStatus().equals("1")) {
                                                String conStr = resultDesc;

                                                ToastUtil.showShort(AccountLoginView.this.controller.getContext(), conStr);
                                            }
                                        } else if (resultCode == 20) {
                                            ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                                        } else {
                                            ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                                        }
                                    }
                                });
                                break;
                            case 1:
                                AccountLoginView.this.controller.loadStatusHide();
                                break;
                            case 2:
                                AccountLoginView.this.controller.loadStatusHide();
                                break;
                            case 3:
                                AccountLoginView.this.controller.loadStatusHide();
                                break;

                        }
                    }
                });


            }
        });


    }

    /**
     * Chooses between two logins: if the typed account matches the selected saved account and the
     * password tag still equals that account's digest, the saved login token is sent with
     * startCallbackTask; in every other case loginWithPassword handles the typed password.
     */
    private void doLogin() {
        // Startup tag 99 marks the start of a login attempt; tag 100 records its outcome in either
        // branch.
        TagRecorder.onTag(this.controller.getContext(), StartupPerformanceTag.create(99).setState(true));

        // The account is normalised before both the name comparison and the digest, so it has to
        // match the saved name in its normalised form.
        final String account = StringUtil.normalize(this.accountInput.getEditableText().toString());
        String accountKey = Md5Util.md5DigestHex(account.getBytes());
        LoginParams params = this.selectedAccount;
        // A saved account whose password field still holds the placeholder logs in with its stored credential
        if (params != null && account.equals(params.getAccountName()) && accountKey.equals(this.passwordInput.getTag())) {
            ViewController viewController = this.controller;
            viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(), "bdp_dialog_loading_login"));
            // The stored login token is sent instead of a password; the placeholder text itself is
            // never submitted.
            SdkApi.startCallbackTask(this.controller.getContext(), account, this.selectedAccount.getLoginToken(), new ICallback<Object>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, Object obj) {
                    TagRecorder.onTag(AccountLoginView.this.controller.getContext(), StartupPerformanceTag.create(100).setState(resultCode == 0));
                    AccountLoginView.this.controller.loadStatusHide();
                    // Code 0 finishes the login inline with the same steps as onLoginSuccess: the
                    // "loginend" event, LoginHelper, then activity result 0.
                    if (resultCode == 0) {
                        Context ctx = AccountLoginView.this.controller.getContext();
                        GameCallRequest sLoginEvent = GameCallRequest.create(ctx, "loginend");
                        HttpExecutor.getInstance().submit(sLoginEvent, null);
                        UserInfo userInfo = (UserInfo) obj;
                        LoginHelper.onLoginSuccess(ctx, userInfo, false);
                        userInfo.getGuestFlag().equals("1");
                        AccountLoginView.this.controller.setFinishActivityCallbackResult(0,
                                ctx.getString(ResourceUtil.getStringId(ctx, "bdp_passport_login")), null);
                    } else if (resultCode == 21) {
                        // Code 21 shows a two-button dialog whose content is the server message;
                        // both buttons open the forgot-password screen, differing only in the
                        // bundle key.
                        TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(6));
                        AccountSelectDialog.DialogBuilder builder = new AccountSelectDialog.DialogBuilder(AccountLoginView.this.controller.getActivity());
                        final AccountSelectDialog dialog = builder.build();
                        builder.setTitle(AccountLoginView.this.controller.getContext()
                                .getString(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_account_login_safe_tips")));
                        builder.setContent(resultDesc);
                        // The right button passes "kefu" as true, while the left one passes
                        // "login" as true, matching the find-password link.
                        builder.setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("kefu", true);
                                AccountLoginView.this.controller.showNextFromController(new ForgetPasswordController(AccountLoginView.this.controller.manager), bundle);
                                dialog.dismiss();
                            }
                        }).setRightText(AccountLoginView.this.controller.getContext()
                                .getString(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_account_login_find_account")));
                        builder.setLeftListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("login", true);
                                AccountLoginView.this.controller.showNextFromController(new ForgetPasswordController(AccountLoginView.this.controller.manager), bundle);
                                dialog.dismiss();
                            }
                        }).setLeftText(AccountLoginView.this.controller.getContext()
                                .getString(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_account_login_find_pass")));
                        dialog.show();
                    } else if (resultCode == 20) {
                        ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                    } else if (resultCode == 2) {
                        // Code 2 empties the password field, which also drops the tag, and blanks
                        // the saved sign, so picking this account again no longer fills the
                        // placeholder and a real password is required.
                        AccountLoginView.this.passwordInput.setText("");
                        AccountLoginView.this.selectedAccount.getLoginToken().setSign("");
                        ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                    } else {
                        ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                    }
                }
            });
        } else {
            // Reached when nothing is selected, the account text differs from the saved name, or
            // the password was edited, which cleared the tag.
            loginWithPassword();
        }
    }


    /**
     * Always sets registerMode to true; nothing in this class sets it back to false.
     */
    private void setRegisterMode() {
        registerMode = true;

    }


    /**
     * Logs in with the typed account and the digest of the typed password; the plain password is
     * used only to compute that digest and for the empty check.
     */
    private void loginWithPassword() {
        final String account = StringUtil.normalize(this.accountInput.getEditableText().toString());
        String password = this.passwordInput.getEditableText().toString();
        // The digest is computed before validation, so it also exists for an empty password, but
        // it is only sent after the check below passes.
        String passwordHash = Md5Util.md5DigestHex(password.getBytes());
        // When the validator returns true, at least one of account or password is empty and the
        // method stops before showing the loading indicator or sending a request; the two resource
        // ids are paired with the fields in the same order.
        if (Validator.requireAllNotEmptyRes(this.controller.getContext(), new String[]{account, password},
                new int[]{ResourceUtil.getStringId(this.controller.getContext(), "bdp_account_login_hint_account_baidu"),
                        ResourceUtil.getStringId(this.controller.getContext(), "bdp_account_login_hint_pass")})) {
            return;
        }
        ViewController viewController = this.controller;
        viewController.loadStatusShow(ResourceUtil.getStringId(viewController.getContext(), "bdp_dialog_loading_login"));
        // Result codes are handled as in doLogin (0, 21, 20), plus code 27, which starts phone
        // verification; any other code shows the message and records tags 4 and 5.
        SdkApi.startRegisterTask(this.controller.getContext(), account, passwordHash, new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object obj) {
                TagRecorder.onTag(AccountLoginView.this.controller.getContext(), StartupPerformanceTag.create(100).setState(resultCode == 0));
                AccountLoginView.this.controller.loadStatusHide();
                if (resultCode == 0) {
                    UserInfo userInfo = (UserInfo) obj;
                    AccountLoginView.this.onLoginSuccess(userInfo);
                    if (userInfo.getBindStatus().equals("1")) {
                        ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                    }
                } else if (resultCode == 21) {
                    TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(6));
                    AccountSelectDialog.DialogBuilder builder = new AccountSelectDialog.DialogBuilder(AccountLoginView.this.controller.getActivity());
                    final AccountSelectDialog dialog = builder.build();
                    builder.setTitle(AccountLoginView.this.controller.getContext()
                            .getString(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_account_login_safe_tips")));
                    builder.setContent(resultDesc);
                    builder.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("kefu", true);
                            AccountLoginView.this.controller.showNextFromController(new ForgetPasswordController(AccountLoginView.this.controller.manager), bundle);
                            dialog.dismiss();
                        }
                    }).setRightText(AccountLoginView.this.controller.getContext()
                            .getString(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_account_login_find_account")));
                    builder.setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("login", true);
                            AccountLoginView.this.controller.showNextFromController(new ForgetPasswordController(AccountLoginView.this.controller.manager), bundle);
                            dialog.dismiss();
                        }
                    }).setLeftText(AccountLoginView.this.controller.getContext()
                            .getString(ResourceUtil.getStringId(AccountLoginView.this.controller.getContext(), "bdp_account_login_find_pass")));
                    dialog.show();
                } else if (resultCode == 20) {
                    ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                } else if (resultCode == 27) {
                    // Code 27 asks the server for the phone number tied to the account and, if
                    // that succeeds, opens PhoneVerifyController with the number, account and
                    // password digest; a failure shows the returned description.
                    SdkApi.startPhoneNumberRequest(AccountLoginView.this.controller.getContext(), account, new ICallback() {
                        @Override
                        public void onCallback(int code, String desc, Object info) {
                            handlePhoneInfo(code, desc, (EncryptedInfoEntry2) info);
                        }

                        private void handlePhoneInfo(int code, String desc, EncryptedInfoEntry2 phoneInfo) {
                            if (code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNum", phoneInfo.getPhoneNumber());
                                // The verify controller's callback finishes the login on code 0
                                // and otherwise shows its message; the number is also passed in
                                // the bundle under "phoneNum".
                                AccountLoginView.this.controller.showNextFromController(new PhoneVerifyController(AccountLoginView.this.controller.manager, phoneInfo.getPhoneNumber(), account, passwordHash, new ICallback<Object>() {
                                    @Override
                                    public void onCallback(int verifyCode, String verifyDesc, Object user) {
                                        if (verifyCode == 0) {
                                            UserInfo userInfo = (UserInfo) user;
                                            AccountLoginView.this.onLoginSuccess(userInfo);
                                        } else {
                                            ToastUtil.showShort(AccountLoginView.this.controller.getContext(), verifyDesc);
                                        }
                                    }
                                }), bundle);
                            } else {
                                ToastUtil.showShort(AccountLoginView.this.controller.getContext(), desc);
                            }
                        }
                    });
                } else {
                    ToastUtil.showShort(AccountLoginView.this.controller.getContext(), resultDesc);
                    TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(4));
                    TagRecorder.onTag(AccountLoginView.this.controller.getActivity(), PerformanceTag.create(5));
                }
            }
        });
    }

    /**
     * Common success path: sends the "loginend" event, stores the session through LoginHelper and
     * finishes the activity with result 0 and the login string.
     */
    private void onLoginSuccess(UserInfo userInfo) {
        Context ctx = this.controller.getContext();
        GameCallRequest sLoginEvent = GameCallRequest.create(ctx, "loginend");
        HttpExecutor.getInstance().submit(sLoginEvent, null);
        LoginHelper.onLoginSuccess(ctx, userInfo, false);
        this.controller.setFinishActivityCallbackResult(0, ctx.getString(ResourceUtil.getStringId(ctx, "bdp_passport_login")), null);
    }


    /**
     * Hands one-key registration to SmsLoginHelper, built with this controller and its activity.
     */
    private void openRegisterFlow() {
        SmsLoginHelper smsLoginHelper = new SmsLoginHelper(controller, controller.getActivity());
        smsLoginHelper.start2();
    }

    /**
     * Asks the user to choose between two login types; both buttons dismiss the dialog and run
     * loginWithPassword, and nothing is shown while the activity is finishing.
     */
    private void showLoginTypeDialog() {
        final Activity activity = controller.getActivity();
        // Showing a dialog on a finishing activity would fail to attach a window, hence the check.
        if (!activity.isFinishing()) {
            final ConfirmDialog2 dialog = new ConfirmDialog2(activity);
            dialog.setMessage(activity.getString(ResourceUtil.getStringId(activity, "bdp_account_login_type_confirm")));
            dialog.setButtonA(activity.getString(ResourceUtil.getStringId(activity, "bdp_account_login_type_confirm_phone")), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    loginWithPassword();
                }
            });
            dialog.setButtonB(activity.getString(ResourceUtil.getStringId(activity, "bdp_account_login_type_confirm_username")), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    loginWithPassword();

                }
            });
            dialog.show();
        }
    }

    /**
     * Does nothing when the account service has no captcha key; otherwise fetches a new captcha
     * image, clearing the input and showing the loading animation while it runs.
     */
    private void refreshCaptcha() {
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback<GetCaptchaResult>() {

                private void handleCaptchaSuccess(GetCaptchaResult captchaResult) {
                    Logger.info("BaiduPlatformSDK", "pass getCaptcha success");
                    byte[] img = captchaResult.captchaImage;
                    // The returned bytes are decoded straight into a bitmap for the image view; on
                    // failure only a log line is written and the old image stays.
                    Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
                    verifyCodeImage.setImageBitmap(bmp);
                }

                private void handleCaptchaFailure(GetCaptchaResult captchaResult) {
                    Logger.info("BaiduPlatformSDK", "pass getCaptcha fail");
                }


                @Override
                public void onSuccess(GetCaptchaResult captchaResult) {
                    handleCaptchaSuccess(captchaResult);
                }

                @Override
                public void onFailure(GetCaptchaResult getCaptchaResult) {
                    handleCaptchaFailure(getCaptchaResult);
                }

                @Override
                public void onStart() {
                    // onStart clears the old answer and shows the spinner; onFinish restores the
                    // image, so the two callbacks must pair up to keep the spinner from staying
                    // visible.
                    verifyCodeInput.setText("");
                    AccountLoginView.this.setCaptchaLoading(true);
                }

                @Override
                public void onFinish() {
                    AccountLoginView.this.setCaptchaLoading(false);
                }
            });
        }
    }


    /**
     * Shows or hides the captcha row; the parameter chooses between VISIBLE and GONE.
     */
    private void setAccountListVisible(boolean v) {

        if (v) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Swaps the captcha image for the loading view and starts or stops its animation; the loading
     * view's background must be an AnimationDrawable, since the cast would otherwise throw.
     */
    private void setCaptchaLoading(boolean loading) {
        if (loading) {
            verifyCodeImage.setVisibility(View.INVISIBLE);
            verifyCodeLoading.setVisibility(View.VISIBLE);

            ((AnimationDrawable) verifyCodeLoading.getBackground()).start();
        } else {
            verifyCodeImage.setVisibility(View.VISIBLE);
            verifyCodeLoading.setVisibility(View.INVISIBLE);

            ((AnimationDrawable) verifyCodeLoading.getBackground()).stop();
        }
    }


    /**
     * Hides the loading indicator in every case and finishes the activity with result 0 only when
     * success is true.
     */
    private void onLoginFinished(boolean success) {
        this.controller.loadStatusHide();

        if (success) {
            Context ctx = controller.getContext();
            controller.setFinishActivityCallbackResult(0, ctx.getString(ResourceUtil.getStringId(ctx, "bdp_passport_login")), null);
        }
    }

    /**
     * Rebuilds the views only if rootView is null; every call sends the login page-view stat, so
     * each display is counted.
     */
    public View getView() {
        if (this.rootView == null) {
            initViews();
        }
        StatService.onEvent(StatEvent.PV_LOGIN);
        return this.rootView;
    }

    /**
     * The first event passed in is sent and later calls are ignored, even with a different event.
     */
    protected void sendStatOnce(StatEvent e) {
        if (this.statSent) {
            this.statSent = false;
            StatService.onEvent(e);
        }
    }

    public void setPanelListener(LoginPanelListener listener) {
        this.panelListener = listener;
    }

    /**
     * Returns false so the touched view still handles the event normally; the touch only sends the
     * one-time operation stat.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        sendStatOnce(StatEvent.OP_LOGIN);

        return false;
    }

    /**
     * Callback pair stored through setPanelListener for show and hide of the panel; the panel
     * itself never calls either method.
     */
    public interface LoginPanelListener {
        public void onShow();

        public void onHide();
    }

}
