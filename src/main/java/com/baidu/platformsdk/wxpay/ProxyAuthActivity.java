/*
 * Runs a WeChat login in a short-lived activity and hands the outcome to whoever started it for a
 * result. onCreate registers the app id from SdkConfig.overrideUrl and sends a user-info auth
 * request. Only if the send succeeds does a receiver start waiting for the auth-action broadcast
 * that WXEntryActivity sends when WeChat answers. The receiver turns the broadcast status into a
 * message and finishes, and every finish goes through setResultData, which fills the resultCode,
 * authCode and resultDes extras.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.SdkConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ProxyAuthActivity extends Activity {
   /**
    * These action and extra keys match WXEntryActivity's, and the receiver below repeats them as
    * literals, so the places must change together.
    */
   public static final String authResultAction = "com.dk.gamesdk.weixin_auth.action";
   public static final String authResultStatus = "RESULT_STATUS";
   public static final String authCodeKey = "authCode";
   public static final String shareResultAction = "com.dk.gamesdk.weixin_share.action";
   public static final String shareResultStatus = "RESULT_STATUS";
   private IWXAPI api;
   /**
    * Non-null only while waiting for the auth broadcast; it is cleared on receipt so onDestroy
    * does not unregister it a second time.
    */
   private BroadcastReceiver authReceiver;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(ResourceUtil.getLayoutId(this, "bdp_proxy_layout"));
      // Default result is "cancelled" until the auth flow reports otherwise
      this.setResultData(3, ResourceUtil.getStringId(this, "bdp_auth_cancel"));
      this.api = WXAPIFactory.createWXAPI(this, SdkConfig.overrideUrl, true);
      this.api.registerApp(SdkConfig.overrideUrl);
      if (this.getIntent() == null) {
         this.finishWithResult(1, ResourceUtil.getStringId(this, "bdp_auth_params_error"));
      } else {
         SendAuth.Req req = new SendAuth.Req();
         req.scope = "snsapi_userinfo";
         req.state = "wechat_sdk_demo_test_neng";
         this.sendAuthRequest(req);
      }

   }

   /**
    * A rejected send and a missing WeChat app both finish with status 2, and only the message
    * differs. The receiver is registered only after sendReq returns true, so a failed send leaves
    * nothing to unregister.
    */
   private void sendAuthRequest(SendAuth.Req req) {
      if (this.isWxAppInstalled()) {
         boolean result = this.api.sendReq(req);
         if (result) {
            this.registerAuthReceiver();
         } else {
            this.finishWithResult(2, ResourceUtil.getStringId(this, "bdp_auth_fail"));
         }
      } else {
         this.finishWithResult(2, ResourceUtil.getStringId(this, "bdp_wx_not_support"));
      }

   }

   private void registerAuthReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.dk.gamesdk.weixin_auth.action");
      // Unregisters itself first, so it acts on one broadcast only. A missing status defaults to 1
      // and, like any value other than 0 or 3, is reported with the fail message. For example,
      // status 3 gives the cancel message, and the code, which may be null, is passed on either
      // way.
      BroadcastReceiver receiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            ProxyAuthActivity.this.unregisterReceiver(this);
            ProxyAuthActivity.this.authReceiver = null;
            int status = intent.getIntExtra("RESULT_STATUS", 1);
            String code = intent.getStringExtra("authCode");
            if (status == 0) {
               ProxyAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyAuthActivity.this, "bdp_auth_success"), code);
            } else if (status == 2) {
               ProxyAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyAuthActivity.this, "bdp_auth_fail"), code);
            } else if (status == 3) {
               ProxyAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyAuthActivity.this, "bdp_auth_cancel"), code);
            } else {
               ProxyAuthActivity.this.finishWithResult(status, ResourceUtil.getStringId(ProxyAuthActivity.this, "bdp_auth_fail"), code);
            }

         }
      };
      // From API 33 a runtime receiver must state whether it is exported; older versions instead
      // require senders to hold a package-scoped permission.
      if (Build.VERSION.SDK_INT >= 33) {
         this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         this.registerReceiver(receiver, filter, this.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
      }
      this.authReceiver = receiver;
   }

   protected void onDestroy() {
      if (this.authReceiver != null) {
         this.unregisterReceiver(this.authReceiver);
         this.authReceiver = null;
      }
      super.onDestroy();
   }

   private boolean isWxAppInstalled() {
      if (this.api.isWXAppInstalled()) {
         return true;
      } else {
         Toast.makeText(this, ResourceUtil.getStringId(this, "bdp_wx_not_support"), 0).show();
         return false;
      }
   }

   private void finishWithResult(int resultCode, int resId) {
      this.finishWithResult(resultCode, resId, (String)null);
   }

   private void finishWithResult(int resultCode, int resId, String authCode) {
      this.setResultData(resultCode, resId, authCode);
      this.finish();
   }

   private void setResultData(int resultCode, int resId) {
      this.setResultData(resultCode, resId, (String)null);
   }

   private void setResultData(int resultCode, int resId, String authCode) {
      // A present auth code is logged only as ***; a resId of 0 or less adds no description,
      // either here or in resultDes.
      Log.i(ProxyAuthActivity.class.getSimpleName(), resultCode + ", " + (resId > 0 ? this.getString(resId) : "") + ", code:" + (authCode != null ? "***" : null));
      Intent result = new Intent();
      result.putExtra("resultCode", resultCode);
      result.putExtra("authCode", authCode);
      if (resId > 0) {
         result.putExtra("resultDes", this.getString(resId));
      }

      // Always RESULT_OK; the caller learns the outcome from the resultCode extra.
      this.setResult(-1, result);
   }
}
