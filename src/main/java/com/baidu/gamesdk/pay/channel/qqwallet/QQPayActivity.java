/*
 * Forwards QQ Wallet payment results as a PayStatus broadcast limited to this app's package, with
 * the response message attached, and then finishes. Incoming intents are passed to the QQ open
 * API, which calls onOpenResponse with the outcome.
 */
package com.baidu.gamesdk.pay.channel.qqwallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.gamesdk.pay.PayStatus;
import com.baidu.gamesdk.pay.QqWalletChannel;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * QQ钱包的回调结果。
 */
public class QQPayActivity extends Activity implements IOpenApiListener {

	public static final String ACTION_NAME = "com.baidu.bdgame.sdk.qq.action";
	public static final String RESULT_STATUS_KEY = "RESULT_STATUS";
	public static final String RESULT_STATUS_DES_KEY = "RESULT_STATUS_DES";
	
	private IOpenApi openApi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an app id the open API is never created, and the activity reports fail with a
		// null description and finishes.
		if (TextUtils.isEmpty(QqWalletChannel.appId)) {
			sendResult(PayStatus.fail, null);
		} else {
			openApi = OpenApiFactory.getInstance(this, QqWalletChannel.appId);
			openApi.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openApi.handleIntent(intent, this);
	}
	
	@Override
	public void onOpenResponse(BaseResponse baseResponse) {
		PayStatus status;
		if (baseResponse == null) {
			status = PayStatus.submit;
		} else {
			// 0 maps to success and -1 to cancel; -2 to -6 and -101 map to fail. Any other code,
			// like a null response, counts as submit.
			switch (baseResponse.retCode) {
			case 0:
				status = PayStatus.success;
				break;
			case -1:
				status = PayStatus.cancel;
				break;
			case -2:
			case -3:
			case -4:
			case -5:
			case -6:
				status = PayStatus.fail;
				break;
			case -101:
				status = PayStatus.fail;
				break;
			default:
				status = PayStatus.submit;
				break;
			}
		}
		// A null response sends an empty description rather than null.
		sendResult(status, baseResponse == null ? "" : baseResponse.retMsg);
	}
	
	private void sendResult(PayStatus status, String des) {
		Intent intent = new Intent();
		intent.setPackage(getPackageName());
		intent.setAction(ACTION_NAME);
		intent.putExtra(RESULT_STATUS_KEY, status);
		intent.putExtra(RESULT_STATUS_DES_KEY, des);
		sendBroadcast(intent);
		finish();
	}
}
