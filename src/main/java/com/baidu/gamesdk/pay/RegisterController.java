/*
 * Runs the quick registration screen, which collects an account name, a password and a
 * verification code. onCreateView inflates the layout and finds the widgets; onInitView wires the
 * clear icons, password toggle, links and buttons, and fetches the first verification image.
 * submitRegister checks the agreement box and the inputs in a fixed order, then passes the name,
 * an MD5 hex digest of the password and the code to SdkApi.startVerifyTask. On success it runs the
 * login flow and sets the activity result; on failure it toasts the message and fetches a new
 * image. The first touch on an input or on the register button sends one stat event.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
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
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.sapi2.utils.StatEvent;
import com.baidu.sapi2.utils.StatService;

/**
 * 快速注册界面。
 */
public class RegisterController extends ViewController implements View.OnTouchListener {
    private static final String AGREEMENT_URL = "http://wappass.baidu.com/passport/agreement";

    private ImageView backButton;
    private ImageView closeButton;
    private EditText accountInput;
    private ImageView accountClear;
    private EditText passwordInput;
    private ImageView passwordClear;
    private ImageView passwordToggle;
    private LinearLayout verifyCodeLayout;
    private EditText verifyCodeInput;
    private ImageView verifyCodeClear;
    private ImageView verifyCodeImage;
    private ImageView verifyCodeLoading;
    private ImageView verifyCodeRefresh;
    private Button registerButton;
    private TextView agreementLink;
    private TextView policyLink;
    private CheckBox agreementCheckBox;

    /**
     * Starts false to match the masked input type set on the password field in onCreateView; the
     * toggle flips the flag and the field together.
     */
    private boolean passwordVisible = false;

    /**
     * Cleared by the first reportStatOnce call, so the stat event is sent at most once per
     * controller instance.
     */
    private boolean statPending = true;

    public RegisterController(ViewControllerManager manager) {
        super(manager);

        // Tagged in the constructor, so each new instance records it once, even before its view is
        // created.
        TagRecorder.onTag(getActivity(), PerformanceTag.create(21));
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_register_baidu"), null);

        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgBack"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgClose"));
        accountInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edtAccount"));
        accountClear = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgAccountDel"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edtPass"));
        // 设置字体为默认字体
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // A password input type can leave the field in a monospace typeface, so the default
        // typeface is applied after setting it.
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordClear = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgPassDel"));
        passwordToggle = (ImageView) view.findViewById(ResourceUtil.getId(getContext(),
                "imgPasswordShow"));
        verifyCodeLayout = (LinearLayout) view.findViewById(ResourceUtil.getId(activity,
                "linVerifycode"));
        verifyCodeInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edtVerifycode"));
        verifyCodeClear = (ImageView) view.findViewById(ResourceUtil.getId(activity,
                "imgVerifycodeDel"));
        verifyCodeImage = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgVerifycode"));
        verifyCodeLoading = (ImageView) view.findViewById(ResourceUtil.getId(activity,
                "imgVerifycodeLoading"));
        verifyCodeRefresh = (ImageView) view.findViewById(ResourceUtil.getId(activity,
                "imgChangeVerifycode"));
        registerButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btnRegister"));
        agreementLink = (TextView) view.findViewById(ResourceUtil.getId(activity, "txtAgreement"));
        policyLink = (TextView) view.findViewById(ResourceUtil.getId(activity, "txtPolicy"));
        agreementCheckBox = (CheckBox) view.findViewById(ResourceUtil.getId(activity, "cb_agreement"));

        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), PerformanceTag.create(20));
                // showPrevious reports whether there was an earlier controller to return to. When
                // there is none, the whole activity is finished instead.
                if (!showPrevious(null)) {
                    finishActivityFromController();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        // The controller itself is the touch listener. Its onTouch only sends the one-time stat
        // and returns false, so focus and typing work as usual.
        accountInput.setOnTouchListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has focus and text. Clearing
                // through the icon comes back here with length 0 and hides it.
                if (accountInput.isFocused() && s.length() > 0) {
                    accountClear.setVisibility(View.VISIBLE);
                } else {
                    accountClear.setVisibility(View.GONE);
                }
            }
        });
        // Focus changes don't fire the text watcher, so visibility is recomputed here; leaving the
        // field always hides the icon.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && accountInput.getText().length() > 0) {
                    accountClear.setVisibility(View.VISIBLE);
                } else {
                    accountClear.setVisibility(View.GONE);
                }
            }
        });
        accountClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountInput.setText("");
            }
        });
        passwordInput.setOnTouchListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.isFocused() && s.length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && passwordInput.getText().length() > 0) {
                    passwordClear.setVisibility(View.VISIBLE);
                } else {
                    passwordClear.setVisibility(View.GONE);
                }
            }
        });
        // Any editor action on the code field, whatever its actionId, only hides the soft
        // keyboard. Returning true marks the action as handled, so the default action for it is
        // not run.
        verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                getViewControllerManager().hideSoftInput();
                return true;
            }
        });
        passwordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), PerformanceTag.create(22));
                // passwordVisible holds the state before the click: true masks the field and false
                // shows it, and the icon is swapped to match.
                if (passwordVisible) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggle.setImageResource(ResourceUtil.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_hidden"));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggle.setImageResource(ResourceUtil.getDrawableId(getContext(),
                            "bdp_account_icon_pwd_shown"));
                }
                // Reapplied after every switch because changing the input type can change the
                // typeface.
                passwordInput.setTypeface(Typeface.SANS_SERIF);
            }
        });
        verifyCodeInput.setOnTouchListener(this);
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (verifyCodeInput.isFocused() && s.length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.GONE);
                }
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && verifyCodeInput.getText().length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.GONE);
                }
            }
        });
        verifyCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });
        // The refresh icon and the image itself both record the same tag and reload the code.
        verifyCodeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), PerformanceTag.create(23));
                refreshVerifyCode();
            }
        });
        verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), PerformanceTag.create(23));
                refreshVerifyCode();
            }
        });
        // Touching the register button also counts toward the one-time stat. onTouch returns
        // false, so the click still reaches the listener below.
        registerButton.setOnTouchListener(this);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagRecorder.onTag(getActivity(), PerformanceTag.create(24));
                submitRegister();
            }
        });

        // Fetched once during setup, so an image is ready on first display. Later fetches come
        // from the refresh controls and from failed submits.
        refreshVerifyCode();

        policyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link does nothing unless SdkConfig.overrideSecret holds a non-empty value,
                // which is then passed to WebActivity.startWithBar.
                if (!TextUtils.isEmpty(SdkConfig.overrideSecret)) {
                    WebActivity.startWithBar(getContext(), null, SdkConfig.overrideSecret, false);
                }
            }
        });
        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern with SdkConfig.overrideName; a null or empty value leaves the click
                // without effect.
                if (!TextUtils.isEmpty(SdkConfig.overrideName)) {
                    WebActivity.startWithBar(getContext(), null, SdkConfig.overrideName, false);
                }
            }
        });
    }

    /**
     * Validation runs in a fixed order and stops at the first failure: the agreement box, then all
     * three fields non-empty, then Validator.checkUsername, then Validator.checkPassword, then a
     * name that differs from the password. Only when every check passes is the loading dialog
     * shown and the request sent.
     */
    private void submitRegister() {
        if (!agreementCheckBox.isChecked()) {
            ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(),
                    "bdp_account_agreement_hint"));
            return;
        }

        // The name goes through StringUtil.normalize before any check, so the non-empty test and
        // the name-versus-password test see the normalized form. The password is used exactly as
        // typed.
        String username = StringUtil.normalize(accountInput.getEditableText().toString());
        String password = passwordInput.getEditableText().toString();
        String verifyCode = verifyCodeInput.getEditableText().toString();
        // Only this hex digest is passed to startVerifyTask; the plain password is kept for the
        // local checks. String.getBytes() with no argument encodes with the platform default
        // charset.
        String md5Password = Md5Util.md5DigestHex(password.getBytes());

        // The strings and message ids pair by position; for example, the verification code pairs
        // with bdp_account_register_hint_verifycode. The submit stops when this returns true.
        if (Validator.requireAllNotEmptyRes(getContext(), new String[]{username,
                        password, verifyCode}, new int[]{
                        ResourceUtil.getStringId(getContext(), "bdp_account_register_hint_account_username"),
                        ResourceUtil.getStringId(getContext(), "bdp_account_login_hint_pass"),
                        ResourceUtil.getStringId(getContext(), "bdp_account_register_hint_verifycode")})) {
            return;
        }

        if (!Validator.checkUsername(username, getActivity())) {
            return;
        }

        if (!Validator.checkPassword(password)) {
            ToastUtil.showShort(getContext(),
                    ResourceUtil.getStringId(getContext(), "bdp_usercenter_password_error"));
            return;
        }
        // Compared after only the name has been normalized; for example, name "abc123" with
        // password "abc123" is rejected with a toast.
        if (username.equals(password)) {
            ToastUtil.showShort(getContext(),
                    ResourceUtil.getStringId(getContext(), "bdp_account_register_username_password_same"));
            return;
        }
        // Shown before the request starts; the callback hides it first in every outcome.
        loadStatusShow(ResourceUtil.getStringId(getContext(), "bdp_dialog_loading_login"));
        SdkApi.startVerifyTask(getContext(), username, md5Password, verifyCode,
                new ICallback<Object>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Object extraData) {
                        loadStatusHide();
                        if (resultCode == 0) {
                            //loginend统计
                            GameCallRequest mCallRequest = GameCallRequest.create(getContext(),
                                    "loginend");
                            // The "loginend" request is executed with a null callback, so its
                            // result is not handled here.
                            HttpExecutor.getInstance().execute(mCallRequest, null);

                            // On success, extraData must be a UserInfo. It is handed to
                            // LoginHelper.onLoginSuccess, and then the activity result is set to
                            // code 0 with the bdp_passport_login text.
                            UserInfo info = (UserInfo) extraData;
                            LoginHelper.onLoginSuccess(getContext(), info, true);
                            setFinishActivityCallbackResult(0,  getContext().getString(
                                    ResourceUtil.getStringId(getContext(), "bdp_passport_login")), null);
                        } else {
                            TagRecorder.onTag(getActivity(), PerformanceTag.create(25));
                            ToastUtil.showShort(getContext(), resultDesc);

                            // After a failed submit, a new image is fetched so the next attempt is
                            // typed against a fresh code.
                            refreshVerifyCode();
                        }
                    }
                });
    }

    /**
     * Starts the image request through SdkApi.startLogoutRequest with "0", then switches to the
     * loading state. The callback turns loading off in either outcome. On code 0 it decodes
     * extraData as image bytes into the bitmap shown; otherwise it toasts resultDesc.
     */
    private void refreshVerifyCode() {
        SdkApi.startLogoutRequest(getContext(), "0", new ICallback<Object>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                setVerifyCodeLoading(false);
                if (resultCode == 0) {
                    byte[] imageData = (byte[]) extraData;
                    // extraData is cast to a byte array. decodeByteArray returns null for bytes it
                    // cannot decode, and setting a null bitmap leaves the image view empty.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    verifyCodeImage.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showShort(getContext(), resultDesc);
                }
            }
        });

        setVerifyCodeLoading(true);
    }

    private void setVerifyCodeVisible(boolean visible) {
        if (visible) {
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The image is made INVISIBLE rather than GONE, so it keeps its space and the layout does not
     * shift while the spinner runs. The loading view's background must be an AnimationDrawable,
     * since it is cast and then started or stopped here.
     */
    private void setVerifyCodeLoading(boolean isLoading) {
        if (isLoading) {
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
     * Sends the given event only on the first call per instance; for example, touching the account
     * field and then the password field sends one OP_QUICK_USER_REG event, not two.
     */
    protected void reportStatOnce(StatEvent op) {
        if (statPending) {
            statPending = false;
            StatService.onEvent(op);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        reportStatOnce(StatEvent.OP_QUICK_USER_REG);
        return false;
    }
}
