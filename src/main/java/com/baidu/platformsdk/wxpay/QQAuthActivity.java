/*
 * Reuses AuthActivity's launch and result handling; startAuth launches this class, so the
 * getProxyClass override makes onCreate start ProxyQQAuthActivity.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;

import com.baidu.gamesdk.pay.AuthCallback;

/**
 * QQ登录的中转页：打开 ProxyQQAuthActivity，authCode 为 openid，token 为 access_token
 */
public class QQAuthActivity extends AuthActivity {

   public static void startAuth(Activity activity, String clientId, AuthCallback authCallback) {
      start(activity, QQAuthActivity.class, authCallback);
   }

   protected Class<? extends Activity> getProxyClass() {
      return ProxyQQAuthActivity.class;
   }
}
