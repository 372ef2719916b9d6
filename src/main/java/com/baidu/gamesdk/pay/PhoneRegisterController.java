/*
 * Drives a phone-number registration screen: the user enters a number, requests a verification
 * code, sets a password and submits. onCreateView caches the views, and onInitView then wires the
 * fields, clear icons and show-password toggle. Requesting a code validates the number and calls
 * SdkApi.showPlatformDialog; on tag 0 it restarts a countdown of 60 that keeps the request control
 * disabled. Submitting checks the agreement box, empty fields, number format and password rules in
 * that order, then sends an MD5 of the password through SdkApi.startModifyTask and logs the user
 * in on success. The parent controller supplies the activity, loading indicator and navigation,
 * and PerformanceTag codes record each user step.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.WebActivity;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.sapi2.utils.StatEvent;
import com.baidu.sapi2.utils.StatService;

public class PhoneRegisterController extends ViewController implements
		View.OnTouchListener {

	private static final String AGREEMENT_URL = "http://wappass.sdkvendor.example/passport/agreement";

	private ImageView backView, closeView;
	private EditText accountEdit, verCodeEdit, passwordEdit;
	private CheckBox agreementCheck;
	private Button registerButton;
	private ImageView accountClearView, passwordClearView,
			passwordToggleView;
	private TextView agreementText, usernameRegisterText, getVerCodeText,policyText;

	/**
	 * Controller this screen was opened from; several handlers use its activity, context, loading
	 * indicator and navigation instead of this controller's.
	 */
	private ViewController parentController;
	private String lastPhone;
	private CodeCountdown countdown;

	/**
	 * Tracks whether the password is currently shown as clear text; the toggle icon flips it.
	 */
	private boolean passwordShown = false;
	/**
	 * True until the first touch is reported, so reportEvent sends an event at most once per
	 * controller instance.
	 */
	private boolean eventPending = true;
	/**
	 * Number of code requests tapped; the first sends tag 14 and every later one sends tag 15.
	 */
	private int clickCount = 0;

	/**
	 * Drives the label and enabled state of the get-code control; each callback receives the
	 * owning controller as an Object and casts it back.
	 */
	static class CodeCountdown extends CountdownBase {

		public CodeCountdown(PhoneRegisterController parent) {
			super(parent);
		}

		@Override
		protected void onTick(Object statedObjectParent,
				int countdownValue) {
			PhoneRegisterController parent = (PhoneRegisterController) statedObjectParent;
			// Shows the remaining count as 60 minus the tick value, so a value of 15 shows 45; at
			// 60, or once the activity is finishing, the countdown is stopped instead.
			if (countdownValue < 60 && !parent.getActivity().isFinishing()) {
				parent.getVerCodeText
						.setText(parent
								.getContext()
								.getString(
										ResourceUtil
												.getStringId(parent.getContext(),
														"bdp_account_phonereg_verifycode_getting"),
										60 - countdownValue));
			} else {
				stop();
			}
		}

		/**
		 * Restores the re-request label and re-enables the control so another code can be
		 * requested.
		 */
		@Override
		protected void onFinish(Object statedObjectParent) {
			PhoneRegisterController parent = (PhoneRegisterController) statedObjectParent;
			parent.getVerCodeText
					.setText(ResourceUtil
							.getStringId(parent.getContext(),
									"bdp_account_phonereg_verifycode_reget"));
			parent.getVerCodeText.setEnabled(true);
		}

		/**
		 * Shows the full count of 60 and disables the control, so no second request can be made
		 * while counting.
		 */
		@Override
		protected void onStart(Object statedObjectParent) {
			PhoneRegisterController parent = (PhoneRegisterController) statedObjectParent;
			parent.getVerCodeText
					.setText(parent
							.getContext()
							.getString(
									ResourceUtil
											.getStringId(parent.getContext(),
													"bdp_account_phonereg_verifycode_getting"),
									60));
			parent.getVerCodeText.setEnabled(false);
		}
		
	}

	/**
	 * Takes its manager from the parent and records tag 13 against the parent's activity when the
	 * screen is created.
	 */
	public PhoneRegisterController(ViewController parent) {
		super(parent.getViewControllerManager());
		parentController = parent;
		countdown = new CodeCountdown(this);
		TagRecorder.onTag(parent.getActivity(),
				PerformanceTag.create(13));
	}

	@Override
	public View onCreateView(Activity context) {
		View view = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context,
						"bdp_view_controller_account_register_phonnum"), null);
		backView = (ImageView) view.findViewById(ResourceUtil.getId(context,
				"imgBack"));
		closeView = (ImageView) view.findViewById(ResourceUtil.getId(context,
				"imgClose"));
		accountEdit = (EditText) view
				.findViewById(ResourceUtil.getId(context, "edtAccount"));
		accountClearView = (ImageView) view.findViewById(ResourceUtil.getId(
				context, "imgAccountDel"));
		passwordEdit = (EditText) view.findViewById(ResourceUtil.getId(context,
				"edtPass"));
		// The input type is set first and the typeface afterwards, because choosing a password
		// input type switches the field to a monospace face.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordEdit.setTypeface(Typeface.DEFAULT);
		passwordClearView = (ImageView) view.findViewById(ResourceUtil.getId(
				context, "imgPassDel"));
		passwordToggleView = (ImageView) view.findViewById(ResourceUtil.getId(
				getContext(), "imgPasswordShow"));
		
		verCodeEdit = (EditText) view.findViewById(ResourceUtil.getId(context,
				"verCode"));
		registerButton = (Button) view.findViewById(ResourceUtil.getId(context,
				"btnRegister"));
		agreementText = (TextView) view.findViewById(ResourceUtil.getId(context,
				"txtAgreement"));
		policyText = (TextView) view.findViewById(ResourceUtil.getId(context, "txtPolicy"));
		usernameRegisterText = (TextView) view.findViewById(ResourceUtil.getId(
				context, "user_name_register"));
		getVerCodeText = (TextView) view.findViewById(ResourceUtil.getId(context,
				"getVerCodeTV"));
		agreementCheck = (CheckBox) view.findViewById(ResourceUtil.getId(context,
				"cb_agreement"));
		return view;
	}

	@Override
	public void onInitView(final Activity context, final View rootView) {
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to the previous controller if there is one; otherwise closes the
				// activity.
				if (!showPrevious(null)) {
					finishActivityFromController();
				}
			}
		});
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityFromController();
			}
		});
		// Touch listeners on the three fields and the register button all lead to onTouch, which
		// reports the quick-registration event once.
		accountEdit.setOnTouchListener(this);
		accountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the field has focus and text; the focus listener
				// below applies the same rule when focus moves.
				if (accountEdit.isFocused() && s.length() > 0) {
					accountClearView.setVisibility(View.VISIBLE);
				} else {
					accountClearView.setVisibility(View.GONE);
				}
			}
		});
		accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && accountEdit.getText().length() > 0) {
					accountClearView.setVisibility(View.VISIBLE);
				} else {
					accountClearView.setVisibility(View.GONE);
				}
			}
		});
		accountClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountEdit.setText("");
			}
		});

		passwordEdit.setOnTouchListener(this);
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (passwordEdit.isFocused() && s.length() > 0) {
					passwordClearView.setVisibility(View.VISIBLE);
				} else {
					passwordClearView.setVisibility(View.GONE);
				}
			}
		});
		passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && passwordEdit.getText().length() > 0) {
					passwordClearView.setVisibility(View.VISIBLE);
				} else {
					passwordClearView.setVisibility(View.GONE);
				}
			}
		});
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, including the keyboard's done key, only hides the keyboard
				// and is consumed; it does not submit the form.
				getViewControllerManager().hideSoftInput();
				return true;
			}
		});
		passwordClearView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}
		});

		passwordToggleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				TagRecorder.onTag(parentController.getActivity(), 
						PerformanceTag.create(16));
				// Switching between the hidden and visible password variations keeps the typed
				// text; tag 16 is recorded on every toggle.
				if (passwordShown) {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordShown = false;
					passwordToggleView.setImageResource(ResourceUtil.getDrawableId(getContext(), 
							"bdp_account_icon_pwd_hidden"));
				} else {
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordShown = true;
					passwordToggleView.setImageResource(ResourceUtil.getDrawableId(getContext(), 
							"bdp_account_icon_pwd_shown"));
				}
				// The typeface is set again after each input-type change, for the same reason as
				// in onCreateView.
				passwordEdit.setTypeface(Typeface.SANS_SERIF);
			}
		});
		
		verCodeEdit.setOnTouchListener(this);
		verCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (passwordEdit.isFocused() && s.length() > 0) {
					passwordClearView.setVisibility(View.VISIBLE);
				} else {
					passwordClearView.setVisibility(View.GONE);
				}
			}
		});
		registerButton.setOnTouchListener(this);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder.onTag(parentController.getActivity(), 
						PerformanceTag.create(17));
				submitRegister();
			}
		});

		policyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The policy and agreement links open in WebActivity only when their SdkConfig
                // values are non-empty; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(SdkConfig.overrideName)) {
                    WebActivity.startWithBar(getContext(), null,
                            SdkConfig.overrideName, false);
                }
            }
        });
		
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(SdkConfig.overrideSecret)) {
					WebActivity.startWithBar(getContext(), null,
							SdkConfig.overrideSecret, false);
				}
			}
		});

		usernameRegisterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder.onTag(getActivity(), 
						PerformanceTag.create(19));
				// Switches to the username registration screen through the parent's
				// showNextFromController, giving it the parent's manager.
				parentController.showNextFromController(new RegisterController(
						parentController.getViewControllerManager()), null);
			}
		});

		getVerCodeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first code request is tagged 14 and later ones 15; the count rises even when
				// the validation below fails.
				if (clickCount == 0) {
					TagRecorder.onTag(parentController.getActivity(), 
							PerformanceTag.create(14));
				} else {
					TagRecorder.onTag(parentController.getActivity(), 
							PerformanceTag.create(15));
				}
				clickCount++;
				String mobile = accountEdit.getEditableText().toString();
				// A true result from the emptiness check ends the handler; an invalid number shows
				// an error toast and sends no request.
				if (Validator.requireNotEmptyRes(
						parentController.getContext(),
						mobile,
						ResourceUtil
								.getStringId(getContext(),
										"bdp_account_register_hint_account_phonenum"))) {
					return;
				} else if (!PhoneUtils.isValidPhoneNumber(mobile)) {
					ToastUtil.showShort(getContext(),
							ResourceUtil.getStringId(getContext(), "bdp_phone_error_1"));
				} else {
					parentController.loadStatusShow(ResourceUtil.getStringId(
							getContext(), "bdp_amazing_loading"));
					// Requests a code for the number with a fixed "0" argument; tag 0 in the
					// callback means success and restarts the countdown, and any other tag toasts
					// the returned message.
					SdkApi.showPlatformDialog(
							parentController.getActivity(), mobile, "0",
							new ICallback() {
								@Override
								public void onCallback(int tag, String vmsg,
										Object result) {
									// The loading indicator is hidden before either outcome is
									// handled.
									parentController.loadStatusHide();
									if (tag == 0) {
										restartCountdown();
									} else {
										ToastUtil.showShort(getContext(), vmsg);
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Stops a running countdown before starting, so a second successful request begins again from
	 * 60 instead of running two countdowns.
	 */
	public void restartCountdown() {
		if (countdown.isRunning()) {
			countdown.stop();
		}
		countdown.start();
	}

	/**
	 * Stops the countdown if one is running; otherwise does nothing.
	 */
	public void cancelCountdown() {
		if (countdown.isRunning()) {
			countdown.stop();
		}
	}
	

	/**
	 * The agreement box is checked first, so an unchecked box blocks submission before any field
	 * is read.
	 */
	private void submitRegister() {
		if (!agreementCheck.isChecked()) {
			ToastUtil.showShort(
					parentController.getContext(),
					ResourceUtil.getStringId(parentController.getContext(),
							"bdp_account_agreement_hint"));
			return;
		}
		
		// Only the number is normalised; the password and code are used as typed. The password is
		// hashed before validation, so the hash is computed even when a check fails.
		String username = StringUtil.normalize(accountEdit.getEditableText().toString());
		String password = passwordEdit.getEditableText().toString();
		String verCode = verCodeEdit.getEditableText().toString();
		String md5Password = Md5Util.md5DigestHex(password.getBytes());
		
		// All fields should not be empty
		if (Validator.requireAllNotEmptyRes(getContext(), 
				new String [] {	username, 
								verCode, password}, 
				new int [] { 
						ResourceUtil.getStringId(getContext(), "bdp_account_register_hint_account_phonenum"),
						ResourceUtil.getStringId(getContext(), "bdp_account_register_hint_account_vercode"),
						ResourceUtil.getStringId(getContext(), "bdp_account_login_hint_pass")	})) {
			// A true result from the all-fields check stops here; the hint messages are given in
			// the same order as the values: number, code, password.
			return;
		} else if (!PhoneUtils.isValidPhoneNumber(username)) {
			ToastUtil.showShort(getContext(),ResourceUtil.getStringId(getContext(),"bdp_phone_error_1"));
		} else if (!Validator.checkPassword(password)) {
			ToastUtil.showShort(getContext(),ResourceUtil.getStringId(getContext(),"bdp_usercenter_password_error"));
		} else if (username.equals(password)) {
			// Reached when the normalised number equals the raw password text.
			ToastUtil.showShort(getContext(),ResourceUtil.getStringId(getContext(),"bdp_account_register_username_password_same"));
		} else {
			// Reached only after every check passes; the request carries the MD5 hex of the
			// password, not the plain text.
			loadStatusShow(ResourceUtil.getStringId(getContext(),"bdp_dialog_loading_login"));
			SdkApi.startModifyTask(getContext(), username, md5Password,
					verCode, new ICallback<Object>() {
						@Override
						public void onCallback(int tag, String vmsg,
								Object result) {
							loadStatusHide();
							// On tag 0, a "loginend" request is submitted without a callback, the
							// result is cast to UserInfo for the login, and the activity's finish
							// result is set to code 0 with the passport login text. Any other tag
							// records tag 18 and toasts the message.
							if (tag == 0) {
								GameCallRequest e = GameCallRequest.create(getContext(),
										"loginend");
								HttpExecutor.getInstance().submit(e, null);
								LoginHelper.onLoginSuccess(getContext(), (UserInfo) result, true);
								setFinishActivityCallbackResult(0,
										getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_passport_login")), null);
							} else {
								TagRecorder.onTag(parentController.getActivity(), 
										PerformanceTag.create(18));
								ToastUtil.showShort(getContext(), vmsg);
							}
						}
					});
		}
	}

	/**
	 * Sends only the first event; later calls are ignored for the life of this controller,
	 * whatever event they carry.
	 */
	protected void reportEvent(StatEvent event) {
		if (eventPending) {
			eventPending = false;
			StatService.onEvent(event);
		}
	}
	
	/**
	 * Returning false leaves the touch to the view, so focus, typing and clicks still work.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		reportEvent(StatEvent.OP_QUICK_USER_REG);
		return false;
	}

}
