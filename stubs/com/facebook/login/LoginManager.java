// Stand-in for the Facebook SDK's login (sign-in service, not rebuilt). A login signs in this
// device's local account at once: it sets the current token and profile, then tells the
// registered callback on the main thread.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessTokens;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.LoginStatusCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void unregisterCallback(CallbackManager manager) {
        this.callback = null;
    }

    public void retrieveLoginStatus(Context context, LoginStatusCallback status) {
        if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
            status.onCompleted(com.facebook.AccessToken.getCurrentAccessToken());
        } else {
            status.onFailure();
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessTokens.signIn(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessTokens.signOut();
    }
}
