/*
 * Receives WeChat's responses for this app and relays them as broadcasts limited to this package.
 * onCreate and onNewIntent both pass their intent to the WeChat API, which calls back onResp.
 * onResp picks the share or auth action by response type, converts the error code with
 * parseAuthResult, broadcasts and finishes.
 */
package com.zenretec.duoku.tt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
   public static final String WX_AUTH_RESULT_ACTION = "com.dk.gamesdk.weixin_auth.action";
   public static final String WX_AUTH_RESULT_STATUS = "RESULT_STATUS";
   public static final String WX_AUTH_CODE = "authCode";
   public static final String WX_SHARE_RESULT_ACTION = "com.dk.gamesdk.weixin_share.action";
   public static final String WX_SHARE_RESULT_STATUS = "RESULT_STATUS";
   private IWXAPI api;

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.api = WXAPIFactory.createWXAPI(this, (String)null);
      this.api.handleIntent(this.getIntent(), this);
   }

   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.setIntent(intent);
      this.api.handleIntent(intent, this);
   }

   public void onReq(BaseReq baseReq) {
   }

   public void onResp(BaseResp baseResp) {
      // Type 2 goes out on the share action with only a status. Type 1 is cast to SendAuth.Resp
      // and its code travels with the status. Other types finish without a broadcast.
      if (baseResp.getType() == 2) {
         Intent intent = new Intent();
         intent.setPackage(this.getPackageName());
         intent.setAction("com.dk.gamesdk.weixin_share.action");
         intent.putExtra("RESULT_STATUS", this.parseAuthResult(baseResp.errCode));
         this.sendBroadcast(intent);
         this.finish();
      } else if (baseResp.getType() == 1) {
         Log.i(WXEntryActivity.class.getSimpleName(), baseResp.errCode + ", " + baseResp.errStr);
         String code = ((SendAuth.Resp)baseResp).code;
         Intent intent = new Intent();
         // The package restriction means only receivers in this app, such as ProxyAuthActivity's,
         // get the code.
         intent.setPackage(this.getPackageName());
         intent.setAction("com.dk.gamesdk.weixin_auth.action");
         intent.putExtra("RESULT_STATUS", this.parseAuthResult(baseResp.errCode));
         intent.putExtra("authCode", code);
         this.sendBroadcast(intent);
         this.finish();
      } else {
         this.finish();
      }

   }

   /**
    * Maps WeChat error codes onto the statuses the receivers read: 0 stays 0, -2 becomes 3, -3 to
    * -5 become 2, and anything else becomes 1, which ProxyAuthActivity reports with its fail
    * message.
    */
   private int parseAuthResult(int result) {
      switch(result) {
      case -5:
      case -4:
      case -3:
         return 2;
      case -2:
         return 3;
      case 0:
         return 0;
      default:
         return 1;
      }
   }
}
