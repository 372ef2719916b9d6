/*
 * Runs the screen where a visitor account sets a password for the phone number passed in its
 * bundle, which upgrades the visitor account. Submitting checks the password, hashes it with MD5
 * and sends it with the phone and access token through a LoginTaskRunner. On success the callback
 * refreshes account state, switches account if the session is security-locked, clears the session
 * and closes both this screen and the user center. The close icon and the back key both open a
 * confirmation dialog instead of leaving at once, and confirming ends the screen with a failure
 * toast.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.text.InputType;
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
 * 游客账号绑定设置密码页
 * 
 */
public class VisitorAccountUpdateController extends ViewController {
	private ImageView backView;
	private ImageView closeView;
	private TextView titleView;
	private ImageView showPasswordView;
	private EditText passwordInput;
	private Button updateButton;

	private boolean passwordShown = false;
	private LoadingDialog loadingDialog;
	/**
	 * Built again on each showCloseDialog call; its two button listeners read this field, which is
	 * assigned after build and before any click can happen.
	 */
	private AccountSelectDialog confirmDialog;
	private Activity activity;

	/**
	 * Filled from the bundle in onInitView and sent as the account identifier, so submitting
	 * before onInitView would send null.
	 */
	String phone;

	public VisitorAccountUpdateController(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	public View onCreateView(Activity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutRes(activity,
						"bdp_view_controller_account_usercenter_set_password"),
				null);
		backView = (ImageView) view
				.findViewById(ResourceUtil.getIdRes(activity, "iv_back"));
		closeView = (ImageView) view.findViewById(ResourceUtil.getIdRes(
				activity, "iv_close"));
		titleView = (TextView) view.findViewById(ResourceUtil.getIdRes(
				activity, "tv_title"));
		passwordInput = (EditText) view.findViewById(ResourceUtil.getIdRes(
				activity, "et_password"));
		updateButton = (Button) view.findViewById(ResourceUtil.getIdRes(
				activity, "btn_update"));
		showPasswordView = (ImageView) view.findViewById(ResourceUtil
				.getIdRes(activity, "iv_PasswordShow"));
		loadingDialog = new LoadingDialog(activity);

		return view;
	}

	@Override
	public void onInitView(Activity activity, View view) {
		super.onInitView(activity, view);

		// One listener serves every clickable view and tells them apart by comparing the clicked
		// view with these fields.
		backView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		updateButton.setOnClickListener(clickListener);
		showPasswordView.setOnClickListener(clickListener);
		phone = getBundle().getString("bundle_key_phone");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(backView)) {
				manager.onBackPressed();
			} else if (v.equals(closeView)) {
				// Closing does not leave directly; it asks first, and the dialog decides whether
				// the screen ends.
				showCloseDialog();
				TagRecorder.onTag(
						activity,
						PerformanceTag
								.create(69));
			} else if (v.equals(updateButton)) {
				submitPassword();
			} else if (v.equals(showPasswordView)) {
				togglePasswordVisibility();
			}
		}
	};

	private ICallback<BaseEntry> callback = new ICallback<BaseEntry>() {
		@Override
		public void onCallback(int statusCode, String message, BaseEntry result) {
			handleResult(statusCode, message, result);
		}

		public void handleResult(int statusCode, String message,
				BaseEntry result) {
			// A status of 0 with a result code of "0" is the only success path; any other reply is
			// shown as a toast and keeps the screen open.
			if (statusCode == 0) {
				if (result.getResultCode().equals("0")) {
					TagRecorder.onTag(
							activity,
							PerformanceTag
									.create(74));
					ToastUtil.showShort(activity, activity.getResources()
							.getString(ResourceUtil.getStringRes(activity,
									"bdp_visitor_account_updatesucess")));
					SessionManager.getInstance().refreshAccountState(activity, null);
					// switchAccount must run before clearSession because it reads the nickname
					// from the session that clearSession discards.
					if (SessionManager2.getInstance().getSession()
							.isSecurityLocked()) {
						SessionManager2.getInstance().switchAccount(activity, 0,
								SessionManager2.getInstance().getSession().getNickname());
					}
					SessionManager2.getInstance().clearSession(activity);
					// Both this screen and any registered user center are closed, so the user does
					// not stay on a page for the old session.
					finishActivityFromController();
					if (ViewControllerManager.userCenter != null) {
						ViewControllerManager.userCenter.finish();
					}
				} else {
					ToastUtil.showShort(activity, result.getResultMessage());
				}
			} else {
				ToastUtil.showShort(activity, message);
			}
			// Dismissed on every branch, so the loading dialog never stays open after a reply.
			loadingDialog.dismiss();
		}
	};

	public void togglePasswordVisibility() {
		if (passwordShown) {
			passwordShown = false;
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			showPasswordView.setImageResource(ResourceUtil.getDrawableRes(
					activity, "bdp_account_icon_pwd_hidden"));
		} else {
			passwordShown = true;
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			showPasswordView.setImageResource(ResourceUtil.getDrawableRes(
					activity, "bdp_account_icon_pwd_shown"));
		}
	}

	public void submitPassword() {
		String password = passwordInput.getText().toString();
		// An empty field gets its own message; other malformed input falls through to the
		// Validator check and its message.
		if (password == null || "".equals(password)) {
			ToastUtil.showShort(activity, ResourceUtil.getStringRes(activity,
					"bdp_visitor_update_password_rule3"));
			return;
		}
		if (!Validator.checkPassword(password)) {
			ToastUtil.showShort(activity, ResourceUtil.getStringRes(activity,
					"bdp_usercenter_password_error"));
		} else {
			loadingDialog.show();
			String accessToken = SessionManager2.getInstance().getAccessToken();
			// Only the MD5 hex digest of the password goes in the request; getBytes uses the
			// platform default charset, so non-ASCII input hashes by that encoding.
			PhonePasswordRequest request = PhonePasswordRequest.create(
					activity, phone, Md5Util.md5DigestHex(password.getBytes()),
					accessToken);
			TaskCallbackWrapper taskWrapper = new TaskCallbackWrapper<BaseEntry>(
					activity, request, callback);
			LoginTaskRunner runner = new LoginTaskRunner(activity, taskWrapper);
			runner.start();
		}
	}

	/**
	 * 显示关闭绑定对话框
	 */
	public void showCloseDialog() {
		// Cancel sits on the left and confirm on the right; each button records its own tag, and
		// showing the dialog records one as well.
		AccountSelectDialog.DialogBuilder builder = new AccountSelectDialog.DialogBuilder(activity);
		builder.setContent(activity.getResources().getString(
				ResourceUtil.getStringRes(activity,
						"bdp_visitor_account_close")));
		builder.setLeftText(activity.getResources().getString(
				ResourceUtil.getStringRes(activity, "bdp_cancel")));
		builder.setRightText(activity.getResources().getString(
				ResourceUtil.getStringRes(activity, "bdp_confirm")));
		builder.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				TagRecorder
						.onTag(activity,
								PerformanceTag
										.create(72));
			}
		});
		// Confirming dismisses the dialog first, then finishes the screen and toasts the failure
		// message.
		builder.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TagRecorder
						.onTag(activity,
								PerformanceTag
										.create(71));
				confirmDialog.dismiss();
				finishActivityFromController();
				ToastUtil.showShort(activity, activity.getResources()
						.getString(
								ResourceUtil.getStringRes(activity,
										"bdp_visitor_account_fail")));
			}
		});
		confirmDialog = builder.build();
		confirmDialog.show();
		TagRecorder
				.onTag(activity,
						PerformanceTag
								.create(70));

	}

	/**
	 * Back goes through the same confirmation as the close icon and reports the key as handled, so
	 * it never leaves this screen directly.
	 */
	@Override
	public boolean onBackPressed() {
		showCloseDialog();
		return true;
	}

}
