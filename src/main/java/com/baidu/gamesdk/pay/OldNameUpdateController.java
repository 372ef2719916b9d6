/*
 * Collects a username and password to upgrade the signed-in account and sends them, with the
 * access token from SessionManager2, as a UserAccountRequest run by LoginTaskRunner. onCreateView
 * binds the widgets and builds the loading dialog, and onInitView then routes every click through
 * one shared listener, so it must run after onCreateView. submit checks the fields and
 * isValidUsername filters the name. updateCallback reports the outcome as a toast and hides the
 * dialog that was shown before the request.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Upgrade form for the current account: username and password are sent together with the access
 * token held by SessionManager2.
 */
public class OldNameUpdateController extends ViewController {
	
	private ImageView ivBack;
	private ImageView ivClose;
	private EditText etUserName;
	private EditText etPassword;
	private Button btnUpdate;
	private TextView tvTitle;
	private Activity activity; 
	private LoadingDialog loadingDialog;
	private ImageView ivPasswordShow;
	/**
	 * Tracks whether the password field currently shows plain text; it starts false, matching a
	 * masked field.
	 */
	private boolean passwordShown=false;
	
	public OldNameUpdateController(ViewControllerManager manager) {
        super(manager);
        
    }

	@Override
	public View onCreateView(Activity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_usetcenter_oldnameupdate"), null);
		ivBack = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_back"));
		ivClose = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_close"));
		etUserName = (EditText) view.findViewById(ResourceUtil.getId(activity, "et_userName"));
		etPassword = (EditText) view.findViewById(ResourceUtil.getId(activity, "et_password"));
		btnUpdate = (Button) view.findViewById(ResourceUtil.getId(activity, "btn_update"));
		tvTitle=(TextView) view.findViewById(ResourceUtil.getId(activity, "tv_title"));
		ivPasswordShow=(ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_PasswordShow"));
		loadingDialog = new LoadingDialog(this.activity);
		return view;
	}
	
	@Override
	public void onInitView(Activity activity, View view) {
		ivBack.setOnClickListener(clickListener);
		ivClose.setOnClickListener(clickListener);
		btnUpdate.setOnClickListener(clickListener);
		ivPasswordShow.setOnClickListener(clickListener);
		super.onInitView(activity, view);
	}
	
	@Override
	public void onResume(boolean justCreated,  Bundle bundle) {
		super.onResume(justCreated, bundle);
	}
	/**
	 * Flips passwordShown and sets the field's input type and eye icon to match, so each click
	 * alternates between masked and visible text.
	 */
	public void togglePasswordVisibility() {
	    if (passwordShown) {
	    	passwordShown = false;
	        etPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
	        ivPasswordShow.setImageResource(ResourceUtil.getDrawableId(activity, "bdp_account_icon_pwd_hidden"));
	    } else {
	    	passwordShown = true;
	        etPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	        ivPasswordShow.setImageResource(ResourceUtil.getDrawableId(activity, "bdp_account_icon_pwd_shown"));
	    }
	}
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back and close both return to the previous controller with no extras.
			if (v.equals(ivBack)) {
				showPrevious(null);
			} else if (v.equals(ivClose)) {
				showPrevious(null);
			} else if (v.equals(btnUpdate)) {
				submit();
			}else if (v.equals(ivPasswordShow)) {
				togglePasswordVisibility();
			}
		}
	};
	/**
	 * Trimmed inputs are checked in order: empty name, then empty password, then the name rules.
	 * Only when all of them pass is the dialog shown and the request started, and updateCallback
	 * later dismisses the dialog.
	 */
	public void submit() {
		String userName = etUserName.getText().toString().trim();
		String password= etPassword.getText().toString().trim();
		if (userName  == null || "".equals(userName)) {
			ToastUtil.showShort(activity, "请输入用户名");
			return;
		}else if (password==null||"".equals(password)) {
			ToastUtil.showShort(activity, "请输入密码");
			return;
		}else {
			if (isValidUsername(userName)) {
				loadingDialog.show();
				String accessToken = SessionManager2.getInstance().getAccessToken();
				UserAccountRequest req = UserAccountRequest.create(activity, userName,password, accessToken);
				TaskCallbackWrapper callbackWrapper = new TaskCallbackWrapper<BaseEntry>(activity, req, updateCallback);
				LoginTaskRunner taskRunner = new LoginTaskRunner(activity, callbackWrapper);
				taskRunner.start();
			}
		
		}
	}
	 /**
	  * Shows its own toast on rejection, so callers only need the boolean. Example: "123456" fails
	  * the digits-only check, "abc_12" passes the final pattern, and "ab" or "a-b-c-d" reach the
	  * final pattern and fail it.
	  */
	 public  boolean isValidUsername(String username) {
		    // 检查是否由4-14位字母、数字或下划线组成
		    String regex = "^[0-9a-zA-Z_]{4,14}$";

		    // 检查是否为纯数字
		    String  puredigits= "^[0-9]{4,14}$";
		    Pattern pattern;
		    pattern = Pattern.compile(puredigits);
		    Matcher matcher = pattern.matcher(username);
		    if (matcher.matches()) {
		      ToastUtil.showShort(activity, "用户名不能为纯数字或包含汉字，请重新输入");
		      return false;
		    }
		    // A name of 4 to 14 characters that all fall within this Unicode range is rejected
		    // here; a name mixing those characters with letters fails the final pattern instead.
		    String  hanzi= "^[\u4e00-\u9fa5]{4,14}+$";
		    pattern = Pattern.compile(hanzi);
		     matcher = pattern.matcher(username);
		    if (matcher.matches()) {
			      ToastUtil.showShort(activity, "用户名不能为纯数字或包含汉字，请重新输入");
			      return false;
			    }
		   
		    // 检查用户名组成位数格式
		     pattern = Pattern.compile(regex);
		     matcher = pattern.matcher(username);
		    if (matcher.matches()) {
		      return true;
		    } else {
		    	 ToastUtil.showShort(activity, "用户名格式错误，请重新输入");
		    	 return false;
		    }
		 
		  }
	/**
	 * Code 0 with result code "0" shows the success toast, code 0 with any other result shows the
	 * server's text, and any other code shows the state message. The loading dialog is dismissed
	 * in all three cases.
	 */
	private ICallback<BaseEntry> updateCallback = new ICallback<BaseEntry>() {

		@Override
		public void onCallback(int stateCode, String stateMessage, BaseEntry msg) {
			if (stateCode == 0) {
				if (msg.getResultCode().equals("0")) {
					ToastUtil.showShort(activity, "游客账号已升级成功，请重新登录"+",跳转到登录");
				} else {
					ToastUtil.showShort(activity, msg.getResult());
				}
			} else {
				ToastUtil.showShort(activity, stateMessage);
			}
			loadingDialog.dismiss();
		}
	};
}
