/*
 * Runs the set-password screen opened after a one-key login, so the signed-in user can add a
 * password to their account. onCreateView inflates the layout, stores the views and captures the
 * current session, and onInitView then attaches the shared click listener, so the two must run in
 * that order. Submitting checks the two fields and starts a HashedPasswordRequest on a
 * LoginTaskRunner while a loading dialog is shown. The callback either opens a success dialog,
 * whose button or back key closes this screen and the user center, or shows the error as a toast.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

/**
 * 接收一键登录设置密码页
 * 
 */
public class OneKeySetPasswordController extends ViewController {
	private ImageView backView;
	private ImageView closeView;
	private ImageView showPasswordView;
	private ImageView showConfirmPasswordView;
	private EditText passwordInput;
	private EditText confirmPasswordInput;
	private Button submitButton;

	/**
	 * Whether each field shows plain text; both start false to match the masked fields, and each
	 * toggle flips its flag and swaps the eye icon to match.
	 */
	private boolean passwordShown = false;
	private boolean confirmPasswordShown = false;
	/**
	 * Shown just before the request starts and dismissed at the end of the callback, whatever the
	 * outcome.
	 */
	private LoadingDialog loadingDialog;
	private Activity activity;

	/**
	 * Session taken once when the view is created; its nickname is what the new password is sent
	 * for.
	 */
	private UserInfo userInfo;
	String phone;
	private Dialog dialog;
	private Button dialogOkButton;

	public OneKeySetPasswordController(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	public View onCreateView(Activity activity) {
		// Kept for the toasts and drawable lookups in the listeners and toggles, which run after
		// the view is built.
		this.activity = activity;
		TagRecorder.onTag(getActivity(), PerformanceTag.create(57));
		userInfo = SessionManager2.getInstance().getSession();
		View view = LayoutInflater.from(activity).inflate(
				ResourceUtil.getLayoutRes(activity, "bdp_view_usercenter_onekey_setpwd"), null);
		backView = (ImageView) view.findViewById(ResourceUtil.getIdRes(activity, "imgBack"));
		closeView = (ImageView) view.findViewById(ResourceUtil.getIdRes(activity, "imgClose"));
		submitButton = (Button) view.findViewById(ResourceUtil.getIdRes(activity, "btn_phone_sure_pwd_submit"));
		passwordInput = (EditText) view.findViewById(ResourceUtil.getIdRes(activity, "edt_onePass"));
		confirmPasswordInput = (EditText) view.findViewById(ResourceUtil.getIdRes(activity, "edtPasssuretwo"));
		showPasswordView = (ImageView) view.findViewById(ResourceUtil.getIdRes(activity, "imgPassword_oneShow"));
		showConfirmPasswordView = (ImageView) view.findViewById(ResourceUtil.getIdRes(activity, "imgPasswordShowsuretwo"));
		loadingDialog = new LoadingDialog(activity);

		return view;
	}

	@Override
	public void onInitView(Activity activity, View view) {
		super.onInitView(activity, view);

		// All five views share one listener, which tells them apart by comparing the clicked view
		// against these fields.
		backView.setOnClickListener(clickListener);
		closeView.setOnClickListener(clickListener);
		showPasswordView.setOnClickListener(clickListener);
		showConfirmPasswordView.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		phone = getBundle().getString("bundle_key_phone");	
	}
	
	/**
	 * 显示成功界面
	 */
	public void showDialog(final int layoutId) {
		TagRecorder.onTag(getActivity(), PerformanceTag.create(58));
		dialog = new Dialog(getActivity(), ResourceUtil.getStyleRes(getActivity(),
						"bdp_dialog_style"));
		// The layout must contain a view with id bd_ok, because its click listener is attached
		// with no null check.
		dialog.setContentView(layoutId);
		dialogOkButton = (Button) dialog.getWindow().findViewById(
				ResourceUtil.getIdRes(getActivity(), "bd_ok"));
		dialogOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					// Account state is refreshed with no callback, then this screen is finished,
					// then the user center too when one is registered.
					SessionManager.getInstance().refreshAccountState(
							getActivity(), null);
					// 设置密码成功后，关闭当前页面与用户中心
					finishActivityFromController();
					if (ViewControllerManager.userCenter !=null){
							ViewControllerManager.userCenter.finish();
					}
				}
			}
		});
		// Touching outside does nothing, so the button or the back key below is the only way out.
		dialog.setCanceledOnTouchOutside(false);// 对话框外触摸无效
		dialog.show();
		// 捕获返回事件监听
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					// 返回键关闭页面
					finishActivityFromController();
					if (ViewControllerManager.userCenter !=null){	
						ViewControllerManager.userCenter.finish();
					}
				}
				return false;
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(backView)) {
				manager.onBackPressed();
			} else if (v.equals(closeView)) {
				finishActivityFromController();
			} else if (v.equals(showPasswordView)) {
				togglePasswordVisibility();
			} else if (v.equals(showConfirmPasswordView)) {
				toggleConfirmPasswordVisibility();
			} else if (v.equals(submitButton)) {
				String password = passwordInput.getEditableText()
						.toString();
				String confirmPassword = confirmPasswordInput
						.getEditableText().toString();
				// 判断密码与确认密码是否为空
				if (TextUtils.isEmpty(password)
						|| TextUtils.isEmpty(confirmPassword)) {
					ToastUtil
							.showShort(
									getActivity(),
									ResourceUtil
											.getStringRes(
													getActivity(),
													"bdp_usercenter_password_null"));
					return;
				}
				// 判断两次密码输入是否一致
				if (!password.equals(confirmPassword)) {
					ToastUtil
							.showShort(
									getActivity(),
									ResourceUtil
											.getStringRes(
													getActivity(),
													"bdp_usercenter_password_no_same"));
					return;
				}
				// 校验密码格式
				if (TextUtils.isEmpty(password)
						|| (!Validator.checkPassword(password))
						|| (!Validator
								.checkPassword(confirmPassword))) {
					ToastUtil.showShort(activity, "密码格式错误，请重新输入");
					return;
				}

				loadingDialog.show();
				// The typed password goes to the request together with the session nickname and
				// the current access token.
				HashedPasswordRequest request = HashedPasswordRequest.create(getActivity(),
						userInfo.getNickname(), password, SessionManager
								.getInstance().getAccessToken(getActivity()));
				// Runs asynchronously; the result comes back only through the callback field
				// below.
				TaskCallbackWrapper taskWrapper = new TaskCallbackWrapper<BaseEntry>(
						getActivity(), request, callback);
				LoginTaskRunner runner = new LoginTaskRunner(getActivity(), taskWrapper);
				runner.start();
			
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
			// Two levels of success: a status of 0 means the task finished, and a result code of
			// "0" means the server accepted it; a status of 0 with result code "1" shows the
			// server's message as a toast and no dialog.
			if (statusCode == 0) {
				if (result.getResultCode().equals("0")) {
					showDialog(ResourceUtil.getLayoutRes(getActivity(),
							"bdp_dialog_setpwd_succ"));
				} else {
					ToastUtil.showShort(getActivity(), result.getResultMessage());
				}
			} else {
				ToastUtil.showShort(getActivity(), message);
			}
			// Runs on every branch, so the loading dialog never stays open after a reply.
			loadingDialog.dismiss();
		}
	};

	/**
	 * Masked uses TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, and visible uses
	 * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; the flag records which one is set.
	 */
	public void togglePasswordVisibility() {
		if (passwordShown) {
			passwordShown = false;
			passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			showPasswordView.setImageResource(ResourceUtil.getDrawableRes(
					activity, "bdp_account_icon_pwd_hidden"));
		} else {
			passwordShown = true;
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			showPasswordView.setImageResource(ResourceUtil.getDrawableRes(
					activity, "bdp_account_icon_pwd_shown"));
		}
	}

	public void toggleConfirmPasswordVisibility() {
		if (confirmPasswordShown) {
			confirmPasswordShown = false;
			confirmPasswordInput
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
			showConfirmPasswordView.setImageResource(ResourceUtil
					.getDrawableRes(activity, "bdp_account_icon_pwd_hidden"));
		} else {
			confirmPasswordShown = true;
			confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			showConfirmPasswordView.setImageResource(ResourceUtil
					.getDrawableRes(activity, "bdp_account_icon_pwd_shown"));
		}
	}

	/**
	 * The system back key closes the whole activity and reports it as handled, while the on-screen
	 * back arrow asks the manager to go back one controller.
	 */
	@Override
	public boolean onBackPressed() {
		finishActivityFromController();
		return true;
	}

}
