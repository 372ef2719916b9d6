/*
 * Adapts the BDGameSDK platform to the OneSDK callback scheme, turning each platform result into
 * numbered onCallBack codes for the game and numbered onLifeCallBack events. A single lazily
 * created instance shares the inherited userId, token, activity and data state across all calls.
 * Start-up runs init, then permissionAfterInit, either at once when permissions are already
 * granted or later from onRequestPermissionsResult. Login goes through BDGameSDK.login and then
 * loginServer for session verification. Pay first syncs an order number with the server and only
 * then opens the platform payment.
 */
package com.baidu.mgame.onesdk;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.PayOrderInfo;
import com.baidu.mgame.onesdk.callbacks.OneSDKPopupCallBack;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.crash.CrashManager;
import com.baidu.mgame.onesdk.manager.PreventAddictionManager;
import com.baidu.mgame.onesdk.model.UmengModel;
import com.baidu.mgame.onesdk.notice.PopupUtil;
import com.baidu.mgame.onesdk.permissions.PermissionUtils;
import com.baidu.mgame.onesdk.utils.LogUtils;
import com.baidu.mgame.onesdk.utils.UtilTool;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSDK extends PreventAddictionManager {
	private static OneSDK mInstance;
	private String productName;
	private String extendInfo = "";
	
	/**
	 * synchronized so that concurrent first calls cannot create two instances; the private
	 * constructor makes this the only way to obtain one.
	 */
	public static synchronized OneSDK getInstance() {
		if (mInstance == null) {
			mInstance = new OneSDK();
		}
		return mInstance;
	}

	private OneSDK() {}
	
	@Override
	public void init() {
		initPopConfig(new OneSDKPopupCallBack() {

			@Override
			public void initPopupCallBack() {
				PermissionUtils.getInstance(activity);
				// When the required permissions are missing, permissionAfterInit is deferred until
				// onRequestPermissionsResult reports success.
				boolean result = PermissionUtils.checkPermission(
						PermissionNameList.getMustList(), PermissionNameList.getNormalList());
				if (result) {
					permissionAfterInit();
				} else {
					PermissionUtils.requestPermission();
				}				
			}
			
		});
	}
	
	private void permissionAfterInit() {
		preventAddictionData();
		
		final BDPlatformSetting setting = new BDPlatformSetting();
		
		// 必要参数
		setting.setAppID(Config.appId);
		setting.setAppKey(Config.appKey);
        setting.setOneSdkAppKey((String) data.get("appKey"));
		
		if (Config.isShowQWLogin) {
			// 设置QQ登录，微信登录需要的相关参数
			setting.setQqAppID(Config.qqAppId);
			setting.setWxAppID(Config.wxAppId);	
		}
		// 设置用户协议及隐私政策相关的参数		
		setting.setUserAgreementAndPrivacyPolicy(PopupUtil.userRulesUrl, PopupUtil.privacyMsgUrl);

		// 设置SDK启动后的界面显示方向（横屏、竖屏）
		if (Config.isLandSpace) {			
			
			setting.setOrientation(0);//横屏
		} else {
			setting.setOrientation(1);//竖屏
		}
		
		BDGameSDK.init(activity, setting, new ICallback<Void>() {

			@Override
			public void onCallback(int resultCode, String resultDesc, Void t) {
				// Any non-zero code is reported as init failure with code 2 and the platform's
				// description; zero reports code 1 before the follow-up setup runs.
				if (resultCode != 0) {
					onCallBack(2, resultDesc);
				} else {
					onCallBack(1, resultDesc);
					// A non-empty channel from HumeSDK replaces Config.channelName before
					// UmengModel is initialised, so both analytics and getSubSdkChannel use it.
					String subChannelT = HumeSDK.getChannel(activity);
					if(!TextUtils.isEmpty(subChannelT)) {
						Config.channelName = subChannelT;
					}
					HumeSDK.getVersion();
					UmengModel.getInstance().initUmeng(activity, Config.umengAppKey, Config.channelName, Config.isDebug);
					onLifeCallBack(5, OneSDKManager.buildEventMap("Init"));
				}
			}
			
		});
		
		BDGameSDK.setSuspendWindowChangeAccountListener(new ICallback<Void>() {

			@Override
			public void onCallback(int resultCode, String resultDesc, Void t) {
				switch (resultCode) {
				case 0:  // 登录成功
					// Same steps as a normal login, except that extendInfo is the value kept from
					// the last openLogin and the server result is reported with code 81 instead of
					// 11.
					userId = BDGameSDK.getLoginUid();
					token = BDGameSDK.getLoginAccessToken();
					HashMap<String, String> loginMap = new HashMap<String, String>(); //切换账号登录参数
					loginMap.put("uapi_key", Config.appId + "");
					loginMap.put("uid", userId);
					loginMap.put("token", token);
					loginMap.put("ext", extendInfo);
					loginServer(loginMap, 81);
					break;
				case -1002:// 取消登录
					onCallBack(83, resultDesc);
					break;
				default:  // 登录失败
					onCallBack(82, resultDesc);
					break;
				}
			}
		});
		
		BDGameSDK.setSessionInvalidListener(new ICallback<Void>() {

			@Override
			public void onCallback(int arg0, String arg1, Void arg2) {
			}
		});
		isOpenLogCos("" + Config.appId);
	}

	public void openLogin() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		openLogin(paramMap);
	}

	public void openLogin(Map<String, Object> paramMap) {
		onLifeCallBack(7, OneSDKManager.buildEventMap("Login_begin"));
		BDGameSDK.login(new ICallback<Void>() {
			
			@Override
			public void onCallback(int resultCode, String resultDesc, Void t) {
				switch (resultCode) {
				case 0:  // 登录成功
					userId = BDGameSDK.getLoginUid();
					token = BDGameSDK.getLoginAccessToken();
					// String concatenation turns a missing extendInfo key into the text "null".
					// The value is kept in the field and reused by the account-switch listener.
					extendInfo = paramMap.get("extendInfo") + "";

					HashMap<String, String> loginMap = new HashMap<String, String>(); //正常登录参数
					loginMap.put("uapi_key", Config.appId + "");
					loginMap.put("uid", userId);
					loginMap.put("token", token);
					loginMap.put("ext", extendInfo);

					loginServer(loginMap);
					break;
				case -1002:// 取消登录
					onLifeCallBack(6, OneSDKManager.buildEventMap("Login_cancel"));
					// The cancel and failure codes 13 and 12 carry the result as
					// "code&description"; for example, -1002 becomes "-1002&" followed by the
					// platform text.
					onCallBack(13, resultCode+"&" +resultDesc);
					break;
				default:  // 登录失败
					onLifeCallBack(8, OneSDKManager.buildLoginChannelMap("Login_channel_fail", ""+resultCode, resultDesc));
					onCallBack(12, resultCode+"&" +resultDesc);
					break;
				}
			}
		});
	}

	/**
	 * 执行服务端登录
	 */
	private void loginServer(HashMap<String, String> paramMap) {
		loginServer(paramMap, 11);
	}
	
	/**
	 * code is the value reported to the game on success: 11 from openLogin and 81 from the
	 * account-switch listener.
	 */
	private void loginServer(HashMap<String, String> paramMap, final int code) {
		sessionVerification(paramMap, new OneSdkHttpListener() {

			@Override
			public void onResponse(int ret, String data) {
				// The uid and token are stored and crash reporting is configured before
				// onCallBack, so the game sees saved state when it is notified; the floating view
				// and certification check follow.
				setSPUid(userId);
				setToken(token);
				CrashManager.Config(userId, Config.appKey);
				onCallBack(code, data);
				loadingH5webAfterLogin();
				saveHistory("login", "null","null", userId);
				if (Config.isShowFloat) {
					BDGameSDK.showFloatView(activity);
				}
				onLifeCallBack(1, OneSDKManager.buildLoginChannelMap("Login", userId, token));
				certificationStateServers(Config.appId + "");
			}

			@Override
			public void onError(int ret, String data) {
				loginOneSDKError(ret, data);
			}
			
		});
	}

	public void pay(Map<String, Object> paramMap) {
		onLifeCallBack(11, OneSDKManager.buildPayChannelMap("shopping_begin", userId));
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		// Cast rather than concatenated, so a missing extendInfo stays null here, unlike in
		// openLogin; this local shadows the field.
		final String extendInfo = (String) paramMap.get("extendInfo"); //透传字段
		final String cpOrderNo = paramMap.get("orderNo") + "";
		productName = paramMap.get("productName") + "";
		String productId = paramMap.get("productId") + "";
        // The amount in cents as text. The same string is sent as payfee and later parsed for the
        // platform order, while the yuan form from UtilTool appears only in logs and lifecycle
        // events.
        final String money_s = paramMap.get("money") + "";
        final String moneyYuan = UtilTool.fromFenToYuan(money_s);
		hashMap.put("orderNo", cpOrderNo);
		hashMap.put("gameKey", Config.appId + "");
		hashMap.put("userId", userId);
		hashMap.put("userToken", token);
		hashMap.put("payfee", money_s);
		hashMap.put("productcode", productId);
		hashMap.put("serverId", "" + paramMap.get("serverId"));
		hashMap.put("unionid", mUnionid);
		hashMap.put("hasAdult", mHasAdult + "");
		hashMap.put("age", "" + mAge);
		LogUtils.e("下单参数="+hashMap);
		syncOrderNoNetWork(hashMap, new OneSdkHttpListener() {

			@Override
			public void onResponse(int ret, final String data) {
                onLifeCallBack(2, OneSDKManager.buildPayChannelMap("shopping_sync", userId,data,moneyYuan,Config.appId+"",productName));
				// data, the order number returned by syncOrderNoNetWork, becomes the platform's
				// cooperator order serial and is later reported to the game as oneSDKTradeNo.
				PayOrderInfo payOrderInfo = new PayOrderInfo();
				//购买游戏道具的信息，支付金额单位为分
				payOrderInfo.setCooperatorOrderSerial(data);
				payOrderInfo.setCpUid(BDGameSDK.getLoginUid());
				payOrderInfo.setProductName(productName);
				// Long.parseLong throws NumberFormatException if money was missing (giving "null")
				// or is not a whole number; for a money value of "600", the platform receives 600
				// cents.
				payOrderInfo.setTotalPriceCent(Long.parseLong(money_s));
				//设置充值比例
				payOrderInfo.setRatio(Config.ratio);
				//设置游戏方扩展字段
				payOrderInfo.setExtInfo(extendInfo);
				LogUtils.log_release("上行ACT=2", "orderNumber="+data+" productName="+productName+" money="+moneyYuan);
				BDGameSDK.pay(activity, payOrderInfo, null, new ICallback<PayOrderInfo>() {

					@Override
					public void onCallback(int resultCode, String resultDesc,
							PayOrderInfo t) {
						// Result code 0 reports success through notifyPaymentSuccess, -30 reports
						// cancellation as code 42, and any other code reports failure as 33.
						switch (resultCode) {
						case 0: //　充值成功
							notifyPaymentSuccess(cpOrderNo, extendInfo, data, t.getCooperatorOrderSerial(), moneyYuan);
							break;
						case -30: // 取消充值
							onLifeCallBack(12, OneSDKManager.buildPayChannelMap("Pay_cancel", userId));
							onCallBack(42, resultDesc);
							break;
						default: // 充值失败
							onLifeCallBack(13, OneSDKManager.buildPayChannelMap("Pay_channel_fail", userId, ""+resultCode, resultDesc));
							onCallBack(33, resultDesc);
							break;
						}
					}
				});
			}

			@Override
			public void onError(int ret, String data) {
				syncOrderOnError(ret, data);
			}
			
		});
	}
	
	/**
	 * 发送SUCCESS支付成功接口回调
	 */
	private void  notifyPaymentSuccess(String cpOrderNo, String extendInfo, String oneSdkOrderNo, String orderSerial, String moneyYuan) {
		// Builds the success payload with the game, platform and OneSDK order numbers plus
		// extendInfo. The game receives it as JSON text with code 31, after which the payment is
		// recorded in the history.
		JSONObject payResultJson = new JSONObject();
		try {
			payResultJson.put("gameTradeNo", cpOrderNo);
			payResultJson.put("channelTradeNo", orderSerial);
			payResultJson.put("oneSDKTradeNo", oneSdkOrderNo);
			payResultJson.put("extendInfo", extendInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtils.log_release("下行ACT=2", "PAY_SUCCESS通知cp： " + payResultJson.toString());
		//支付成功接口回调
		onCallBack(31, payResultJson.toString());
		//保存记录
		saveHistory("pay", cpOrderNo, moneyYuan, userId);
		onLifeCallBack(3, OneSDKManager.buildPayChannelMap("shopping", userId,oneSdkOrderNo,moneyYuan,productName));
	}
	
	public void switchAccount() {
		//切换账号接口，用户可以通过界面上的切换账号功能按钮调用该接口
		BDGameSDK.logout();
		// Reports code 81 with empty data right after the platform logout; a successful re-login
		// through the floating window also reports 81, via loginServer.
		onCallBack(81, "");
	}

	public void logout() {
		BDGameSDK.logout();
		onCallBack(21, "登出成功");
	}
	
	@Override
	public void onPause() {
		BDGameSDK.onPause(activity);
	}
	
	@Override
    public void onDestroy() {
		if (Config.isShowFloat) {
			BDGameSDK.closeFloatView(activity);
		}
		// Lifecycle event 4 is sent with no event map.
		onLifeCallBack(4, null);
	}

	@Override
	public String getSdkChannel() {
		return Config.sdkChannel;
	}

	@Override
	public String getSubSdkChannel() {
		return Config.channelName;
	}

	@Override
	public String getSdkVersion() {
		return Config.sdkVersion;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only success is handled here, and permissionAfterInit then runs the deferred start-up.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionUtils.OnRequestResultNotifyListener() {
			
			@Override
			public void notifySuccess() {
				//允许了必要权限
				permissionAfterInit();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PermissionUtils.onActivityResult(requestCode, resultCode, data);
	}
}
