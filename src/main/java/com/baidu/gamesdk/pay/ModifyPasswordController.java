/*
 * Runs the change-password screen. onCreateView inflates the layout and looks up the widgets, and
 * onInitView then wires their listeners, so the fields set in onCreateView must exist before
 * onInitView runs. Each password field keeps a clear icon that shows only while the field is
 * focused and non-empty, and every text change re-checks whether the confirm button is enabled.
 * Confirm passes the old and new passwords to SdkApi.sendBindRequest and shows a loading dialog
 * while it runs; loadResult hides that dialog and either moves to the success tip screen or toasts
 * the error. onResume picks the new-password hint from the session passed in the bundle.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

public class ModifyPasswordController extends ViewController {
    private ImageView closeButton;
    private EditText oldPasswordInput;
    private ImageView oldPasswordClear;
    private EditText newPasswordInput;
    private ImageView newPasswordClear;
    private ImageView passwordToggle;
    private Button confirmButton;
    /**
     * Starts true, so the first click on the toggle switches the new-password field to the masked
     * password type.
     */
    private boolean passwordVisible = true;

    public ModifyPasswordController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout and the view ids below are resolved by name at run time. The ids must exist
        // in that layout, because onInitView uses every widget found here without a null check.
        View view = inflater.inflate(ResourceUtil.getLayoutId(activity,
                "bdp_view_controller_account_modify_password"), null);

        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "imgClose"));
        oldPasswordInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edtOldPwd"));
        oldPasswordClear = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "imgOldPwdDel"));
        newPasswordInput = (EditText) view.findViewById(ResourceUtil.getId(getContext(), "edtNewPwd"));
        newPasswordClear = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "imgNewPwdDel"));
        passwordToggle = (ImageView) view.findViewById(ResourceUtil.getId(getContext(), "imgPasswordShow"));
        confirmButton = (Button) view.findViewById(ResourceUtil.getId(getContext(), "btnOk"));

        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityFromController();
            }
        });

        oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon needs both focus and text. Checking focus keeps it hidden when
                // text changes while another field has focus. Clearing through the icon comes back
                // here with length 0 and hides it.
                if (oldPasswordInput.isFocused() && s.length() > 0) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    oldPasswordClear.setVisibility(View.GONE);
                }
                // Any edit, including a clear, can change whether both fields are filled.
                updateButtonState();
            }
        });
        // Focus changes don't fire the text watcher, so the icon is recomputed here too; losing
        // focus always hides it.
        oldPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && oldPasswordInput.getText().length() > 0) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    oldPasswordClear.setVisibility(View.GONE);
                }
            }
        });
        oldPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher above, which hides the icon and disables the
                // confirm button.
                oldPasswordInput.setText("");
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPasswordInput.isFocused() && s.length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }
                updateButtonState();
            }
        });
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && newPasswordInput.getText().length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }
            }
        });
        newPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPasswordInput.setText("");
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordVisible holds the state before the click: true means the field is shown
                // in plain text, so this branch masks it, and the icon is swapped to match the new
                // state.
                if (passwordVisible) {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                    passwordToggle.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_icon_password_unshow"));
                } else {
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                    passwordToggle.setImageResource(ResourceUtil.getDrawableId(getContext(), "bdp_icon_password_show"));
                }
                // Changing the input type can change the field's typeface, so sans serif is
                // reapplied after either branch to keep the font steady.
                newPasswordInput.setTypeface(Typeface.SANS_SERIF);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldPwd = oldPasswordInput.getEditableText().toString();
                final String newPwd = newPasswordInput.getEditableText().toString();
                // If the old and new values are identical, for example both "abc123", a toast is
                // shown and no request is sent.
                if (oldPwd.equals(newPwd)) {
                    ToastUtil.showShort(getContext(),
                            ResourceUtil.getStringId(getContext(), "bdp_error_same_password"));
                    return;
                }

                // The return value tells whether the request was started. Only then is the loading
                // dialog shown, and the callback later routes the outcome to loadResult, which
                // hides it. A false return shows the invalid-token message instead.
                if (SdkApi.sendBindRequest(getContext(), oldPwd, newPwd, new ICallback<Void>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, Void extraData) {
                        loadResult(resultCode, resultDesc);
                    }
                })) {
                    loadStatusShow(ResourceUtil.getStringId(getContext(),
                            "bdp_dialog_loading_pwd_modify"));
                } else {
                    ToastUtil.showShort(getContext(),
                            ResourceUtil.getStringId(getContext(), "bdp_error_token_invalid"));
                }
            }
        });

        // Sets the initial enabled state, which the watchers otherwise update only after an edit.
        updateButtonState();
    }

    @Override
    public void onResume(boolean popUp, Bundle data) {
        // The hint is updated only when popUp is true and the bundle carries a SessionDetail under
        // bundle_key_user; otherwise the layout's hint stays.
        if (popUp && data != null) {
            SessionDetail mLoginInfo = (SessionDetail) data.getParcelable("bundle_key_user");
            if (mLoginInfo != null) {
                // hint : new password
                newPasswordInput.setHintTextColor(ResourceUtil2.getColor2(getContext(),
                        "bdp_color_text_hint"));
                // Bind login is checked first, so a session that reports both uses the first hint.
                // A session that reports neither keeps the current hint, though the hint colour is
                // still applied.
                if (mLoginInfo.isBindLogin()) {
                    newPasswordInput.setHint(ResourceUtil.getStringId(getContext(),
                            "bdp_account_pwd_modify_hint_new_pwd_91"));
                } else if (mLoginInfo.isSmsLogin()) {
                    newPasswordInput.setHint(ResourceUtil.getStringId(getContext(),
                            "bdp_account_pwd_modify_hint_new_pwd_dk"));
                }
            }
        }
        super.onResume(popUp, data);
    }

    private void loadResult(int resultCode, String resultDesc) {
        // The loading dialog shown by the confirm handler is hidden first, whatever the result.
        loadStatusHide();

        // Only result code 0 counts as success. Any other code shows resultDesc as a toast and
        // leaves the user on this screen to try again.
        if (resultCode == 0) {
            final Bundle showData = new Bundle();
            showData.putString("bundle_key_title", getContext().getString(
                    ResourceUtil.getStringId(getContext(), "bdp_account_pwd_modify_success_title")));
            SessionDetail mLoginInfo = SdkApi.getSessionDetail(getContext());
            // With no session, the account entry is an empty string rather than null.
            String nameTip = mLoginInfo != null ? mLoginInfo.getDisplayName() : "";
            showData.putString("bundle_key_account", nameTip);
            showData.putString("bundle_key_tip", getContext().getString(ResourceUtil.getStringId(getContext(),
                    "bdp_account_pwd_modify_success_tip")));
            showData.putString("bundle_key_remark", getContext().getString(ResourceUtil.getStringId(
                    getContext(), "bdp_account_pwd_modify_success_remark")));

            // The four bundle_key_* entries built above are the only data handed to the success
            // screen.
            showNextWithoutStackFromController(
                    new AccountSuccessTipController(getViewControllerManager()), showData);
        } else {
            ToastUtil.showShort(getContext(), resultDesc);
        }
    }

    /**
     * Enables confirm only when both fields are non-empty; for example, old "a" with new ""
     * disables it. The current text is read on every call, so the result is correct whether this
     * is called from either watcher or from the initial call in onInitView.
     */
    private void updateButtonState() {
        String oldPwd = oldPasswordInput.getEditableText().toString();
        String newPwd = newPasswordInput.getEditableText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            confirmButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            confirmButton.setEnabled(false);
            return;
        }

        confirmButton.setEnabled(true);
    }

}
