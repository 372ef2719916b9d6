/*
 * Receives the return from an Alipay payment, turns it into a PayStatus broadcast to this app's
 * own package, and then closes itself. A VIEW intent maps the is_success query value T to success
 * and F to fail. Anything else, including missing data, maps to cancel, and any other intent
 * reports submit.
 */
package com.baidu.gamesdk.pay.channel.ali;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.gamesdk.pay.PayStatus;

public class AliPayActivity extends Activity {

	public static final String ACTION_NAME = "com.baidu.bdgame.sdk.ali.action";
	public static final String RESULT_STATUS_KEY = "RESULT_STATUS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent) {
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri payData = intent.getData();
			String result = null;
			if (payData != null) {
				result = payData.getQueryParameter("is_success");
			}
			PayStatus status;
			if ("T".equals(result)) {
				status = PayStatus.success;
			} else if ("F".equals(result)){
				status = PayStatus.fail;
			} else {
				status = PayStatus.cancel;
			}
			sendResult(status);
		} else {
			sendResult(PayStatus.submit);
		}
	}
	
	private void sendResult(PayStatus status) {
		Intent intent = new Intent();
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.setAction(ACTION_NAME);
		intent.putExtra(RESULT_STATUS_KEY, status);
		sendBroadcast(intent);
		finish();
	}
	
}
