/*
 * Runs the WeChat H5 payment: it gets an order from the server, loads the returned prepay page in
 * a WebView, and hands weixin pay links to PayHelper2. doPay picks the path. A fixed-amount
 * payment calls notifyPayResult and requests the order at once; otherwise the amount screen is
 * shown first, and requestOrder runs once the user confirms. A successful order response goes to
 * performPay, which builds a PayPage from the JSON parameter and calls startUrl. The WebViewClient
 * then routes navigation and, after each page load, checks the page's errpage element through a
 * JavaScript bridge.
 */
package com.baidu.gamesdk.pay.channel.weixin;

import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.pay.AbstractSingleChannelPay;
import com.baidu.gamesdk.pay.ErrorCodes;
import com.baidu.gamesdk.pay.MoneySelectListener;
import com.baidu.gamesdk.pay.OrderRequester;
import com.baidu.gamesdk.pay.OrderResponse;
import com.baidu.gamesdk.pay.PayCallback;
import com.baidu.gamesdk.pay.PayController;
import com.baidu.gamesdk.pay.PayVersionInfo;
import com.baidu.gamesdk.pay.PayErrorHandler;
import com.baidu.gamesdk.pay.PayHelper2;
import com.baidu.gamesdk.pay.PayPage;
import com.baidu.gamesdk.pay.PayStatus;
import com.baidu.gamesdk.pay.PerformanceTag;
import com.baidu.gamesdk.pay.Logger;
import com.baidu.gamesdk.pay.ToastUtil;
import com.baidu.gamesdk.utils.BDNoProguard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信H5支付流程：请求订单后在WebView中打开支付页面，
 * 并把weixin://协议的跳转交给微信处理。
 */
public class WeiXinPayH5Flow extends AbstractSingleChannelPay {

	private static final String TAG = "WeixinPayH5";

	private WebView webView;
	private PayController payView;
	private PayPage payPage;
	private OrderResponse order;

	/**
	 * Built with the no-arg constructor, so it runs on the looper of the thread that creates this
	 * flow; JavaScript bridge calls arrive on a WebView background thread, so the toast is posted
	 * through here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAY_EXPIRED) {
				Toast.makeText(controllerManager.getActivity(),
						"支付请求已失效，请重新发起支付", Toast.LENGTH_LONG).show();
			}
		}
	};
	private static final int MSG_PAY_EXPIRED = 1;

	public WeiXinPayH5Flow() {
		super(TAG);
	}

	public class InJavaScriptLocalObj implements BDNoProguard {

		@JavascriptInterface
		public void showSource(String html) {
			System.out.println("====>htmlsss=" + html);
		}

		/**
		 * 页面加载完成后由JS回调，传入errpage元素的内容；内容非空表示支付请求已失效。
		 * 
		 * @param html
		 */
		@JavascriptInterface
		public void getErrorPageId(String html) {
			// Null or empty input only logs. Text that is empty after removing line breaks and
			// trimming logs that the element is empty. Anything else means the request has expired
			// and triggers the toast.
			if (!TextUtils.isEmpty(html)) {
				// 去除回车、换行符并去掉首尾空白
				html = html.replace("\r", "").replace("\n", "").trim();
				if (!TextUtils.isEmpty(html)) {
					handler.obtainMessage(MSG_PAY_EXPIRED).sendToTarget();
				} else {
					Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
							"errPage element is empty.");
				}
			}
			Logger.log(WeiXinPayH5Flow.class.getSimpleName(), "geterrorPage:"
					+ html);
		}
	}

	@Override
	public void doPay() {
		TagRecorder.onTag(controllerManager.getActivity(),
				PerformanceTag.create(81));
		payView = new PayController(controllerManager);
		if (exchangeRate.isFixPay()) {
			Logger.log(WeiXinPayH5Flow.class.getSimpleName(), "fix pay");
			startFixPayFlow();
		} else {
			Logger.log(WeiXinPayH5Flow.class.getSimpleName(), "nofix pay");
			startNormalPayFlow();
		}
	}

	private void startFixPayFlow() {
		notifyPayResult();
		requestOrder();
	}

	private void startNormalPayFlow() {
		showPayMoneySelect();
	}

	private void requestOrder() {
		payView.showLoadingTips();
		PayErrorHandler.onStartOrder(getClass(), exchangeRate);
		PayVersionInfo envInfo = PayHelper2.collectVersions(payView.getContext());
		// A false return is handled here by hiding the loading view and reporting a request error
		// right away; otherwise the result arrives in onOrderResult.
		if (!OrderRequester.requestOrderVariant1(payView.getContext(), selectedChannel,
				payCallback, payProcessor, channelChecker, exchangeRate, ""
						+ envInfo.getSdkVersion(), ""
						+ envInfo.getWxpayVersion(), ""
						+ envInfo.getWechatVersion(),
				new ICallback() {

					@Override
					public void onCallback(int resultCode, String resultDesc,
							Object data) {
						onOrderResult(resultCode, resultDesc,
								(OrderResponse) data);
					}

					public void onOrderResult(int resultCode, String errorDes,
							OrderResponse order) {
						Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
								"requestOrder .. onCallback resultCode:"
										+ resultCode);
						// Loading is hidden before any branch runs, so a 386101 result just ends
						// quietly with the order stored.
						payView.hideLoading();
						WeiXinPayH5Flow.this.order = order;
						if (resultCode == 0) {
							performPay(WeiXinPayH5Flow.this.order.getParameter());
						} else if (resultCode == 386101) {
							// 该结果码不做处理
						} else if (resultCode == 386102) {
							ToastUtil.showShort(payView.getContext(), errorDes);
							// The fixed-amount flow never showed the amount screen, so only the
							// other flow steps back to it.
							if (!exchangeRate.isFixPay()) {
								payView.showPrevious(null);
							}
						} else {
							// Recognised error codes end the payment as failed with the order
							// serial; other codes get the generic order-error handling.
							if (ErrorCodes.isValidCode(resultCode)) {
								startPayOrder(PayStatus.fail, errorDes,
										order == null ? "" : order.getCashOrderSerial());
							} else {
								PayErrorHandler.handleOrderError(payView.getContext());
							}
						}
					}
				})) {
			payView.hideLoading();
			PayErrorHandler.handleRequestError(payView.getContext());
		}
	}

	protected void performPay(String response) {
		Logger.log(WeiXinPayH5Flow.class.getSimpleName(), "performPay .");
		// response comes from order.getParameter(), so an empty parameter ends the payment as
		// failed before any WebView is created.
		if (order == null || TextUtils.isEmpty(order.getParameter())) {
			startPayOrder(PayStatus.fail, null, order == null ? "" : order.getCashOrderSerial());
		} else {
			setupWebView();
			try {
				// optString returns an empty string for missing keys; if parsing throws, payPage
				// keeps its previous value, and startUrl returns early when that value is null.
				JSONObject json = new JSONObject(response);
				payPage = new PayPage();
				payPage.setPrePayUrl(json.optString("url"));
				payPage.setWebUrl(json.optString("referer"));
				payPage.setPrePayExtra(json.optString("html"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			startUrl(webView, payPage);
		}
	}

	/**
	 * Only 0, 2 and 3 have their own status; every other code, including 1, maps to submit.
	 */
	protected PayStatus mapResultCode(int resultCode) {
		switch (resultCode) {
		case 0:
			return PayStatus.success;
		case 2:
			return PayStatus.fail;
		case 3:
			return PayStatus.cancel;
		default:
			return PayStatus.submit;
		}
	}

	private void showPayMoneySelect() {
		Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
				"showPayMoneySelectView .");
		TagRecorder.onTag(payView.getContext(), PerformanceTag.create(88));
		payView.setCallback(new MoneySelectListener() { // 监听用户确认支付金额

							@Override
							public void onMoneySelected(long money) {
								exchangeRate.setAmount(money);
								exchangeRate.setPayAmount(money);
								Logger
										.log(WeiXinPayH5Flow.class
												.getSimpleName(),
												"onPayMoney ." + money);
								requestOrder();
							}
						});
		payView.setAmountRange(selectedChannel.getIds(),
				selectedChannel.getMinAmount(), selectedChannel.getMaxAmount());
		payView.setExchangeRate(exchangeRate);
		payView.setPayModeTitle(channelList.getName());
		controllerManager.showNext(payView, null);
	}

	/**
	 * 初始化用于打开支付页面的WebView
	 */
	private void setupWebView() {
		webView = new WebView(controllerManager.getActivity());
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the errpage check injected in onPageFinished and for the
		// java_obj bridge it calls.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.addJavascriptInterface(new InJavaScriptLocalObj(),
				"java_obj");
		webView.setWebViewClient(webViewClient);
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
					"shouldOverrideUrlLoading  url:" + url);
			// The pay link goes to PayHelper2, and its callback reports the order through
			// startPayOrder as mapResultCode(1), which is submit whatever resultCode it receives.
			if (url.startsWith("weixin://wap/pay?")) {
				PayHelper2.pay(payView.getActivity(), url,
						new PayCallback() {
							@Override
							public void onPayResult(int resultCode,
									String resultDesc) {
								startPayOrder(mapResultCode(1), "",
										order == null ? "" : order.getCashOrderSerial());
							}
						});
			} else if (url.startsWith("https://wx.tenpay.com")
					&& Build.VERSION.RELEASE.startsWith("4.4")) {
				// On releases starting with 4.4, tenpay pages load directly in this WebView.
				Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
						"StepInto 4.4 special:" + url);
				view.loadUrl(url);
			}
			else {
				// Any other link reloads the prepay page through startUrl instead of following it.
				startUrl(view, payPage);
			}
			// Returning true in every branch keeps the WebView from navigating on its own.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load rather than proceeding.
			handler.cancel();
		}

		// 页面加载完成后把errpage元素的内容回传给InJavaScriptLocalObj
		@Override
		public void onPageFinished(WebView view, String url) {
			// If the page has no errpage element, the script throws on null.innerHTML and the
			// bridge is not called.
			view.loadUrl("javascript:window.java_obj.getErrorPageId(document.getElementById('errpage').innerHTML)");
		}
	};

	public void startUrl(WebView webView, PayPage payPage) {
		if (payPage == null) {
			return;
		}

		Map<String, String> extraHeaders = new HashMap<String, String>();
		String referer = payPage.getWebUrl();
		if (!TextUtils.isEmpty(referer) && !referer.startsWith("http://")
				&& !referer.startsWith("https://")) {
			referer = "http://" + payPage.getWebUrl();
		}

		String payUrl = payPage.getPrePayUrl();

		// On 4.4 releases the html value from the order JSON is passed to loadUrl with no Referer
		// header; other releases load the prepay url with the Referer header.
		if (Build.VERSION.RELEASE.startsWith("4.4")) {
			Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
					"startUrlHtml url:" + payPage.getPrePayExtra());
			webView.loadUrl(payPage.getPrePayExtra());
		} else {
			extraHeaders.put("Referer", referer);
			Logger.log(WeiXinPayH5Flow.class.getSimpleName(),
					"startUrlByHeader url:" + payPage.getPrePayUrl());
			webView.loadUrl(payUrl, extraHeaders);
		}
	}
}
