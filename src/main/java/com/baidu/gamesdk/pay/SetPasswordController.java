/*
 * Runs a screen with a phone field, a password field with clear and show/hide buttons, a submit
 * button and a skip link. Submit is enabled only while both fields are non-empty, and clicking it
 * calls the listener's onSubmit with no arguments. Close and skip both call onClose, so the
 * listener decides what either one does. Views are bound in onCreateView and wired in onInitView,
 * which must run in that order.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class SetPasswordController extends ViewController implements View.OnClickListener {
    private ImageView closeButton;
    private EditText passwordInput;
    private ImageView passwordClearButton;
    private ImageView passwordToggleButton;
    private EditText phoneInput;
    private ImageView phoneClearButton;
    private Button submitButton;
    private TextView skipButton;
    /**
     * Tracks the state last set by togglePasswordVisibility. It starts true, so the first tap
     * masks the password.
     */
    private boolean passwordVisible = true;
    private ActionListener listener;

    public interface ActionListener {
        /**
         * Carries no values from the fields.
         */
        void onSubmit();

        void onClose();
    }

    public SetPasswordController(ViewControllerManager manager, ActionListener listener) {
        super(manager);
        this.listener = listener;
        // The check comes after the assignment but still throws before the object can be used.
        // Every click relies on a non-null listener.
        if (this.listener == null) {
            throw new IllegalArgumentException("actionListener can not be null");
        }
    }

    @Override
    public View onCreateView(Activity activity) {
        // Views are found by resource name through ResourceUtil. The fields stay null until this
        // method runs.
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_phonereg_set_pass"), null);
        this.closeButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgClose"));
        this.phoneInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "edtPhone"));
        this.phoneClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgPhoneDel"));
        this.passwordInput = (EditText) rootView.findViewById(ResourceUtil.getId(activity, "edtPassword"));
        this.passwordClearButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgPasswordDel"));
        this.passwordToggleButton = (ImageView) rootView.findViewById(ResourceUtil.getId(activity, "imgPasswordShow"));
        this.submitButton = (Button) rootView.findViewById(ResourceUtil.getId(activity, "btnOk"));
        this.skipButton = (TextView) rootView.findViewById(ResourceUtil.getId(activity, "txtSkip"));
        return rootView;
    }

    @Override
    public void onInitView(Activity activity, View contentView) {
        this.phoneInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field is focused and non-empty.
                // INVISIBLE keeps its space.
                if (!SetPasswordController.this.phoneInput.isFocused() || s.length() <= 0) {
                    SetPasswordController.this.phoneClearButton.setVisibility(View.INVISIBLE);
                } else {
                    SetPasswordController.this.phoneClearButton.setVisibility(View.VISIBLE);
                }
                // The submit button is checked again after every edit.
                SetPasswordController.this.updateSubmitState();
            }
        });
        this.phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear icon, by the same rule the watcher uses.
                if (!hasFocus || SetPasswordController.this.phoneInput.getText().length() <= 0) {
                    SetPasswordController.this.phoneClearButton.setVisibility(View.INVISIBLE);
                } else {
                    SetPasswordController.this.phoneClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.passwordInput.addTextChangedListener(new TextWatcher() {

            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                // The password clear icon follows the same rule: it is visible only when the field
                // is focused and non-empty.
                if (!SetPasswordController.this.passwordInput.isFocused() || s.length() <= 0) {
                    SetPasswordController.this.passwordClearButton.setVisibility(View.INVISIBLE);
                } else {
                    SetPasswordController.this.passwordClearButton.setVisibility(View.VISIBLE);
                }
                SetPasswordController.this.updateSubmitState();
            }
        });
        this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || SetPasswordController.this.passwordInput.getText().length() <= 0) {
                    SetPasswordController.this.passwordClearButton.setVisibility(View.INVISIBLE);
                } else {
                    SetPasswordController.this.passwordClearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // All six clickable views share onClick, which tells them apart by identity.
        this.closeButton.setOnClickListener(this);
        this.phoneClearButton.setOnClickListener(this);
        this.passwordClearButton.setOnClickListener(this);
        this.passwordToggleButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.skipButton.setOnClickListener(this);
    }

    /**
     * Enabled only when both the phone and the password are non-empty. For example, a phone with
     * an empty password keeps it disabled. No length or format check is made.
     */
    private void updateSubmitState() {
        String phone = this.phoneInput.getEditableText().toString();
        String password = this.passwordInput.getEditableText().toString();
        if (TextUtils.isEmpty(phone)) {
            this.submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(password)) {
            this.submitButton.setEnabled(false);
        } else {
            this.submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Close and skip lead to the same onClose call. Submit passes no field values.
        if (v == this.closeButton) {
            this.listener.onClose();
        } else if (v == this.phoneClearButton) {
            this.phoneInput.setText("");
        } else if (v == this.passwordClearButton) {
            this.passwordInput.setText("");
        } else if (v == this.passwordToggleButton) {
            togglePasswordVisibility();
        } else if (v == this.submitButton) {
            this.listener.onSubmit();
        } else if (v == this.skipButton) {
            this.listener.onClose();
        }
    }

    /**
     * 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (1 | 0x80), which masks the text. 145
     * is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (1 | 0x90), which shows it.
     */
    private void togglePasswordVisibility() {
        // When the text is visible, the field is masked and the icon switches to the hidden-state
        // drawable; otherwise the reverse happens.
        if (this.passwordVisible) {
            this.passwordInput.setInputType(129);
            this.passwordVisible = false;
            this.passwordToggleButton.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_icon_password_unshow"));
        } else {
            this.passwordInput.setInputType(145);
            this.passwordVisible = true;
            this.passwordToggleButton.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_icon_password_show"));
        }
        // Changing the input type can change the field's font, so the typeface is reset after
        // either branch to keep both states in sans-serif.
        this.passwordInput.setTypeface(Typeface.SANS_SERIF);
    }
}
