/*
 * Shows an H5 page in a WebView, either a real-name authentication page or a help page, and
 * reports the outcome to an AuthListener. The showAuthFlag passed to the constructor selects one
 * of two JavaScript bridges in onCreateView and one of two URL-building paths in onInitView.
 * onInitView loads the page into the WebView that onCreateView creates, so onCreateView must run
 * first. The page calls back through its bridge: a successful result is saved to SharedPrefs and
 * passed to onAuthResult, while close, back and the close icon call onCancel and return to the
 * previous controller. Client callbacks switch between the loading text, the page and a retry
 * panel, and a layout listener sizes all three.
 */
package com.baidu.gamesdk.usercenter.controller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.AuthUserInfo;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.SdkCore;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.AesCipher2;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.SharedPrefs;
import com.baidu.gamesdk.pay.DensityUtil;
import com.baidu.gamesdk.pay.ToastUtil;
import com.baidu.gamesdk.utils.BDNoProguard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebViewH5Controller extends ViewController implements View.OnClickListener,BDNoProguard{
	
	private WebView webView;
	private ImageView imgClose;
	private TextView bdp_web_view_loading;
	private String accessToken;
	private String url;
	private LinearLayout bdp_layout_net_error;
	private LinearLayout auth_h5_title;
	private AuthListener listener;
	private String postData;
	private TextView mTv_title;
	/**
	 * When true, the page gets OneSdkJSBridge, the title bar is hidden and the URL is built from
	 * query parameters; when false, it gets JSBridge and an encrypted token is appended to the
	 * URL.
	 */
	private boolean showAuthFlag = false; // H5实名认证
	
	/**
	 * This form leaves showAuthFlag false, so onInitView takes the token-appending path.
	 */
	public WebViewH5Controller(ViewControllerManager manager,
			String url, String accessToken,AuthListener listener) {
		super(manager);
		this.accessToken = accessToken;
		this.url = url;
		this.listener = listener;
		showAuthFlag = false;
	}
	
	public WebViewH5Controller(ViewControllerManager manager,String url,String accessToken,AuthListener listener,boolean showAuthFlag){
		super(manager);
		this.accessToken = accessToken;
		this.url = url;
		this.listener = listener;
		this.showAuthFlag = showAuthFlag;
	}

	@Override
	public View onCreateView(final Activity activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(
				ResourceUtil.getLayoutId(activity, "bdp_view_controller_account_authenticate_h5"), null);
		imgClose = (ImageView) contentView.findViewById(ResourceUtil.getId(
				activity, "imgClose"));
		webView = (WebView) contentView.findViewById(ResourceUtil.getId(activity,
				"webView"));
		bdp_layout_net_error = (LinearLayout) contentView
				.findViewById(ResourceUtil.getId(activity, "bdp_layout_net_error"));
		auth_h5_title = (LinearLayout) contentView
				.findViewById(ResourceUtil.getId(activity, "auth_h5_title"));
		bdp_web_view_loading = (TextView) contentView
				.findViewById(ResourceUtil.getId(activity, "bdp_web_view_loading"));
		mTv_title = (TextView)contentView.findViewById(ResourceUtil.getId(activity, "bdp_tv_title"));
		// The URL text picks both the title and the performance tag. The resource string loses its
		// last character before it becomes the title, so an empty string would make substring
		// throw.
		if(url.contains("customerServiceIn")){
			String yhzx = getActivity().getResources().getString(ResourceUtil.getStringId(activity, "bdp_usercenter_custom_help"));
			mTv_title.setText(yhzx.substring(0, yhzx.length() - 1));
			TagRecorder.onTag(getActivity(), PerformanceTag.create(50));
		} else {
			TagRecorder.onTag(getActivity(), PerformanceTag.create(46));
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		
		// Both bridges are built, but only one is registered, under the JavaScript name the page
		// expects in that mode.
		final JSBridge jsBridge = new JSBridge();
		final OneSdkJSBridge oneSdkJsBridge = new OneSdkJSBridge();
		
		if (showAuthFlag) {
			webView.addJavascriptInterface(oneSdkJsBridge, "OneSDKJsBridge");
		} else {
			webView.addJavascriptInterface(jsBridge, "BaiDuMobileGameJsBridge");
		}
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading text is hidden once progress passes 85, before the page has fully
				// finished; the visibility check skips repeat setVisibility calls on later
				// progress steps.
				if (newProgress > 85 && bdp_web_view_loading != null) {
					if (bdp_web_view_loading.getVisibility() != View.GONE) {
						bdp_web_view_loading.setVisibility(View.GONE);
					}
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The loading text is shown for URLs starting with "http", which includes "https".
				if (url.startsWith("http")) {
					super.onPageStarted(view, url, favicon);
					bdp_web_view_loading.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The retry listener captures failingUrl, so Retry reloads the resource that
				// failed rather than the url field.
				bdp_layout_net_error.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				bdp_web_view_loading.setVisibility(View.GONE);

				// The retry button is looked up on every error; setOnClickListener replaces the
				// previous listener, so repeated errors don't stack handlers.
				Button retry = (Button) bdp_layout_net_error
						.findViewById(ResourceUtil.getId(activity, "bdp_btn_retry"));
				retry.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bdp_layout_net_error.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.loadUrl(failingUrl);

					}
				});
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView navigate to every URL itself.
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Reject pages whose certificate cannot be verified.
				if (handler != null) {
					handler.cancel();
				}
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				// The boolean result of useHttpAuthUsernamePassword is not used; the request then
				// goes to the superclass handling.
				handler.useHttpAuthUsernamePassword();
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
		});
		
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// This runs on every layout pass, and the title height is read here because
				// measured sizes are only set by a layout pass.
				int authTitleHeight = auth_h5_title.getMeasuredHeight();
				// Worked example: 1920 px screen at density 3 gives 1920 - 132 = 1788, and
				// portrait gives (int)(1788 * 0.7) = 1251. With a 150 px title that is 1101 px,
				// set on all three views so they share one height; only when it changes, as each
				// setLayoutParams asks for another layout pass.
				int contentHeight = DensityUtil.getScreenHeight(activity) - DensityUtil.dipToPx(activity, 44);
				if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					contentHeight = (int) (contentHeight * 0.7);
				} 
				if (webView.getLayoutParams().height == contentHeight - authTitleHeight) {
					return;
				}
				ViewGroup.LayoutParams layoutParams = bdp_layout_net_error.getLayoutParams();
				layoutParams.height = contentHeight - authTitleHeight;
				bdp_layout_net_error.setLayoutParams(layoutParams);	
				ViewGroup.LayoutParams webLayoutParams = webView.getLayoutParams();
				webLayoutParams.height = contentHeight - authTitleHeight;
				webView.setLayoutParams(webLayoutParams);
				ViewGroup.LayoutParams loadingLayoutParams = bdp_web_view_loading.getLayoutParams();
				loadingLayoutParams.height = contentHeight - authTitleHeight;
				bdp_web_view_loading.setLayoutParams(loadingLayoutParams);
									
			}
		});

		return contentView;
	}

	/**
	 * WebView calls these JavascriptInterface methods on its own background thread, not the UI
	 * thread, which is why closeWindow posts its view work with runOnUiThread.
	 */
	public class JSBridge implements BDNoProguard {
		// Show toast from js.
		@android.webkit.JavascriptInterface
		public void showToast(final String toast) {
			// Null or empty text from the page is ignored, so no blank toast is shown.
			if (TextUtils.isEmpty(toast)) {
				return;
			}
			ToastUtil.showShort(getContext(), toast);
		}
		
		@JavascriptInterface
		public void onRealNameAuthResult(String resultJson){
			// Only ResultCode "0" is acted on. A missing ResultCode or malformed JSON throws into
			// the catch, so the listener hears nothing and the page gets no error back.
			try {
				JSONObject resultJsonObject = new JSONObject(resultJson);
				String resultCode = resultJsonObject.getString("ResultCode");
				if (resultCode.equals("0")) {
					AuthUserInfo authUserInfo = new AuthUserInfo();
					// The stored URL is the url field as rewritten by onInitView, including the
					// appended encrypted parameters.
					authUserInfo.setRealNameAuthUrl(url);
					authUserInfo.setUserId(resultJsonObject.optString("AccountId"));
					authUserInfo.setIsEnterCashier(resultJsonObject.optString("IsEnterCashier"));
					String isPolicyAuth = resultJsonObject.has("AuthInfo") ? resultJsonObject.optString("AuthInfo") : "";
					authUserInfo.setAuthInfo(isPolicyAuth);
					authUserInfo.setIsRealNameAuth(resultJsonObject.optString("IsRealNameAuth"));
					authUserInfo.setAuthVersion(SharedPrefs.getAuthenticateVersion(manager.getActivity()));
					// The record is saved under AccountId before the listener is told, so a
					// listener reading SharedPrefs already sees it.
					SharedPrefs.setAuthenticateState(manager.getActivity(), authUserInfo.getUserId(), authUserInfo.toJson());
					int isClose = resultJsonObject.optInt("IsClose");
					if (listener != null) {
						// Unlike the close paths, this callback is not posted to the UI thread; it
						// runs on the bridge thread.
						listener.onAuthResult(authUserInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@JavascriptInterface
		public boolean closeWindow(){
			// Always returns true to the page. Like the OneSdkJSBridge methods, the cancel
			// callback and navigation are posted to the UI thread.
			boolean isClose = true;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
			if(listener != null){
				listener.onCancel();
			}
			showPrevious(null);
				}
			});
			return isClose;
		}
	}
	
	/**
	 * 展示OneSDK实名认证界面的WebViewJSBridge
	 */
	public class OneSdkJSBridge implements BDNoProguard {
		@android.webkit.JavascriptInterface
		public void showToast(final String arg) {
			if (TextUtils.isEmpty(arg)) {
				return;
			}
			ToastUtil.showShort(getContext(), arg);
		}
		
		/**
		 * closeOneSDKDialog and clickBack behave alike: they notify cancel and go back to the
		 * previous controller, posted to the UI thread because bridge calls arrive on another
		 * thread.
		 */
		@JavascriptInterface
		public void closeOneSDKDialog() {
			Activity viewActivity = WebViewH5Controller.this.getActivity();
			viewActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(listener != null){
						listener.onCancel();
					}
					showPrevious(null);
				}
			});
		}
		
		@JavascriptInterface
		public void isMinor(int isMinor) {
		}
		
		@JavascriptInterface
		public void clickBack() {
			Activity viewActivity = WebViewH5Controller.this.getActivity();
			viewActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(listener != null){
						listener.onCancel();
					}
					showPrevious(null);
				}
			});
		}
		
		@JavascriptInterface
		public void stopOneSDKGame() {
			
		}
	}

	/**
	 * onCancel is reached from the close icon, the back key and the bridges' close calls;
	 * onAuthResult is called only on a ResultCode of "0" from JSBridge.
	 */
	public interface AuthListener {
		public void onCancel();
		public void onAuthResult(AuthUserInfo authUserInfo);
	}

	@Override
	public void onInitView(Activity activity, View contentView) {
		imgClose.setOnClickListener(WebViewH5Controller.this);
		if(auth_h5_title != null) {
			// In auth mode the native title bar is hidden; in the other mode it shows the title
			// set in onCreateView.
			if (showAuthFlag) {
				auth_h5_title.setVisibility(View.GONE);
			} else {
				auth_h5_title.setVisibility(View.VISIBLE);
			}
		}
		
		if (showAuthFlag) {
			// Uri.Builder encodes each value, and its result replaces the url field, so onClick's
			// URL check and any stored URL see the full address.
			Uri.Builder builder = Uri.parse(url).buildUpon();
			builder.appendQueryParameter("entry", "authenticate");
			builder.appendQueryParameter("isforce", "0");
			builder.appendQueryParameter("appId", String.valueOf(SdkCore.getInstance().getAppId()));
			builder.appendQueryParameter("uid", BDGameSDK.getLoginUid());
			builder.appendQueryParameter("deviceid", DeviceInfo.getDeviceId(activity));
			builder.appendQueryParameter("platform", "android");
			String channelStr = "duoku";
			builder.appendQueryParameter("channel", channelStr);
            builder.appendQueryParameter("subchannel", SdkCore.getInstance().getChannel(activity));
			builder.appendQueryParameter("osversion", android.os.Build.VERSION.RELEASE);
			builder.appendQueryParameter("sdkver", "1.1.5");
			url = builder.toString();
			
			webView.loadUrl(url);
		} else {
			// The encrypted token is appended with no parameter name, so the caller's url is
			// expected to end at the point where that value belongs, for example just after an
			// equals sign. The appId is then added, encrypted the same way.
			postData = new AesCipher2().encrypt(accessToken);
			StringBuffer sb = new StringBuffer(url);
			try {
				sb.append(URLEncoder.encode(postData, "UTF-8"));
				sb.append("&appId=");
				sb.append(URLEncoder.encode(new AesCipher2().encrypt(String.valueOf(SdkCore.getInstance().getAppId())), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The url field is replaced here, so onRealNameAuthResult later records this longer
			// URL.
			url = sb.toString();
			webView.loadUrl(url);
		}		
		
	}

	@Override
	public void onClick(View v) {
		// The performance tag is skipped for the help page. Cancel is notified before
		// showPrevious, so the listener runs while this controller is still shown.
		if (v == imgClose) {
			if(!url.contains("customerServiceIn")){
				TagRecorder.onTag(getActivity(), PerformanceTag.create(47));
			}
			if (listener != null) {
				listener.onCancel();
			}
			showPrevious(null);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Unlike the close icon, this path does not call showPrevious itself. It only notifies
		// cancel and returns false.
		if(listener != null){
			listener.onCancel();
		}
		return false;
	}

}
