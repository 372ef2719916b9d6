/*
 * Implements StarSDK for a build that logs in through Facebook or Google and pays through a
 * BaseBridge that the hosting activity supplies with setBrige. The bridge is used without a null
 * check, so it must be set before any pay, SKU or order-check call. A payment passes the order
 * fields to GenOrder, hands the reply's ext to bridge.doPay as the sign, posts the resulting
 * purchase to the PayGoogle notify URL, and consumes the purchase once the server answers code
 * "0". The openid, token and zoneid are shared through a ShareData store between login,
 * extend-data submission and payment.
 */
package com.xl.lrbattle.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.googleclient_v2.BaseBridge;
import com.googleclient_v2.GoogleBridge;
import com.xl.data.StarSDKLoginType;
import com.xl.lrbattle.StarSDK;
import com.xl.util.Func;
import com.xl.utils.ReqTask;
import com.xl.utils.ShareData;
import com.xl.utils.StarUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StarSDK_google extends StarSDK {
    /**
     * Name of the ShareData store that holds the keys "openid", "token" and "zoneid".
     */
    private static final String PREF_NAME = "Star_Payment_Share";
    private ShareDialog fbShareDialog;
    private ShareData sharedata = new ShareData(currentActivity,PREF_NAME);
    /**
     * Payment bridge set by setBrige; it is used by pay, consume, order check and SKU lookup.
     */
    private BaseBridge bridge;
    private String loginType;
    /**
     * Set true when a payment starts and cleared only after the server confirms it in payDelegate.
     */
    private boolean isPay;
    /**
     * Created by doLogin when no profile is cached yet; any earlier tracker is stopped before it
     * is replaced.
     */
    private ProfileTracker mProfileTracker;

    public boolean hasOneStore(Context context)
    {
        // Only the exact string "1" in the onestore metadata counts; a missing value or any other
        // value gives false.
        Object value = StarUtils.getObjectFromApplicationMetaData(context,"onestore");
        return value != null && value.toString().equals("1");
    }

    public boolean hasFacebook(Context context)
    {
        // Only the presence of OPEN_FACEBOOK is checked; its value is ignored.
        return StarUtils.getObjectFromApplicationMetaData(context,"OPEN_FACEBOOK") != null;
    }

    public void setBrige(BaseBridge brige)
    {
        this.bridge = brige;
    }

    public void setFBShareDialog(ShareDialog shareDialog)
    {
        this.fbShareDialog = shareDialog;
    }

    public void loginCallback(Profile currentProfile)
    {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        log("loginCallback","currentProfile:" + currentProfile + ",accessToken:" + accessToken);
        // A missing profile, a missing token or an expired token reports "-1". Otherwise the
        // profile id goes in as the user id and the access token string as the second argument.
        if (currentProfile == null || accessToken == null || accessToken.isExpired()) {
            StarSDK.getInstance().SendLoginMessage("-1",null,null,"");
        }else{
            String openid = accessToken.getToken();
            String userid = currentProfile.getId();
            String uname = currentProfile.getName();
            StarSDK.getInstance().SendLoginMessage("0",userid,openid,"");
        }
    }

    public void doLogin()
    {
        log("doLogin","profile:0");
        Profile profile = Profile.getCurrentProfile();
        // With no cached profile, the profile arrives later through the tracker, which hands it to
        // loginCallback and then stops, so it fires at most once.
        if (profile == null) {
            log("doLogin","profile:1");
            // Stops an earlier tracker so that only one tracker can deliver a profile.
            if (mProfileTracker != null) {
                mProfileTracker.stopTracking();
            }
            mProfileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                    //第一次登录回调信息为空，使用Track 同步信息
                    log("doLogin","profile:3," + newProfile.getFirstName());
                    loginCallback(newProfile);

                    //同步之后需要删除追踪器
                    mProfileTracker.stopTracking();
                }
            };

            mProfileTracker.startTracking();
        }
        else
        {
            log("doLogin","profile:2");
            loginCallback(Profile.getCurrentProfile());
        }
    }

    @Override
    protected void OnLoginHandlerByType(String type) {
        log("OnLoginHandlerByType","type:" + type);
        this.loginType = type;
        // A valid, unexpired token goes straight to doLogin. A null or expired token, a failure or
        // an error opens the public_profile login instead, whose result comes back through the
        // LoginManager callback that UnityPlayerActivity registers.
        if (type.equals(StarSDKLoginType.LoginType_Facebook)) {
            LoginManager.getInstance().retrieveLoginStatus(currentActivity,
                    new LoginStatusCallback() {
                        @Override
                        public void onCompleted(AccessToken accessToken) {
                            if (accessToken == null || accessToken.isExpired()) {
                                log("OnLoginHandlerByType","facebook - onCompleted");
                                LoginManager.getInstance().logInWithReadPermissions(
                                        currentActivity,
                                        Arrays.asList("public_profile"));
                            }
                            else{
                                doLogin();
                            }
                        }

                        @Override
                        public void onFailure() {
                            log("OnLoginHandlerByType","facebook - onFailure");
                            LoginManager.getInstance().logInWithReadPermissions(
                                    currentActivity,
                                    Arrays.asList("public_profile"));
                        }

                        @Override
                        public void onError(Exception exception) {
                            log("OnLoginHandlerByType","facebook - onError");
                            LoginManager.getInstance().logInWithReadPermissions(
                                    currentActivity,
                                    Arrays.asList("public_profile"));
                        }
                    });
        }
        else if(type.equals(StarSDKLoginType.LoginType_Google)) {
            GoogleBridge.getInstance().doLogin(currentActivity, new BaseBridge.GoogleBridge_LogincallBack() {
                @Override
                public void Logout(String jsonValue) {
                    log("OnLoginHandlerByType","google.Logout");
                    SendLogoutMessage("0");
                }

                @Override
                public void Success(String openid,String token,String jsonValue) {
                    log("OnLoginHandlerByType","google.Success");
                    // Both values are stored for later calls: the openid is read back when a
                    // purchase is submitted, and both are cleared on logout.
                    sharedata.SetShareData("openid", openid);
                    sharedata.SetShareData("token", token);
                    SendLoginMessage("0", openid, token,jsonValue);
                }

                @Override
                public void Fail(String jsonValue) {
                    log("OnLoginHandlerByType","google.Fail");
                    SendLoginMessage("-1",null,null,jsonValue);
                }

                @Override
                public void Cancel() {
                    log("OnLoginHandlerByType","google.Cancel");
                    // A cancel does not report a failure; it clears the base class's mCallLogin
                    // flag and calls login() again.
                    mCallLogin = false;
                    login();
                }
            });
        }
        else{
            // Any type other than Facebook or Google reports "-2".
            SendLoginMessage("-2", null, null, "");
        }
    }

    @Override
    protected void OnLogoutHandler() {
        log("OnLogoutHandler");
        doLogout();
    }

    protected void doLogout() {
        log("doLogout");
        // Facebook is logged out only when it is configured, but the Google logout and the
        // clearing of the stored openid and token always run. Logout is then reported without
        // waiting for either SDK.
        if (hasFacebook(currentActivity)) {
            LoginManager.getInstance().logOut();
        }
        GoogleBridge.getInstance().doLogout();
        sharedata.SetShareData("openid",null);
        sharedata.SetShareData("token",null);
        SendLogoutMessage("0");
    }

    @Override
    protected void OnPayHandler() {
        log("OnPayHandler");
        isPay = true;
        // A JSONException here is only printed, and the JSON is still sent with whatever fields
        // were added.
        JSONObject json = new JSONObject();
        try {
            json.put("cporderid", payInfo.cporderid);
            json.put("fpid", payInfo.fpid);
            json.put("price", payInfo.price);
            json.put("openid", payInfo.openid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenOrder(new ReqTask.Delegate() {
            @Override
            public void execute(String jsonObject) {
                try {
                    // The server reply must parse as JSON; otherwise the raw reply is passed along
                    // with pay status "-1" and doPay is never called.
                    JSONObject jsonObj = new JSONObject(jsonObject);
                    log("OnPayHandler","execute:" + jsonObj.optString("ext"));
                    // A fresh PayInfo copies the current order fields. The zoneid is taken from
                    // userServerId and the sign from the reply's ext.
                    PayInfo info = new PayInfo();
                    info.cporderid = payInfo.cporderid;
                    info.fpid = payInfo.fpid;
                    info.price = payInfo.price;
                    info.openid = payInfo.openid;
                    info.zoneid = payInfo.userServerId;
                    info.sign = jsonObj.optString("ext");

                    bridge.doPay(currentActivity, info, new BaseBridge.GoogleBridge_PaycallBack() {
                        @Override
                        public void Success(String purchaseData, String signature) {
                            // The bridge's purchase data and signature go on to server
                            // verification; the game is told of success only after that.
                            PaySuccessHandler(purchaseData,signature);
                        }

                        @Override
                        public void Fail(String jsonValue) {
                            SendPayMessage("-1",jsonValue);
                        }

                        @Override
                        public void Cancel() {
                            SendPayCancelMessage("0");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    SendPayMessage("-1",jsonObject);
                }
            }
        }, json.toString());
    }

    @Override
    protected void OnCheckOrderSuccessHandler() {
        log("OnCheckOrderSuccessHandler");
        doCheckOrderSuccessHandler(new CheckOrdercallBack() {
            @Override
            public void Success(boolean exist) {
                // An existing order maps to "0", while no order or a bridge failure maps to "-1".
                SendCheckOrderMessage(exist ? "0":"-1");
            }
            @Override
            public void Fail() {
                SendCheckOrderMessage("-1");
            }
        });
    }

    private void PaySuccessHandler(String purchaseData, String signature)
    {
        log("PaySuccessHandler");
        // A parse error leaves jsonObj null, and it is still passed to SetJsonData.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(purchaseData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GooglePayLocalData data = new GooglePayLocalData();
        data.SetJsonData(jsonObj);
        data.signature = signature;
        // Submits the purchase with the openid and zoneid stored earlier by login and by
        // OnSubmitExtendDataHandler; the reply goes to payDelegate.
        detailPayment2(sharedata.GetShareData("openid"),
                sharedata.GetShareData("zoneid"),
                data,payDelegate);
    }

    /**
     * Handles the server reply for a live payment. Code "0" consumes the token that the server
     * returned, reports pay success and clears isPay. Any other code, or a reply that is not JSON,
     * sends check-order "-1" instead of a pay message.
     */
    private ReqTask.Delegate payDelegate = new ReqTask.Delegate() {
        @Override
        public void execute(String jsonObject) {
            log("payDelegate","Google.payDelegate:" + jsonObject);
            try {
                JSONObject jsonObj = new JSONObject(jsonObject);
                if (jsonObj.optString("code").equals("0"))
                {
                    bridge.doConsume(currentActivity,jsonObj.optString("token"));
                    SendPayMessage("0","pay success");
                    isPay = false;
                }
                else{
                    SendCheckOrderMessage("-1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                SendCheckOrderMessage("-1");
            }
        }
    };

    /**
     * Callback for order checks. Success carries whether the last reported order existed, and Fail
     * reports a bridge failure.
     */
    public interface CheckOrdercallBack
    {
        public void Success(boolean exist);
        public void Fail();
    }

    public void doCheckOrderSuccessHandler(final CheckOrdercallBack callback)
    {
        log("doCheckOrderSuccessHandler");
        // Each call starts a new thread and returns at once, so several checks can run at the same
        // time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doCheckOrderSuccessHandler_internal(callback);
            }
        }).start();
    }

    private void doCheckOrderSuccessHandler_internal(final CheckOrdercallBack callback)
    {
        log("doCheckOrderSuccessHandler_internal");
        // The bridge reports pending purchases one at a time with an index and a total. Each
        // existing one is re-posted to the server and consumed when the reply has code "0".
        bridge.doCheckOrder(currentActivity, new BaseBridge.GoogleBridge_CheckOrdercallBack() {
            @Override
            public void Success(boolean exist, GooglePayLocalData local,int index, int total) {
                if (exist){
                    detailPayment2(sharedata.GetShareData("openid"),
                            sharedata.GetShareData("zoneid"),
                            local,new ReqTask.Delegate() {
                                @Override
                                public void execute(String jsonObject) {
                                    log("doCheckOrderSuccessHandler_internal", "detailPayment2:" + jsonObject);
                                    JSONObject obj = null;
                                    try {
                                        obj = new JSONObject(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // An unparseable reply returns without consuming anything.
                                    if (obj == null)
                                        return;

                                    if (obj.optString("code").equals("0"))
                                    {
                                        bridge.doConsume(currentActivity,obj.optString("token"));
                                    }
                                }
                            });
                }
                // Only the report with index >= total reaches the callback. With total 2, the
                // report for index 1 is skipped and the report for index 2 calls Success.
                if (index >= total){
                    if (callback != null)
                        callback.Success(exist);
                }
            }

            @Override
            public void Fail() {
                if (callback != null)
                    callback.Fail();
            }
        });
    }

    public void detailPayment2(String openid, String zoneid, GooglePayLocalData local,ReqTask.Delegate del)
    {
        log("detailPayment2");
        // Builds the POST form from the ids passed in, the acid from StarUtils, and the purchase
        // data, signature and token held in local.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openid", openid);
        params.put("zoneid", zoneid);
        params.put("acid", StarUtils.getACId(currentActivity));
        params.put("purchaseData", local.purchaseData);
        params.put("signature", local.signature);
        params.put("token",local.token);


        // The request goes to the notify URL for "PayGoogle", and del receives the response
        // string.
        ReqTask task = new ReqTask(del, params,
                getNotifyURL("PayGoogle"), "POST");
        task.execute();
    }

    @Override
    protected void OnExcuteOtherHandler(String methodName,final String jsonValue)
    {
        log("OnExcuteOtherHandler","type:" + methodName + ",jsonValue" + jsonValue);
        // The base handling runs first, and every method name is then also checked here.
        super.OnExcuteOtherHandler(methodName,jsonValue);
        JSONObject obj = null;
        try {
            // jsonValue is parsed only when it is non-empty, so obj stays null for an empty value.
            if (!TextUtils.isEmpty(jsonValue))
            {
                obj = new JSONObject(jsonValue);
            }

            if (methodName.equals("bindAccount")){
                // Binding runs the Google login again. Results go through the SendLoginMessage
                // overload with a trailing true, only the openid is stored, and a cancel does
                // nothing.
                GoogleBridge.getInstance().doLogin(currentActivity, new BaseBridge.GoogleBridge_LogincallBack() {
                    @Override
                    public void Logout(String jsonValue) {
                        SendLogoutMessage("0");
                    }

                    @Override
                    public void Success(String openid,String token,String jsonValue) {
                        sharedata.SetShareData("openid", openid);
                        SendLoginMessage("0", openid, token,jsonValue,true);
                    }

                    @Override
                    public void Fail(String jsonValue) {
                        SendLoginMessage("-1",null,null,jsonValue,true);
                    }

                    @Override
                    public void Cancel() {

                    }
                });
            }
            else if (methodName.equals("shareToFacebook")){
                String url = obj.optString("url");
                log("OnExcuteOtherHandler","shareToFacebook url:" + url);
                // An http or https url is shared as a link, and only when the dialog can show link
                // content; any other string is treated as a local file path.
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(url))
                                .build();
                        fbShareDialog.show(content);
                    }
                } else {
                    try {
                        // The file is decoded into a bitmap and shared as a photo. A missing file
                        // is only printed, and nothing is shared.
                        FileInputStream in = new FileInputStream(url);
                        Bitmap image;
                        try {
                            image = BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream is closed whether or not decoding throws, and an error
                            // while closing is ignored.
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(image)
                                .build();

                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        fbShareDialog.show(content);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void OnSubmitExtendDataHandler(){
        log("OnSubmitExtendDataHandler");
        String type = extendInfo.type;
        // These stored values are the openid and zoneid that purchase submissions read back.
        sharedata.SetShareData("openid", extendInfo.openid);
        sharedata.SetShareData("zoneid", extendInfo.userServerId);
    }

    @Override
    protected void OnGetSkuDetailsHandler(String[] skus)
    {
        log("OnGetSkuDetailsHandler");
        // The array is copied into an ArrayList for the bridge. Success sends the details with
        // "0", and a failure sends nothing.
        ArrayList<String> skuList = new ArrayList<> ();
        skuList.addAll( Arrays.asList(skus) );
        bridge.doGetSku(currentActivity, skuList, new BaseBridge.GoogleBridge_GetSkucallBack(){
            @Override
            public void Success(List<JSONObject> array) {
                SendSkuDetailsMessage("0",array);
            }

            @Override
            public void Fail(String str) {

            }
        });
    }

    /**
     * Both log helpers prefix the function name with the class name before passing it to Func.log.
     */
    private void log(String fun)
    {
        Func.log("StarSDK_google." + fun);
    }

    private void log(String fun,String param)
    {
        Func.log("StarSDK_google." + fun,param);
    }

    /**
     * Pay version string "v3" reported for this SDK.
     */
    @Override
    public String SdkPayVersion() {
        return "v3";
    }
}
