/*
 * Base for SDK activities that close themselves when a login broadcast reports success (code 0) or
 * logout (code -1003). onCreate builds a LoginWatcher and a callback, then registers the callback.
 * A finishing pause or onDestroy removes it and releases the watcher. Subclasses supply the
 * ViewControllerManager used for closing, with a plain finish as fallback. LoginActivity is
 * excluded, so its fields stay null.
 */
package com.baidu.gamesdk;

import android.os.Bundle;

import com.baidu.gamesdk.controller.ViewControllerManager;

/**
 * 登录状态Activity
 */
public abstract class LoginWatchActivity extends BaseActivity {

    protected LoginWatcher loginWatcher;

    protected ICallback<Void> loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setWatcherRegistered, which does nothing while the watcher or callback
        // is null.
        registerWatcher();

        setWatcherRegistered(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistering on a finishing pause stops broadcasts from reaching a closing activity.
        // The repeat in onDestroy is harmless, because loginWatcher is already null.
        if (isFinishing()) {
            unregisterWatcher();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterWatcher();
    }

    private void unregisterWatcher() {
        // The callback is removed before clearCallbacks, which empties the list and unregisters
        // the receiver.
        setWatcherRegistered(false);

        if (loginWatcher != null) {
            loginWatcher.clearCallbacks();
            loginWatcher = null;
        }
    }

    private void registerWatcher() {
        // Matching is by simple class name. LoginActivity gets no watcher, so it is never closed
        // by these broadcasts.
        if (getClass().getSimpleName().equals(LoginActivity.class.getSimpleName())) {
            return;
        }

        loginWatcher = new LoginWatcher(this);
        loginCallback = new ICallback() {
            @Override
            public void onCallback(int resultCode, String resultDesc, Object extraData) {
                handleResult(resultCode, resultDesc, (Void) extraData);
            }

            public void handleResult(int resultCode, String resultDesc, Void extraData) {
                // Only codes 0 and -1003 close the activity; every other code is ignored.
                switch (resultCode) {
                    case 0:
                        finishOnLoginSuccess();
                        break;
                    case -1003:
                        finishOnLogout();
                        break;
                }
            }
        };
    }

    private void finishOnLogout() {
        // Closing goes through the manager when one exists; otherwise it falls back to finish.
        if (getViewControllerManager() != null) {
            getViewControllerManager().finishActivity();
        } else {
            finish();
        }
    }

    private void finishOnLoginSuccess() {
        if (getViewControllerManager() != null) {
            getViewControllerManager().finishActivity();
        } else {
            finish();
        }
    }

    private void setWatcherRegistered(boolean isRegistered) {
        // Does nothing when registerWatcher skipped setup or the watcher was already released.
        if (loginWatcher != null && loginCallback != null) {
            if (isRegistered) {
                loginWatcher.addCallback(loginCallback);
            } else {
                loginWatcher.removeCallback(loginCallback);
            }
        }
    }

    protected abstract ViewControllerManager getViewControllerManager();

}
