/*
 * Lets the logged-in user choose a new username and password for the account. The click listener
 * sends back and close to showPrevious, the old-account text to OldNameUpdateController, the eye
 * icon to togglePasswordVisibility and the update button to updateAccount. updateAccount checks
 * the input and submits a UserAccountRequest carrying the MD5 of the password and the session
 * access token; callback then refreshes account state, may send a gift, notifies login listeners
 * and closes the user centre and this activity. onCreateView must run before onInitView, which
 * attaches listeners to the views it finds.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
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
 * 账号修改
 */
public class UsernameUpdateController extends ViewController {

    private ImageView backButton;
    private ImageView closeButton;
    private TextView oldAccountText;
    private EditText usernameInput;
    private EditText passwordInput;
    private Button updateButton;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    private Activity activity;
    private ImageView passwordToggleIcon;

    /**
     * Whether the password field currently shows plain text; starting false means the first tap on
     * the icon reveals it.
     */
    private boolean passwordVisible = false;


    public UsernameUpdateController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public View onCreateView(Activity activity) {
        TagRecorder.onTag(activity, PerformanceTag.create(73));

        this.activity = activity;
        // Layout and ids are looked up by name through ResourceUtil, so these strings must match
        // the packaged resources.
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_usercenter_nameupdate"), null);
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_back"));
        closeButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_close"));
        oldAccountText = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_oldAccountUpdate"));
        usernameInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "et_userName"));
        passwordInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "et_password"));
        updateButton = (Button) view.findViewById(ResourceUtil.getId(activity, "btn_update"));
        titleText = (TextView) view.findViewById(ResourceUtil.getId(activity, "tv_title"));
        passwordToggleIcon = (ImageView) view.findViewById(ResourceUtil.getId(activity, "iv_PasswordShow"));
        // Shown by updateAccount only once every check passes, and dismissed at the end of
        // callback.
        loadingDialog = new LoadingDialog(this.activity);
        return view;
    }

    @Override
    public void onInitView(Activity activity, View view) {
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        oldAccountText.setOnClickListener(clickListener);
        updateButton.setOnClickListener(clickListener);
        passwordToggleIcon.setOnClickListener(clickListener);
        super.onInitView(activity, view);
    }

    @Override
    public void onResume(boolean transitionAnimationEnabled, Bundle bundle) {
        super.onResume(transitionAnimationEnabled, bundle);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back and close act the same: return to the previous controller with no bundle
            // instead of finishing the activity.
            if (view.equals(backButton)) {
                Bundle bundle = null;
                showPrevious(bundle);

            } else if (view.equals(closeButton)) {
                Bundle bundle = null;
                showPrevious(bundle);

            } else if (view.equals(updateButton)) {
                updateAccount();
            } else if (view.equals(oldAccountText)) {
                manager.showNext(new OldNameUpdateController(manager), null);
            } else if (view.equals(passwordToggleIcon)) {
                togglePasswordVisibility();
            }
        }
    };

    /**
     * Each tap flips passwordVisible and switches the field between the hidden and visible
     * password variations of TYPE_CLASS_TEXT, swapping the icon to match.
     */
    public void togglePasswordVisibility() {

        if (passwordVisible) {
            passwordVisible = false;
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordToggleIcon.setImageResource(ResourceUtil.getDrawableId(activity, "bdp_account_icon_pwd_hidden"));


        } else {
            passwordVisible = true;

            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordToggleIcon.setImageResource(ResourceUtil.getDrawableId(activity, "bdp_account_icon_pwd_shown"));
        }

    }

    /**
     * Checks the transport code, then the entry's resultCode; only both being 0 counts as success,
     * and any failure just shows the message and keeps the screen open.
     */
    private ICallback<BaseEntry> callback = new ICallback<BaseEntry>() {
        public void onCallback(int code, String msg, BaseEntry data) {
            if (code == 0) {// 成功
                if (data.getResultCode().equals("0")) {
                    TagRecorder.onTag(activity, PerformanceTag.create(74));
                    ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_visitor_account_updatesucess"));
                    SessionManager.getInstance().refreshAccountState(activity, null);
                    if (SessionManager2.getInstance().getSession().hasReceivedGift()) {
                        SessionManager2.getInstance().sendGift(activity, 0, SessionManager2.getInstance().getSession().getGiftId());
                    }

                    SessionManager.getInstance().notifyLoginChanged(activity);
                    // userCenter is a static reference shared between controllers, so it is
                    // finished only when set.
                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }
                    finishActivityFromController();

                    if (ViewControllerManager.userCenter != null) {
                        ViewControllerManager.userCenter.finish();
                    }


                } else {
                    ToastUtil.showShort(activity, data.getResultMessage());
                }
            } else {
                ToastUtil.showShort(activity, msg);
            }
            // Runs after every branch, closing the dialog that updateAccount opened.
            loadingDialog.dismiss();
        }
    };

    public void updateAccount() {

        // Both inputs are trimmed first, so "  abc " is validated and sent as "abc".
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // The password check comes first and returns early, so with both a bad password and an
        // empty username only the password message appears.
        if (!Validator.checkPassword(password)) {
            ToastUtil.showShort(getActivity(), ResourceUtil.getStringId(getActivity(), "bdp_usercenter_password_error"));
            return;
        }

        if (username == null || "".equals(username)) {
            ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_visitor_update_username_rule2"));
        } else {
            // Reached only when Validator.checkPassword accepted the trimmed password.
            if (password == null || "".equals(password)) {
                ToastUtil.showShort(activity, ResourceUtil.getStringId(activity, "bdp_visitor_update_password_rule3"));
            } else {

                // When checkUsername returns false no dialog is shown and no request is sent.
                if (Validator.checkUsername(username, activity)) {
                    loadingDialog.show();
                    String accessToken = SessionManager2.getInstance().getAccessToken();
                    // Only the MD5 of the password's bytes, in the platform default charset, goes
                    // into the request, not the plain text.
                    UserAccountRequest request = UserAccountRequest.create(activity, username, Md5Util.md5(password.getBytes()), accessToken);

                    TaskCallbackWrapper<BaseEntry> callbackWrapper = new TaskCallbackWrapper<BaseEntry>(activity, request, callback);
                    LoginTaskRunner runner = new LoginTaskRunner(activity, callbackWrapper);
                    // Starts the task; its reply is delivered to callback through the wrapper.
                    runner.start();

                }
            }
        }
    }

}
