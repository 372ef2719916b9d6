/*
 * Hosts the SDK login screen and lets only one instance be active at a time, through the static
 * sActiveFlag. It presets a "cancelled" result, then either shows a loading controller and tries
 * auto-login with saved user info, or shows the login page directly. Window width comes from
 * SdkConfig values that onCreate fills in when they are zero. Back presses, configuration changes
 * and activity results are forwarded to the ViewControllerManager. release clears the flag on a
 * finishing pause or on destroy.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.BaiduLoginController;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.LoginAutoController;
import com.baidu.gamesdk.pay.LoginParams;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.SdkApi;
import com.baidu.gamesdk.pay.SdkConfig;

public class LoginActivity extends LoginWatchActivity {

    public static final String EXTRA_AUTO_LOGIN = "bundle_key_autologin";

    /**
     * 0 means no login screen is active. onCreate sets it to 1, and it is cleared by release or
     * resetActiveFlag.
     */
    private static short sActiveFlag = 0;

    public interface ActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    private ViewControllerManager viewControllerManager;

    private LoginAutoController loginPresenter;

    private boolean released = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else, so finishing before any other result is set returns -1002 with
        // the login-cancel message.
        setCancelledResult();

        // A second launch while one is active finishes at once. Setting released first stops its
        // own release from clearing the flag that the active instance owns.
        if (sActiveFlag != 0) {
            released = true;
            finish();
            return;
        }
        sActiveFlag = 1;

        released = false;

        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(
                ResourceUtil.getLayoutId(this, "bdp_blank"), null);
        setContentView(rootView);

        // If either value is zero, both are recomputed: retryCount from the screen width and
        // connectTimeout from the login width. connectTimeout is then used as the window width.
        if (SdkConfig.connectTimeout == 0 || SdkConfig.retryCount == 0) {
            SdkConfig.retryCount = DensityUtil.getScreenWidth(this);
            SdkConfig.connectTimeout = DensityUtil.getLoginWidth(this);
        }

        updateWindowWidth(getResources().getConfiguration());

        viewControllerManager = ViewControllerManager.newInstance(this,
                (ViewGroup) rootView);

        // The extra defaults to true, so a plain launch attempts auto-login.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, true)) {
            loginPresenter = new LoginAutoController(viewControllerManager);
            // The loading controller is shown before the asynchronous user-info fetch, so the
            // window has content while waiting.
            viewControllerManager.showNextWithoutStack(loginPresenter, null);
            loginPresenter.showLoading();
            tryAutoLogin();
        } else {
            showLoginPage();
        }
    }

    private void tryAutoLogin() {
        SdkApi.asyncGetUserInfo(this, new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                handleResult(resultCode, resultDesc, (LoginParams) extraData);
            }

            public void handleResult(int resultCode, String resultDesc, LoginParams entry) {
                // Valid saved login params go to autoLogin. A null or invalid entry falls back to
                // the manual login page.
                if (entry != null && entry.isValid()) {
                    loginPresenter.autoLogin(entry);
                } else {
                    showLoginPage();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateWindowWidth(newConfig);

        viewControllerManager.onActivityScreenOrientationChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releasing on a finishing pause lets a new login screen start before this instance's
        // onDestroy runs.
        if (isFinishing()) {
            release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        release();
    }

    private void release() {
        // The released guard makes release run once, and keeps a rejected duplicate from resetting
        // the flag.
        if (!released) {
            released = true;
            sActiveFlag = 0;
        }
    }

    private void updateWindowWidth(Configuration newConfig) {
        // When domainFlag is 0, the window gets the fixed width in connectTimeout; otherwise it is
        // full width. Existing params keep their height, and new ones wrap content.
        if (SdkConfig.domainFlag == 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (SdkConfig.connectTimeout == 0) {
                SdkConfig.connectTimeout = DensityUtil.getLoginWidth(this);
            }
            int width = SdkConfig.connectTimeout;
            if (params == null) {
                params = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = width;
            }

            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params == null) {
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            getWindow().setAttributes(params);
        }
    }

    private void showLoginPage() {
        // Records performance tag 2 before the login controller replaces whatever is showing.
        TagRecorder.onTag(this, PerformanceTag.create(2));
        viewControllerManager.showNextWithoutStack(new BaiduLoginController(
                viewControllerManager), null);
    }

    private void setCancelledResult() {
        Intent data = new Intent();
        data.putExtra("intent_key_callback_result_code", -1002);
        data.putExtra("intent_key_callback_result_desc",
                getString(ResourceUtil.getStringId(this, "bdp_passport_login_cancel")));
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onBackPressed() {
        // The manager handles back first. The activity closes only when the manager reports it did
        // not consume the press.
        if (!viewControllerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager sees every result. The optional listener is then called once and cleared, so
        // it must be set again for each launched activity.
        viewControllerManager.onActivityResult(requestCode, resultCode, data);

        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data);
            resultListener = null;
        }
    }

    private ActivityResultListener resultListener;

    public void setResultListener(ActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Lets other code clear the single-instance flag without going through release.
     */
    public static void resetActiveFlag() {
        sActiveFlag = 0;
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return viewControllerManager;
    }

}
