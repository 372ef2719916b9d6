/*
 * Runs the phone registration form: a phone field and a verification code field with clear icons,
 * a get-code button with a countdown from 60, a register button and a close icon. Clicks are
 * forwarded to the required PhoneRegListener along with the current text. The register button is
 * enabled only while both fields hold text, and this is rechecked on every edit. CountdownTimer,
 * built on CountdownBase with this controller as its target, disables the get-code button and
 * counts its label down until the countdown stops or finishes.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class PhoneRegController extends ViewController implements
        View.OnClickListener {
    /**
     * Created once in the constructor and reused by resetCountdown and stopCountdown.
     */
    private CountdownTimer countdown;
    private PhoneRegListener listener;
    private EditText phoneInput;
    private ImageView phoneClear;
    private EditText codeInput;
    private ImageView codeClear;
    private Button getCodeButton;
    private Button regButton;
    private ImageView closeButton;

    public PhoneRegController(ViewControllerManager manager, PhoneRegListener listener) {
        super(manager);
        // The listener is required because every button click calls into it without a null check.
        if (listener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
        this.listener = listener;
        this.countdown = new CountdownTimer(this);
    }

    /**
     * A running countdown is stopped first, then the countdown is started again.
     */
    public void resetCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
        countdown.start();
    }

    /**
     * Stops without restarting; a countdown that is not running is left alone.
     */
    public void stopCountdown() {
        if (countdown.isRunning()) {
            countdown.stop();
        }
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        View view = mLayoutInflater.inflate(
                ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_phonereg"), null);

        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgClose"));

        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edtPhone"));
        phoneClear = (ImageView) view.findViewById(ResourceUtil.getId(activity, "imgPhoneDel"));
        codeInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "edtVerifycode"));
        codeClear = (ImageView) view.findViewById(ResourceUtil.getId(activity,
                "imgVerifycodeDel"));
        getCodeButton = (Button) view
                .findViewById(ResourceUtil.getId(activity, "btnGetVerifycode"));
        regButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btnReg"));
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only when the field has focus and text; INVISIBLE keeps its
                // space in the row.
                if (phoneInput.isFocused() && editable.length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
                // Every edit rechecks whether the register button can be enabled.
                updateRegButton();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Focus changes apply the same rule as edits, so leaving the field hides its clear
                // icon.
                if (focused && phoneInput.getText().length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.INVISIBLE);
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (codeInput.isFocused() && editable.length() > 0) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    // The code field's clear icon uses GONE rather than INVISIBLE, so it gives up
                    // its space when hidden.
                    codeClear.setVisibility(View.GONE);
                }
                updateRegButton();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused && codeInput.getText().length() > 0) {
                    codeClear.setVisibility(View.VISIBLE);
                } else {
                    codeClear.setVisibility(View.GONE);
                }
            }
        });

        phoneClear.setOnClickListener(this);
        codeClear.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void updateRegButton() {
        String phoneNumber = phoneInput.getEditableText().toString();
        String verifyCode = codeInput.getEditableText().toString();
        // Either field being empty disables the button. For example, phone text "138" with an
        // empty code stays disabled until a code character is typed.
        if (TextUtils.isEmpty(phoneNumber)) {
            regButton.setEnabled(false);
        } else if (TextUtils.isEmpty(verifyCode)) {
            regButton.setEnabled(false);
        } else {
            regButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == phoneClear) {
            // Setting empty text fires the TextWatcher, which hides the clear icon and disables
            // the register button.
            phoneInput.setText("");
        } else if (view == codeClear) {
            codeInput.setText("");
        } else if (view == getCodeButton) {
            // Passes the raw phone text; this click does not start the countdown, which only
            // resetCountdown does.
            listener.onGetCodeClick(phoneInput.getEditableText().toString());
        } else if (view == regButton) {
            listener.onRegClick(phoneInput.getEditableText().toString(), codeInput.getEditableText()
                    .toString());
        } else if (view == closeButton) {
            listener.onCloseClick();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true, reporting every back press as handled.
        return true;
    }

    public static interface PhoneRegListener {
        void onGetCodeClick(String phoneNumber);
        void onRegClick(String phoneNumber, String verifyCode);
        void onCloseClick();
    }

    /**
     * Connects CountdownBase's callbacks, which receive the target as an Object, to the typed show
     * methods that update PhoneRegController's button.
     */
    static class CountdownTimer extends CountdownBase {
        @Override
        protected void onFinish(Object obj) {
            showFinished((PhoneRegController) obj);
        }

        @Override
        protected void onTick(Object obj, int i) {
            showTick((PhoneRegController) obj, i);
        }

        @Override
        protected void onStart(Object obj) {
            showStarted((PhoneRegController) obj);
        }

        public CountdownTimer(PhoneRegController phoneregcontroller) {
            super(phoneregcontroller);
        }

        protected void showStarted(PhoneRegController phoneregcontroller) {
            // The start label is formatted with 60, the full count.
            phoneregcontroller.getCodeButton.setText(phoneregcontroller.getContext()
                    .getString(
                            ResourceUtil.getStringId(phoneregcontroller.getContext(),
                                    "bdp_account_phonereg_verifycode_getting"), 60));
            // The button stays disabled until showFinished enables it again.
            phoneregcontroller.getCodeButton.setEnabled(false);
        }

        protected void showTick(PhoneRegController phoneregcontroller, int i) {
            // Tick i shows 60 - i, so tick 15 shows 45. At 60 or later, or when the activity is
            // finishing, the countdown is stopped instead of updating the label.
            if (i >= 60 || phoneregcontroller.getActivity().isFinishing()) {
                stop();
            } else {
                phoneregcontroller.getCodeButton
                        .setText(phoneregcontroller
                                .getContext()
                                .getString(
                                        ResourceUtil.getStringId(phoneregcontroller.getContext(),
                                                "bdp_account_phonereg_verifycode_getting"),
                                        60 - i));
            }
        }

        protected void showFinished(PhoneRegController phoneregcontroller) {
            // Switches the label to the re-get text and enables the button again.
            phoneregcontroller.getCodeButton.setText(ResourceUtil.getStringId(
                    phoneregcontroller.getContext(),
                    "bdp_account_phonereg_verifycode_reget"));
            phoneregcontroller.getCodeButton.setEnabled(true);
        }
    }
}
