/*
 * Runs a QQ login in a short-lived activity and returns the outcome to the caller through the
 * result intent. onCreate lazily creates the shared static Tencent client, then startQqLogin
 * launches the login with loginListener. QQ's reply comes back through onActivityResult, which
 * forwards it to that listener. The listener classifies the reply as status 0, 2 or 3 in the
 * static loginStatus, and the anonymous subclass turns that into a finish with a message and, on
 * success, the openid and access token. As in the WeChat proxy, the activity result is always
 * RESULT_OK and the real outcome travels in the extras.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.SdkConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ProxyQQAuthActivity extends Activity {
   /**
    * Static, so the client and the token and openid set on it persist across activity instances;
    * it is created only when onCreate finds it null.
    */
   public static Tencent tencent;
   /**
    * Written by QqLoginListener just before each onLoginResult call; the listener only assigns 0,
    * 2 or 3.
    */
   public static int loginStatus = 1;
   /**
    * Success needs a non-empty access_token, expires_in and openid; if any of them is empty the
    * login is reported as failure (2). On success the values are stored on the shared client, and
    * the openid goes back in the authCode extra with the access token in the token extra.
    */
   IUiListener loginListener = new ProxyQQAuthActivity.QqLoginListener() {
      protected void onLoginResult(int status, JSONObject object) {
         if (object != null && status == 0) {
            Log.i(ProxyQQAuthActivity.class.getSimpleName(), "result received");

            try {
               String accessToken = object.optString("access_token");
               String expiresIn = object.optString("expires_in");
               String openId = object.optString("openid");
               if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                  Log.i(ProxyQQAuthActivity.class.getSimpleName(), "openId:" + openId);
                  ProxyQQAuthActivity.tencent.setAccessToken(accessToken, expiresIn);
                  ProxyQQAuthActivity.tencent.setOpenId(openId);
                  ProxyQQAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyQQAuthActivity.this, "bdp_auth_success"), openId, accessToken);
               } else {
                  ProxyQQAuthActivity.this.finishWithResult(2, ResourceUtil.getStringId(ProxyQQAuthActivity.this, "bdp_auth_fail"));
               }
            } catch (Exception e) {
               Log.e(ProxyQQAuthActivity.class.getSimpleName(), "login result error", e);
               ProxyQQAuthActivity.this.finishWithResult(2, ResourceUtil.getStringId(ProxyQQAuthActivity.this, "bdp_auth_fail"));
            }
         } else if (status == 3) {
            ProxyQQAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyQQAuthActivity.this, "bdp_auth_cancel"));
         } else if (status == 2) {
            ProxyQQAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyQQAuthActivity.this, "bdp_auth_fail"));
         }

      }
   };

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(ResourceUtil.getLayoutId(this, "bdp_proxy_layout"));
      // Default result is "cancelled" until the login flow reports otherwise
      this.setResultData(3, ResourceUtil.getStringId(this, "bdp_auth_cancel"));
      if (tencent == null) {
         tencent = Tencent.createInstance(SdkConfig.overrideToken, this);
      }

      if (this.getIntent() == null) {
         this.finishWithResult(1, ResourceUtil.getStringId(this, "bdp_auth_params_error"));
      } else {
         this.startQqLogin();
      }

   }

   private void startQqLogin() {
      if (this.isQqInstalled()) {
         // The reply is delivered through onActivityResult below, which passes it to
         // loginListener.
         tencent.login(this, "all", this.loginListener, true);
      } else {
         this.finishWithResult(2, ResourceUtil.getStringId(this, "bdp_qq_not_support"));
      }

   }

   private boolean isQqInstalled() {
      if (tencent.isQQInstalled(this)) {
         return true;
      } else {
         Toast.makeText(this, ResourceUtil.getStringId(this, "bdp_qq_not_support"), 0).show();
         return false;
      }
   }

   final void finishWithResult(int resultCode, int resId) {
      this.finishWithResult(resultCode, resId, (String)null, (String)null);
   }

   final void finishWithResult(int resultCode, int resId, String authCode, String token) {
      this.setResultData(resultCode, resId, authCode, token);
      this.finish();
   }

   private void setResultData(int resultCode, int resId) {
      this.setResultData(resultCode, resId, (String)null, (String)null);
   }

   private void setResultData(int resultCode, int resId, String authCode, String token) {
      Log.i(ProxyQQAuthActivity.class.getSimpleName(), resultCode + ", " + (resId > 0 ? this.getString(resId) : "") + ", " + authCode);
      Intent result = new Intent();
      result.putExtra("resultCode", resultCode);
      result.putExtra("authCode", authCode);
      // Null authCode and token are still put, so the keys are present with null values on failure
      // or cancel.
      result.putExtra("token", token);
      if (resId > 0) {
         result.putExtra("resultDes", this.getString(resId));
      }

      this.setResult(-1, result);
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      Log.i(ProxyQQAuthActivity.class.getSimpleName(), "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
      // Only these two request codes are handed to the Tencent SDK; any other result just goes to
      // the superclass.
      if (requestCode == 11101 || requestCode == 10102) {
         Tencent.onActivityResultData(requestCode, resultCode, data, this.loginListener);
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   /**
    * Base listener that reduces QQ's three callbacks to a status plus optional JSON and calls
    * onLoginResult, a no-op here that the loginListener field overrides.
    */
   class QqLoginListener implements IUiListener {
      protected void onLoginResult(int status, JSONObject result) {
      }

      public void onComplete(Object o) {
         // Both a null reply and an empty JSON object count as failure (2). Any other reply is
         // cast to JSONObject and passed on as success (0), and onLoginResult then checks its
         // fields.
         if (o == null) {
            Log.i(ProxyQQAuthActivity.class.getSimpleName(), "return null, login fail");
            ProxyQQAuthActivity.loginStatus = 2;
            this.onLoginResult(ProxyQQAuthActivity.loginStatus, (JSONObject)null);
         } else {
            JSONObject result = (JSONObject)o;
            if (result != null && result.length() == 0) {
               Log.i(ProxyQQAuthActivity.class.getSimpleName(), "return null, login fail");
               ProxyQQAuthActivity.loginStatus = 2;
               this.onLoginResult(ProxyQQAuthActivity.loginStatus, (JSONObject)null);
            } else {
               ProxyQQAuthActivity.loginStatus = 0;
               this.onLoginResult(ProxyQQAuthActivity.loginStatus, result);
            }
         }

      }

      public void onError(UiError e) {
         Log.i(ProxyQQAuthActivity.class.getSimpleName(), "onError: " + e.errorDetail);
         ProxyQQAuthActivity.loginStatus = 2;
         this.onLoginResult(ProxyQQAuthActivity.loginStatus, (JSONObject)null);
      }

      public void onCancel() {
         Log.i(ProxyQQAuthActivity.class.getSimpleName(), "onCancel: ");
         ProxyQQAuthActivity.loginStatus = 3;
         this.onLoginResult(ProxyQQAuthActivity.loginStatus, (JSONObject)null);
      }
   }
}
