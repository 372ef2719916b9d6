/*
 * Hosts the Google build and wires StarSDK_google to its payment bridge and Facebook callbacks in
 * onCreate. OneStoreBridge is chosen when the onestore metadata is "1", and GoogleBridge
 * otherwise. The bridge is passed to the SDK before anything else can use it. Facebook login and
 * share callbacks share one CallbackManager that exists only when Facebook is configured, and
 * onActivityResult forwards results to it. Pending orders are checked once the bridge has been set
 * up and again on every onResume.
 */
package com.xl.lrbattle.google;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.googleclient_v2.BaseBridge;
import com.googleclient_v2.GoogleBridge;
import com.onestoreclient.OneStoreBridge;
import com.xl.lrbattle.StarSDK;
import com.xl.util.Func;
import com.xl.utils.GameInterFace;

import org.json.JSONObject;

public class UnityPlayerActivity extends com.xl.activity.UnityPlayerActivity {

    /**
     * Stays null when Facebook is not configured, which is why onActivityResult checks it.
     */
    private CallbackManager callbackManager;

    private FirebaseAuth mAuth;
    private StarSDK_google sdk;
    private BaseBridge bridge;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the StarSDK singleton to be a StarSDK_google.
        sdk = (StarSDK_google)StarSDK.getInstance();
        if (sdk.hasOneStore(this))
            bridge = OneStoreBridge.getInstance();
        else
            bridge = GoogleBridge.getInstance();

        sdk.setBrige(bridge);

        if (sdk.hasFacebook(this)) {
            log("fb.registerCallback");
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(
                    callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            log("onSuccess");
                            // A successful Facebook login reads the profile through doLogin, which
                            // then reports the login to the game.
                            sdk.doLogin();
                        }

                        @Override
                        public void onCancel() {
                            log("onCancel");
                            // A cancel or an error is only logged here; no login message is sent
                            // to the game.
                            System.out.println("facebook-onCancel:");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            log("onError");
                            System.out.println("facebook-onError:" + exception.getMessage());
                        }
                    });

            shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(
                    callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            // A successful share sends an empty JSON object on the share callback
                            // channel.
                            sdk.SendMessage(GameInterFace.STARSDK_SHARE_CALLBACK,new JSONObject().toString());
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException error) {
                            System.out.println("shareToFacebook:error:" + error);
                        }
                    });

            sdk.setFBShareDialog(shareDialog);
        }

        // Once the bridge starts up, pending orders are checked with a null callback, so only
        // consumption happens and the game gets no message.
        bridge.onCreate(this, new BaseBridge.GoogleBridge_InitcallBack() {
            @Override
            public void Success() {
                sdk.doCheckOrderSuccessHandler(null);
            }

            @Override
            public void Fail() {

            }
        });
        mAuth = FirebaseAuth.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The current user is read and the result discarded.
        mAuth.getCurrentUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Facebook results are forwarded only when Facebook was configured, and the result is
        // always passed to the superclass.
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts another order check on its own thread, so it can overlap with the
        // check started at setup.
        sdk.doCheckOrderSuccessHandler(null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The bridge is torn down and the Facebook login callback unregistered after the
        // superclass has handled destruction.
        bridge.onDestroy(this);
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }

    /**
     * Both log helpers prefix the function name with "googleActivity." before passing it to
     * Func.log.
     */
    private void log(String fun)
    {
        Func.log("googleActivity." + fun);
    }

    private void log(String fun,String param)
    {
        Func.log("googleActivity." + fun,param);
    }
}
