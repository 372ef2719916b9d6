/*
 * Trampoline activity for payment. The static starters store the callback and launch this activity
 * with payParam and an alternate flag. onCreate either opens payParam as a URI with ACTION_VIEW or
 * starts the plugin package's launch intent carrying payParam. Every outcome ends in
 * finishWithResult, which hands code and description to the callback and finishes.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.gamesdk.pay.PayCallback;

/**
 * 微信支付的中转页，结果码与授权页相同：0 成功，2 失败，3 取消，其他为已提交（以查单为准）。
 * startPay：把下单返回的支付参数交给微信支付插件（com.baidu.platformsdk.wxpay），插件以
 * resultCode、resultDes 返回结果；startPayAlternate：H5 下单得到的 weixin:// 链接直接交给微信打开。
 */
public class PayActivity extends Activity {
   public static final String PLUGIN_PACKAGE = "com.baidu.platformsdk.wxpay";
   private static final int REQUEST_PAY = 1;
   /**
    * One pending payment at a time; it is cleared before it is invoked, so each payment reports
    * once.
    */
   private static PayCallback callback;

   public static void startPay(Activity activity, String payParam, PayCallback payCallback) {
      start(activity, payParam, false, payCallback);
   }

   public static void startPayAlternate(Activity activity, String payParam, PayCallback payCallback) {
      start(activity, payParam, true, payCallback);
   }

   private static void start(Activity activity, String payParam, boolean alternate, PayCallback payCallback) {
      callback = payCallback;
      Intent intent = new Intent(activity, PayActivity.class);
      intent.putExtra("payParam", payParam);
      intent.putExtra("alternate", alternate);
      activity.startActivity(intent);
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Restored after recreation: the payment was already launched, so nothing starts again.
      if (savedInstanceState != null) {
         return;
      }
      String payParam = this.getIntent().getStringExtra("payParam");
      Intent intent;
      if (this.getIntent().getBooleanExtra("alternate", false)) {
         intent = new Intent(Intent.ACTION_VIEW, Uri.parse(payParam));
      } else {
         intent = this.getPackageManager().getLaunchIntentForPackage(PLUGIN_PACKAGE);
         // Plugin not installed, so the result is reported at once as failure code 2.
         if (intent == null) {
            this.finishWithResult(2, "wxpay plugin not installed");
            return;
         }
         intent.putExtra("payParam", payParam);
      }
      try {
         this.startActivityForResult(intent, REQUEST_PAY);
      } catch (ActivityNotFoundException e) {
         this.finishWithResult(2, e.getMessage());
      }
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode != REQUEST_PAY) {
         return;
      }
      // No result data, as when the user backs out of the target app, gives code 1, which is
      // neither success, failure nor cancel, so the order must be checked.
      if (data == null) {
         this.finishWithResult(1, null);
      } else {
         this.finishWithResult(data.getIntExtra("resultCode", 1), data.getStringExtra("resultDes"));
      }
   }

   private void finishWithResult(int resultCode, String resultDes) {
      PayCallback payCallback = callback;
      callback = null;
      payCallback.onPayResult(resultCode, resultDes);
      this.finish();
   }
}
