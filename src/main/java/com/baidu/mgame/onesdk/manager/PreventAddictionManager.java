/*
 * Abstract base for a channel SDK adapter. init stores the host activity and parameter map, then
 * hands off to the subclass's init(). Games call public methods by name through callFunction and
 * callStringFunction, which resolve them by reflection on the runtime class. Every server call
 * goes through request, which builds a signed form on the caller's thread, posts it from a daemon
 * thread pool and delivers the reply on the main thread. DataListener parses the data string as
 * JSON and only logs failures. Login and order errors become lifecycle events plus game callbacks.
 */
package com.baidu.mgame.onesdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.gamesdk.pay.Md5Util;
import com.baidu.mgame.onesdk.Config;
import com.baidu.mgame.onesdk.OneSDKManager;
import com.baidu.mgame.onesdk.callbacks.OneSDKListener;
import com.baidu.mgame.onesdk.callbacks.OneSDKPopupCallBack;
import com.baidu.mgame.onesdk.callbacks.OneSdkHttpListener;
import com.baidu.mgame.onesdk.model.UmengModel;
import com.baidu.mgame.onesdk.notice.PopupUtil;
import com.baidu.mgame.onesdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * OneSDK 的基类：保存初始化参数和游戏的回调，按方法名分发游戏层的调用，转发生命周期，
 * 并负责与 OneSDK 服务端（Config.hostUrl）的请求和防沉迷数据。
 *
 * 服务端接口：POST 表单到 Config.hostUrl + 接口名，公共参数 appKey、channel、sdkVersion、time，
 * sign = md5(按参数名排序后的 key=value 用 & 连接，再接上 appSecret)；
 * 返回 JSON {"code":0,"msg":"","data":...}，code 为 0 表示成功。
 *   popup/config        弹窗配置       data {userRulesUrl, privacyMsgUrl}
 *   addiction/config    防沉迷规则     data {open, tips}
 *   log/switch          日志开关       data {open}
 *   user/login          登录校验       data {uid, token}（原样交给游戏）
 *   user/certification  实名状态       data {unionid, hasAdult, age}
 *   user/history        登录、支付记录
 *   h5/afterLogin       登录后的页面   data {url}，为空不显示
 *   order/create        下单           data 为订单号
 */
public abstract class PreventAddictionManager {
	/**
	 * Name of the SharedPreferences file that setSPUid and setToken both write to, so uid and
	 * token are stored side by side.
	 */
	private static final String SP_NAME = "onesdk_user";

	protected Activity activity;
	/**
	 * Must contain appKey and appSecret before request runs. A missing key becomes the text "null"
	 * in both the form and the signature.
	 */
	protected Map<String, Object> data;
	/**
	 * Subclasses set userId and token after login. The request helpers put them into forms, where
	 * a null value becomes an empty string.
	 */
	protected String userId;
	protected String token;
	//实名信息，登录后由 certificationStateServers 写入，下单时上传
	protected String mUnionid;
	protected boolean mHasAdult;
	protected int mAge;

	/**
	 * Must be set before onCallBack runs, because onCallBack calls it without a null check.
	 */
	private OneSDKListener listener;
	//防沉迷规则
	private boolean mPreventOpen = false;
	private String mPreventTips;

	/**
	 * Moves every reply from a worker thread back to the main looper.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The cached pool creates threads on demand and reuses idle ones. Marking them daemon keeps
	 * pending requests from holding the process alive.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "onesdk-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The activity and params are stored before the subclass's init() is called, so that method
	 * can read both.
	 */
	public void init(Activity activity, Map<String, Object> params) {
		this.activity = activity;
		this.data = params;
		init();
	}

	public abstract void init();

	public void setListener(OneSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * 当前 SDK 是否提供名为 name 的公开方法
	 */
	public boolean isSupportFunction(String name) {
		// getMethods includes public methods inherited from this base and from Object, and
		// parameters are not compared. Any overload with the name counts, so even "toString"
		// returns true.
		for (Method method : getClass().getMethods()) {
			if (method.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public void callFunction(String name) {
		// The no-argument form needs a public method with no parameters. The Map form needs one
		// whose single parameter is declared exactly as Map.
		invoke(name, new Class<?>[0]);
	}

	public void callFunction(String name, Map<String, ?> params) {
		invoke(name, new Class<?>[]{Map.class}, params);
	}

	public String callStringFunction(String name) {
		// The cast throws ClassCastException if the named method returns something other than a
		// String. A void method, or a missing one, yields null.
		return (String) invoke(name, new Class<?>[0]);
	}

	public String callStringFunction(String name, Map<String, ?> params) {
		return (String) invoke(name, new Class<?>[]{Map.class}, params);
	}

	/**
	 * A missing method is logged and returns null. An unchecked exception or Error thrown by the
	 * target is rethrown unchanged, and a checked one is wrapped in RuntimeException.
	 */
	private Object invoke(String name, Class<?>[] types, Object... args) {
		try {
			return getClass().getMethod(name, types).invoke(this, args);
		} catch (NoSuchMethodException e) {
			LogUtils.e("不支持的方法：" + name);
			return null;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	public abstract String getSdkChannel();

	public abstract String getSubSdkChannel();

	public abstract String getSdkVersion();

	/**
	 * The lifecycle hooks do nothing by default, and subclasses override the ones their channel
	 * needs.
	 */
	public void onResume() {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onBackPressed() {
	}

	/**
	 * 通知游戏
	 */
	protected void onCallBack(int code, String msg) {
		LogUtils.e("onCallBack code=" + code + " msg=" + msg);
		listener.onCallBack(code, msg);
	}

	/**
	 * 生命周期事件（初始化、登录、下单、支付……），上报统计；event 可为空
	 */
	protected void onLifeCallBack(int code, Map<String, String> event) {
		LogUtils.e("onLifeCallBack code=" + code + " event=" + event);
		// A null map skips reporting. Otherwise the statistics event id is the map's EVENT value,
		// and the whole map goes along as attributes.
		if (event != null) {
			UmengModel.getInstance().onEvent(activity, event.get(OneSDKManager.EVENT), event);
		}
	}

	/**
	 * 获取用户协议、隐私政策地址，无论成功与否都回调 cb
	 */
	protected void initPopConfig(final OneSDKPopupCallBack cb) {
		// cb runs on the main thread after success, after an HTTP or server error, and after a
		// reply whose data is not valid JSON, because DataListener routes parse failures to
		// onError.
		request("popup/config", new HashMap<String, String>(), new DataListener("initPopConfig") {

			@Override
			void onData(JSONObject json) {
				// optString gives an empty string for a missing key, so the URLs are overwritten
				// with "" rather than kept.
				PopupUtil.userRulesUrl = json.optString("userRulesUrl");
				PopupUtil.privacyMsgUrl = json.optString("privacyMsgUrl");
				cb.initPopupCallBack();
			}

			@Override
			public void onError(int ret, String data) {
				// Calling super keeps the failure log line before cb runs.
				super.onError(ret, data);
				cb.initPopupCallBack();
			}
		});
	}

	/**
	 * 获取防沉迷规则
	 */
	protected void preventAddictionData() {
		request("addiction/config", new HashMap<String, String>(), new DataListener("preventAddictionData") {

			@Override
			void onData(JSONObject json) {
				// Only an integer 1 turns the rules on. A missing open field reads as 0.
				mPreventOpen = json.optInt("open") == 1;
				mPreventTips = json.optString("tips");
			}
		});
	}

	/**
	 * 服务端日志开关
	 */
	protected void isOpenLogCos(String appId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameKey", appId);
		request("log/switch", params, new DataListener("isOpenLogCos") {

			@Override
			void onData(JSONObject json) {
				// Switches the global LogUtils.openLog flag for the whole process.
				LogUtils.openLog = json.optInt("open") == 1;
			}
		});
	}

	/**
	 * 渠道登录成功后到服务端校验，成功时 data 为 {uid, token}
	 */
	protected void sessionVerification(HashMap<String, String> params, OneSdkHttpListener listener) {
		// The listener receives the raw data string, so parsing uid and token is left to the
		// caller.
		request("user/login", params, listener);
	}

	protected void loginOneSDKError(int ret, String msg) {
		// With ret 500 and msg "timeout", lifecycle event 9 gets arg0 "500" and arg1 "timeout",
		// and the game receives code 12 with "500&timeout".
		onLifeCallBack(9, OneSDKManager.buildLoginChannelMap("Login_server_fail", "" + ret, msg));
		onCallBack(12, ret + "&" + msg);
	}

	/**
	 * 下单，成功时 data 为订单号
	 */
	protected void syncOrderNoNetWork(HashMap<String, String> params, OneSdkHttpListener listener) {
		request("order/create", params, listener);
	}

	protected void syncOrderOnError(int ret, String msg) {
		// userId, ret and msg become arg0, arg1 and arg2 of the pay event, while the game receives
		// only msg.
		onLifeCallBack(10, OneSDKManager.buildPayChannelMap("shopping_sync_fail", userId, "" + ret, msg));
		//下单失败
		onCallBack(34, msg);
	}

	protected void setSPUid(String uid) {
		// apply writes in the background, so a read right after this call may not see the new
		// value on disk.
		activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("uid", uid).apply();
	}

	protected void setToken(String token) {
		activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("token", token).apply();
	}

	/**
	 * 登录后如服务端配置了页面（公告、活动），全屏打开
	 */
	protected void loadingH5webAfterLogin() {
		HashMap<String, String> params = new HashMap<String, String>();
		// userId and token must already hold the login values, because a null one is sent as an
		// empty string.
		params.put("gameKey", Config.appId + "");
		params.put("userId", userId);
		params.put("userToken", token);
		request("h5/afterLogin", params, new DataListener("loadingH5webAfterLogin") {

			@Override
			void onData(JSONObject json) {
				String url = json.optString("url");
				// An empty or missing url shows nothing. The dialog can be built directly because
				// DataListener callbacks run on the main thread.
				if (!TextUtils.isEmpty(url)) {
					WebView webView = new WebView(activity);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new WebViewClient());
					webView.loadUrl(url);
					Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					dialog.setContentView(webView);
					dialog.show();
				}
			}
		});
	}

	/**
	 * 记录登录（orderNo、money 为 "null"）和支付
	 */
	protected void saveHistory(String type, String orderNo, String money, String uid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameKey", Config.appId + "");
		params.put("type", type);
		params.put("orderNo", orderNo);
		params.put("money", money);
		params.put("uid", uid);
		request("user/history", params, new DataListener("saveHistory") {

			// The reply is ignored, and only failures are logged by DataListener.
			@Override
			void onData(JSONObject json) {
			}
		});
	}

	/**
	 * 查询实名状态，写入 mUnionid、mHasAdult、mAge；防沉迷开启时未成年用户会看到提示
	 */
	protected void certificationStateServers(String appId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameKey", appId);
		params.put("userId", userId);
		params.put("userToken", token);
		request("user/certification", params, new DataListener("certificationStateServers") {

			@Override
			void onData(JSONObject json) {
				// These fields change only on a successful reply. After a failure they keep their
				// earlier values.
				mUnionid = json.optString("unionid");
				mHasAdult = json.optBoolean("hasAdult");
				mAge = json.optInt("age");
				// Age is not consulted here. Only hasAdult, together with the rules switch,
				// decides whether the tip appears.
				if (mPreventOpen && !mHasAdult) {
					new AlertDialog.Builder(activity).setMessage(mPreventTips)
							.setPositiveButton(android.R.string.ok, null).show();
				}
			}
		});
	}

	/**
	 * 在后台线程 POST 到 Config.hostUrl + path，结果在主线程交给 listener
	 */
	protected void request(final String path, Map<String, String> params, final OneSdkHttpListener listener) {
		// A TreeMap keeps keys sorted, so plain and body list the same pairs in the same order.
		// That order follows String.compareTo, which puts uppercase-initial keys before lowercase
		// ones. Null values become empty strings so that encoding does not fail.
		TreeMap<String, String> form = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		// Common fields are put after the caller's, so a caller key named time, channel, appKey or
		// sdkVersion is overwritten.
		form.put("appKey", "" + data.get("appKey"));
		form.put("channel", Config.channelName);
		form.put("sdkVersion", getSdkVersion());
		// Whole seconds since the epoch. For example, 1700000000123 ms becomes "1700000000".
		form.put("time", "" + System.currentTimeMillis() / 1000);
		StringBuilder plain = new StringBuilder();
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : form.entrySet()) {
				// plain collects raw key=value pairs for signing, and body collects the
				// URL-encoded pairs for sending. Each pair is followed by an &.
				plain.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
			}
		} catch (IOException e) {
			// URLEncoder's UnsupportedEncodingException is an IOException. UTF-8 is always
			// available in Java, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
		// Drops plain's last & before the secret is appended, while body keeps its & as the
		// separator before sign. For params {a=1} the signed text is
		// "a=1&appKey=K&channel=C&sdkVersion=V&time=T" followed directly by the secret.
		plain.setLength(plain.length() - 1);
		body.append("sign=").append(Md5Util.md5DigestHex((plain + "" + data.get("appSecret")).getBytes(StandardCharsets.UTF_8)));
		// The body is fixed before the task is queued, so later changes to params or data do not
		// affect this request.
		final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		LogUtils.e("请求 " + path);
		executor.execute(new Runnable() {

			@Override
			public void run() {
				int ret;
				String text;
				HttpURLConnection conn = null;
				try {
					// path is appended with no separator, so Config.hostUrl must end with the
					// slash that paths such as "popup/config" rely on.
					conn = (HttpURLConnection) new URL(Config.hostUrl + path).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(bytes);
					out.close();
					// A non-200 status becomes an error whose ret is the HTTP code, for example
					// 502 with the text "HTTP 502". The body is not read.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						ret = conn.getResponseCode();
						text = "HTTP " + ret;
					} else {
						JSONObject json = new JSONObject(read(conn.getInputStream()));
						// A reply without code counts as -1 and goes to onError.
						ret = json.optInt("code", -1);
						Object value = json.opt("data");
						// On success the data is passed on as text: an object as its JSON string,
						// a missing value as "". On failure the msg field is passed instead.
						text = ret != 0 ? json.optString("msg") : value == null ? "" : value.toString();
					}
				} catch (IOException | JSONException e) {
					// Network and JSON failures both become ret -1 with the exception text.
					ret = -1;
					text = e.toString();
				} finally {
					// disconnect runs on every path, including after failures.
					if (conn != null) {
						conn.disconnect();
					}
				}
				final int code = ret;
				final String result = text;
				LogUtils.e("返回 " + path + " code=" + code);
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						// Listeners always run on the main thread, and only ret 0 counts as
						// success.
						if (code == 0) {
							listener.onResponse(code, result);
						} else {
							listener.onError(code, result);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads to the end of the stream and decodes as UTF-8 whatever charset the response declares.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * 返回 data 为 JSON 对象的请求；失败只记日志
	 */
	private abstract class DataListener implements OneSdkHttpListener {
		/**
		 * Tag for the failure log that names the calling helper.
		 */
		private final String name;

		DataListener(String name) {
			this.name = name;
		}

		abstract void onData(JSONObject json);

		@Override
		public void onResponse(int ret, String data) {
			try {
				// An empty data string parses as an empty object, so onData still runs and its opt
				// calls return defaults. Invalid JSON goes to onError with ret 0.
				onData(new JSONObject(TextUtils.isEmpty(data) ? "{}" : data));
			} catch (JSONException e) {
				onError(ret, e.toString());
			}
		}

		@Override
		public void onError(int ret, String data) {
			LogUtils.log_release(name, "请求失败 ret=" + ret + " " + data);
		}
	}
}
