/*
 * Trampoline activity for third-party authorization. The static start stores the callback and
 * launches the given class, whose onCreate starts the class from getProxyClass for a result.
 * onActivityResult passes the four extras to the callback, clears it and finishes; subclasses only
 * swap the proxy class.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.gamesdk.pay.AuthCallback;

/**
 * 微信授权的中转页：打开 ProxyAuthActivity 等待结果，把 resultCode、resultDes、authCode、token
 * 交给 AuthCallback 后关闭。QQAuthActivity 以同样方式打开 ProxyQQAuthActivity。
 */
public class AuthActivity extends Activity {
   private static final int REQUEST_AUTH = 1;
   /**
    * Static, so only one request is pending; a second start before the result replaces the first
    * callback.
    */
   private static AuthCallback callback;

   public static void startAuth(Activity activity, String clientId, AuthCallback authCallback) {
      start(activity, AuthActivity.class, authCallback);
   }

   static void start(Activity activity, Class<? extends AuthActivity> launcher, AuthCallback authCallback) {
      callback = authCallback;
      activity.startActivity(new Intent(activity, launcher));
   }

   protected Class<? extends Activity> getProxyClass() {
      return ProxyAuthActivity.class;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Skipped when restored from saved state, so the proxy is not launched twice.
      if (savedInstanceState == null) {
         this.startActivityForResult(new Intent(this, this.getProxyClass()), REQUEST_AUTH);
      }
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode != REQUEST_AUTH) {
         return;
      }
      // 授权页被系统关闭时没有结果，按取消处理
      if (data == null) {
         data = new Intent().putExtra("resultCode", 3);
      }
      // Cleared before the call so each request is answered once.
      AuthCallback authCallback = callback;
      callback = null;
      authCallback.onAuthResult(data.getIntExtra("resultCode", 3), data.getStringExtra("resultDes"),
            data.getStringExtra("authCode"), data.getStringExtra("token"));
      this.finish();
   }
}
