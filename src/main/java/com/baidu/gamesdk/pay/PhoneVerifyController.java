/*
 * Drives a phone verification screen: the user has a code sent to a phone number, sometimes after
 * typing an image captcha, then submits the phone and the code. Sending, submitting and closing
 * all go through an ActionListener, which is either supplied by the caller or built by the second
 * constructor from SdkApi calls. A nested countdown keeps the send button disabled for 60 seconds
 * after each successful request, then turns it into a resend button. onCreateView must run before
 * onInitView and before any method that touches the view fields, and onInitView ends by requesting
 * the first code.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.SapiResult;

public class PhoneVerifyController extends ViewController implements View.OnClickListener {
    private Button getCodeButton;
    private ImageView captchaImage;
    private ImageView captchaClearButton;
    private ImageView captchaLoading;
    private ImageView captchaRefreshButton;
    private Button submitButton;
    private ImageView codeClearButton;
    private EditText codeInput;
    private EditText phoneInput;
    /**
     * Number shown in the phone field when the view is set up, and sent with the first code
     * request.
     */
    private String phoneNumber;
    private EditText captchaInput;
    private ImageView phoneClearButton;
    private LinearLayout captchaLayout;
    private ImageView closeButton;
    /**
     * Created in both constructors with this controller as its target, so each tick can update
     * getCodeButton.
     */
    private CodeCountdown countdown;
    /**
     * Receives the close, send-code and submit actions. The first constructor rejects null, and
     * the second always builds one.
     */
    private ActionListener listener;

    public interface ActionListener {
        void onClose();

        void requestVerifyCode(String phone, String captcha);

        void onSubmit(String phone, String code);
    }

    /**
     * Receives the controller back as the Object callback given to the superclass constructor and
     * casts it, so every hook below assumes that object is a PhoneVerifyController.
     */
    static class CodeCountdown extends CountdownBase {
        @Override // com.baidu.gamesdk.pay.CountdownBase
        protected void onFinish(Object callback) {
            showResend((PhoneVerifyController) callback);
        }

        @Override // com.baidu.gamesdk.pay.CountdownBase
        protected void onTick(Object callback, int elapsedSeconds) {
            showRemaining((PhoneVerifyController) callback, elapsedSeconds);
        }

        @Override // com.baidu.gamesdk.pay.CountdownBase
        protected void onStart(Object callback) {
            showCountingDown((PhoneVerifyController) callback);
        }

        public CodeCountdown(PhoneVerifyController controller) {
            super(controller);
        }

        protected void showCountingDown(PhoneVerifyController controller) {
            // The label is formatted with 60, the full wait. The button stays disabled until
            // showResend runs.
            controller.getCodeButton.setText(controller.getContext().getString(ResourceUtil.getStringId(controller.getContext(), "bdp_account_phonereg_verifycode_getting"), 60));
            controller.getCodeButton.setEnabled(false);
        }

        protected void showRemaining(PhoneVerifyController controller, int elapsedSeconds) {
            // Stops at 60 elapsed seconds, or as soon as the activity is finishing. Otherwise it
            // shows the seconds left: elapsedSeconds 15 gives 45.
            if (elapsedSeconds >= 60 || controller.getActivity().isFinishing()) {
                stop();
            } else {
                controller.getCodeButton.setText(controller.getContext().getString(ResourceUtil.getStringId(controller.getContext(), "bdp_account_phonereg_verifycode_getting"), Integer.valueOf(60 - elapsedSeconds)));
            }
        }

        protected void showResend(PhoneVerifyController controller) {
            // Switches the label to the resend text and enables the button again, so another code
            // can be requested.
            controller.getCodeButton.setText(ResourceUtil.getStringId(controller.getContext(), "bdp_account_phonereg_verifycode_reget"));
            controller.getCodeButton.setEnabled(true);
        }
    }

    public PhoneVerifyController(ViewControllerManager manager, String phoneNumber, ActionListener listener) {
        super(manager);
        // Null is rejected here because onInitView and every click call the listener without
        // checking it.
        if (listener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
        this.phoneNumber = phoneNumber;
        this.listener = listener;
        this.countdown = new CodeCountdown(this);
    }

    /**
     * Verifies the bound phone after a password login answered 27: a code is sent to phoneNumber,
     * and submit logs in again with the account, the password hash and the code. The login result
     * (a UserInfo on success) goes to callback.
     */
    public PhoneVerifyController(ViewControllerManager manager, String phoneNumber, final String account,
                                 final String passwordHash, final ICallback<Object> callback) {
        super(manager);
        this.phoneNumber = phoneNumber;
        this.countdown = new CodeCountdown(this);
        // Built inline from the login details captured by this constructor.
        this.listener = new ActionListener() {
            @Override
            public void onClose() {
                // Closing returns to the previous controller and passes null.
                showPrevious(null);
            }

            @Override
            public void requestVerifyCode(String phone, String captcha) {
                // The captcha argument is ignored; only the phone reaches
                // SdkApi.showPlatformDialog. Result code 0 starts the countdown, and any other
                // code shows resultDesc as a toast.
                SdkApi.showPlatformDialog(getActivity(), phone, null, new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void data) {
                        if (resultCode == 0) {
                            startCountdown();
                        } else {
                            ToastUtil.showShort(getContext(), resultDesc);
                        }
                    }
                });
            }

            @Override
            public void onSubmit(String phone, String code) {
                // The phone argument is ignored. Login is retried with the stored account and
                // password hash plus the typed code, and callback receives the result.
                SdkApi.startVerifyTask(getContext(), account, passwordHash, code, callback);
            }
        };
    }

    public void startCountdown() {
        // A running countdown is stopped first, so each successful request restarts the full
        // 60-second wait instead of continuing the old one.
        if (this.countdown.isRunning()) {
            this.countdown.stop();
        }
        this.countdown.start();
    }

    public void stopCountdown() {
        // Does nothing when the countdown is idle.
        if (this.countdown.isRunning()) {
            this.countdown.stop();
        }
    }

    public void hideCaptcha() {
        // The text is cleared because the send-code click passes the captcha field's text even
        // while the row is hidden. Without this, a leftover captcha would be sent.
        this.captchaLayout.setVisibility(View.GONE);
        this.captchaInput.setText("");
    }

    public void showCaptcha() {
        // Shows the captcha row, moves focus to its input and loads a new image.
        this.captchaLayout.setVisibility(View.VISIBLE);
        this.captchaInput.requestFocus();
        fetchCaptcha();
    }

    @Override
    public View onCreateView(Activity activity) {
        // Views are looked up by resource name through ResourceUtil. Every view field stays null
        // until this method runs.
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_phonereg_valid"), null);
        this.closeButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgClose"));
        this.phoneInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "edtPhone"));
        this.phoneClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgPhoneDel"));
        this.codeInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "edtVerifycode"));
        this.codeClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgVerifycodeDel"));
        this.getCodeButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "btnGetVerifycode"));
        this.captchaLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(activity, "linCaptcha"));
        this.captchaInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "edtCaptcha"));
        this.captchaClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgCaptchaDel"));
        this.captchaImage = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgCaptcha"));
        this.captchaLoading = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgCaptchaLoading"));
        this.captchaRefreshButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgChangeCaptcha"));
        this.submitButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "btnSubmit"));
        return rootView;
    }

    @Override
    public void onInitView(Activity activity, View contentView) {
        // The field is filled before its watcher is attached, so this setText does not run
        // updateSubmitState.
        this.phoneInput.setText(this.phoneNumber);
        this.phoneInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field is focused and non-empty. INVISIBLE
                // keeps its space, unlike the GONE used for the code and captcha icons.
                if (!PhoneVerifyController.this.phoneInput.isFocused() || s.length() <= 0) {
                    PhoneVerifyController.this.phoneClearButton.setVisibility(View.INVISIBLE);
                } else {
                    PhoneVerifyController.this.phoneClearButton.setVisibility(View.VISIBLE);
                }
                // The submit button is checked again after every phone edit.
                PhoneVerifyController.this.updateSubmitState();
            }
        });
        this.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes apply the same rule as the watcher, so leaving the field hides its
                // clear icon.
                if (!hasFocus || PhoneVerifyController.this.phoneInput.getText().length() <= 0) {
                    PhoneVerifyController.this.phoneClearButton.setVisibility(View.INVISIBLE);
                } else {
                    PhoneVerifyController.this.phoneClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.codeInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                if (!PhoneVerifyController.this.codeInput.isFocused() || s.length() <= 0) {
                    PhoneVerifyController.this.codeClearButton.setVisibility(View.GONE);
                } else {
                    PhoneVerifyController.this.codeClearButton.setVisibility(View.VISIBLE);
                }
                PhoneVerifyController.this.updateSubmitState();
            }
        });
        this.codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || PhoneVerifyController.this.codeInput.getText().length() <= 0) {
                    PhoneVerifyController.this.codeClearButton.setVisibility(View.GONE);
                } else {
                    PhoneVerifyController.this.codeClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.captchaInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                if (!PhoneVerifyController.this.captchaInput.isFocused() || s.length() <= 0) {
                    PhoneVerifyController.this.captchaClearButton.setVisibility(View.GONE);
                } else {
                    PhoneVerifyController.this.captchaClearButton.setVisibility(View.VISIBLE);
                }
                // Captcha edits also run updateSubmitState, although the captcha has no effect on
                // whether submit is enabled.
                PhoneVerifyController.this.updateSubmitState();
            }
        });
        this.captchaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || PhoneVerifyController.this.captchaInput.getText().length() <= 0) {
                    PhoneVerifyController.this.captchaClearButton.setVisibility(View.GONE);
                } else {
                    PhoneVerifyController.this.captchaClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // All seven clickable views share this controller's onClick, which tells them apart by
        // identity.
        this.phoneClearButton.setOnClickListener(this);
        this.codeClearButton.setOnClickListener(this);
        this.getCodeButton.setOnClickListener(this);
        this.captchaClearButton.setOnClickListener(this);
        this.captchaRefreshButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        // The first code is requested as soon as the screen is set up, with no captcha. With the
        // second constructor's listener, the countdown starts only if that request succeeds.
        this.listener.requestVerifyCode(this.phoneNumber, null);
    }

    /**
     * Submit is enabled only when both the phone and the code are non-empty. For example, a filled
     * phone with an empty code leaves it disabled. The captcha is not checked here.
     */
    private void updateSubmitState() {
        String phone = this.phoneInput.getEditableText().toString();
        String code = this.codeInput.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            this.submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(code)) {
            this.submitButton.setEnabled(false);
        } else {
            this.submitButton.setEnabled(true);
        }
    }

    private void fetchCaptcha() {
        // No request is made when the account service has no captcha key, so the image and loading
        // state stay as they are.
        if (!TextUtils.isEmpty(SapiAccountManager.getInstance().getAccountService().getCaptchaKey())) {
            SapiAccountManager.getInstance().getAccountService().getCaptcha(new SapiCallback() {

                @Override // com.baidu.sapi2.callback.SapiCallback
                public void onFailure(SapiResult sapiResult) {
                    handleCaptchaFailure((GetCaptchaResult) sapiResult);
                }

                @Override // com.baidu.sapi2.callback.SapiCallback
                public void onSuccess(SapiResult sapiResult) {
                    handleCaptchaSuccess((GetCaptchaResult) sapiResult);
                }

                public void handleCaptchaSuccess(GetCaptchaResult getCaptchaResult) {
                    Logger.debug("BaiduPlatformSDK", "pass getCaptcha success");
                    // The returned bytes are decoded into a bitmap that replaces the current
                    // captcha image.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(getCaptchaResult.captchaImage, 0, getCaptchaResult.captchaImage.length);
                    PhoneVerifyController.this.captchaImage.setImageBitmap(bitmap);
                }

                public void handleCaptchaFailure(GetCaptchaResult getCaptchaResult) {
                    // A failure only logs, so the previous image, if there is one, stays on
                    // screen.
                    Logger.debug("BaiduPlatformSDK", "pass getCaptcha fail");
                }

                @Override // com.baidu.sapi2.callback.SapiCallback
                public void onStart() {
                    // Starting a fetch clears any typed captcha, because it belongs to the image
                    // being replaced, and shows the spinner.
                    PhoneVerifyController.this.captchaInput.setText("");
                    PhoneVerifyController.this.setCaptchaLoading(true);
                }

                @Override // com.baidu.sapi2.callback.SapiCallback
                public void onFinish() {
                    // Hides the spinner and shows the image again, whether the fetch succeeded or
                    // failed.
                    PhoneVerifyController.this.setCaptchaLoading(false);
                }
            });
        }
    }

    private void setCaptchaLoading(boolean showLoading) {
        // The loading view's background must be an AnimationDrawable, or the casts below throw
        // ClassCastException. The image and spinner swap with INVISIBLE, so the row keeps its
        // size.
        if (showLoading) {
            this.captchaImage.setVisibility(View.INVISIBLE);
            this.captchaLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) this.captchaLoading.getBackground()).start();
            return;
        }
        this.captchaImage.setVisibility(View.VISIBLE);
        this.captchaLoading.setVisibility(View.INVISIBLE);
        ((AnimationDrawable) this.captchaLoading.getBackground()).stop();
    }

    @Override
    public void onClick(View v) {
        if (v == this.phoneClearButton) {
            this.phoneInput.setText("");
        } else if (v == this.codeClearButton) {
            this.codeInput.setText("");
        } else if (v == this.getCodeButton) {
            // 0 is View.VISIBLE. A code is requested when the captcha row is hidden or its input
            // is filled; a visible but empty captcha shows a toast instead. The phone sent is the
            // current field text, not phoneNumber.
            if (this.captchaLayout.getVisibility() != 0 || !TextUtils.isEmpty(this.captchaInput.getEditableText())) {
                this.listener.requestVerifyCode(this.phoneInput.getEditableText().toString(), this.captchaInput.getEditableText().toString());
            } else {
                ToastUtil.showShort(getContext(), ResourceUtil.getStringId(getContext(), "bdp_account_phonereg_valid_empty_captcha"));
            }
        } else if (v == this.captchaClearButton) {
            this.captchaInput.setText("");
        } else if (v == this.captchaRefreshButton) {
            fetchCaptcha();
        } else if (v == this.submitButton) {
            // Passes the current phone and code text. updateSubmitState keeps this button disabled
            // while either field is empty.
            this.listener.onSubmit(this.phoneInput.getEditableText().toString(), this.codeInput.getEditableText().toString());
        } else if (v == this.closeButton) {
            this.listener.onClose();
        }
    }

    @Override // com.baidu.gamesdk.controller.ViewController
    public boolean onBackPressed() {
        return true;
    }
}
