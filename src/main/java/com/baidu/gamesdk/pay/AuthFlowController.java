/*
 * Runs a real-name check for the logged-in user and reports one outcome through
 * AuthResultListener. A start method picks the mode and checks settings. verifyUser then queries
 * the server while a loading dialog shows, and the response either opens a web authentication page
 * or decides the result from the returned flags. The requireAuth field is shared across these
 * steps and sets both the query flag and how replies are read, so it must be set before
 * checkAndProceed runs. Every path ends in notifyResult, which a setting can force to success.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.usercenter.controller.WebViewH5Controller;

public class AuthFlowController {
    private LoadingDialog progress;
    private ViewControllerManager manager;
    private AuthResultListener listener;
    /**
     * True for start and false for startWithoutCheck. It is read again inside the asynchronous
     * callbacks, so changing it while a query is pending changes how that reply is handled.
     */
    private boolean requireAuth = true;
    /**
     * Set just before the web page opens and read by openWebAuth.
     */
    private String certificationUrl;
    
    public AuthFlowController(ViewControllerManager aManager, AuthResultListener aListener) {
        this.manager = aManager;
        this.listener = aListener;
        this.progress = new LoadingDialog(aManager.getActivity());
    }

    public void start() {
        // With this setting off, the flow reports success at once, with no server call.
        if (!SdkSettings.getInstance().isCheckUpdateEnabled()) {
            notifyResult(true, 0, null);
            return;
        }
        
        requireAuth = true;
        checkAndProceed();
    }

    /**
     * Skips the settings check in checkAndProceed and keeps whatever requireAuth value is current.
     * With no session it reports failure with status 1.
     */
    public void startWithLocalUser() {
        UserInfo user = SessionManager2.getInstance().getSession();
        Logger.log("PlatformSDK", "LoginUser: " + user);
        if (user != null) {
            verifyUser(user);
        } else {
            notifyResult(false, 1, null);
        }
    }

    public void startWithoutCheck() {
        requireAuth = false;
        checkAndProceed();
    }
    
    private void checkAndProceed() {
        // Only with this setting on is the session user verified; otherwise the result is success
        // with status 0.
        if (SdkSettings.getInstance().isLogoEnabled()) {
            UserInfo user = SessionManager2.getInstance().getSession();
            Logger.log("PlatformSDK", "LoginUser: " + user);
            if (user != null) {
                verifyUser(user);            
            } else {
                notifyResult(false, 1, null);
            }
        } else {
            Logger.log("PlatformSDK", "realNameAuthOpen: " + SdkSettings.getInstance().isLogoEnabled());
            notifyResult(true, 0, null);
        }
    }
    
    private void verifyUser(final UserInfo userInfo) {
        progress.showLoading((String) null);
        // The query sends "0" when authentication is required and "1" when it is not.
        String hasCheckUpdate = requireAuth ? "0" : "1";
        SdkApi.startUserQuery(manager.getActivity(), userInfo.getAccessToken(), hasCheckUpdate, new ICallback() {
                @Override
                public void onCallback(int statusCode, String msg, Object extra) {
                    handleResponse(statusCode, msg, (AuthUserInfo)extra);
                }
                
                public void handleResponse(int statusCode, String msg, AuthUserInfo authUserInfo) {
                    progress.hideLoading();
                    // A non-zero status or a missing payload is passed on as a failure, carrying
                    // the server status and message.
                    if (statusCode == 0 && authUserInfo != null) {
                        // "0": the user still has to pass real-name authentication in the web page
                        if ("0".equals(authUserInfo.getIsRealNameAuth())) {
                            certificationUrl = "https://passport.sdk.example/a/certificationPlatformIn?access=";
                            openWebAuth(userInfo, authUserInfo.getAuthInfo());
                        } else {
                            // Stores the returned flags as JSON under the user id before the
                            // result is decided.
                            SharedPrefs.setAuthenticateState(manager.getActivity(), authUserInfo.getUserId(), authUserInfo.toJson());
                            // If requireAuth is set, the result is success. Otherwise
                            // IsEnterCashier "0" gives success, and any other value gives failure
                            // with status 2 and the auth info as the message, whichever way the
                            // settings branch goes.
                            if (requireAuth) {
                                notifyResult(true, 0, null);
                            } else if (authUserInfo.getIsEnterCashier().equals("0")) {
                                notifyResult(true, 0, null);
                            } else {
                                if (SdkSettings.getInstance().isCheckUpdateEnabled()){
                                    if (authUserInfo.getIsEnterCashier().equals("0")){
                                        notifyResult(true, 0, null);
                                    }else {
                                        notifyResult(false, 2, authUserInfo.getAuthInfo());
                                    }
                                }else{
                                    notifyResult(false, 2, authUserInfo.getAuthInfo());
                                }
                            }
                        }
                    } else {
                        notifyResult(false, statusCode, msg);
                    }
                }
            });
    }
    
    private void openWebAuth(UserInfo userInfo, String authInfo) {
        WebViewH5Controller controller = new WebViewH5Controller(manager, certificationUrl,
                userInfo.getAccessToken(), new WebViewH5Controller.AuthListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the web page reports failure with status 1, the same code as
                        // having no session.
                        notifyResult(false, 1, null);
                    }

                    @Override
                    public void onAuthResult(AuthUserInfo authInfo) {
                        // If requireAuth is set, any completed web authentication is success.
                        // Otherwise IsEnterCashier "1" gives failure with status 2, and any other
                        // value gives success.
                        if (requireAuth) {
                            notifyResult(true, 0, null);
                        } else {
                            if (authInfo.getIsEnterCashier().equals("1")){
                                notifyResult(false, 2, authInfo.getAuthInfo());
                            }else {
                                notifyResult(true, 0, null);
                            }

                        }
                    }
        });
        // Pushes the web page onto the view stack. The outcome arrives later through the listener
        // above.
        manager.showNext(controller, null);
    }

    /**
     * When the isResumeEnabled setting is off, every result is reported as success but keeps its
     * status code and message. For example, (false, 2, info) arrives as (true, 2, info).
     */
    private void notifyResult(boolean success, int statusCode, String msg) {
        boolean payEnabled = SdkSettings.getInstance().isResumeEnabled();
        listener.onResult(!payEnabled || success, statusCode, msg);
    }
        
    public static interface AuthResultListener {
        void onResult(boolean success, int statusCode, String msg);
    }
}
