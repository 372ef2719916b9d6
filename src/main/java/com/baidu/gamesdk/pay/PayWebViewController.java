/*
 * Shows a payment web page in a WebView and turns a special navigation into a result for the
 * caller. onInitView configures the WebView and loads initialUrl after
 * UrlHelper.replaceAccessToken, so setInitialUrl must be called first; PayCenterLoadingView is
 * switched by page progress and load errors, and its retry reloads currentUrl. Any URL containing
 * the action marker is intercepted and parsed into an action and key/value pairs, and a
 * BDPPayResult action with a numeric Result is passed with its Message to the PageCallback;
 * pressing back reports the cancel code instead.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.gamesdk.controller.ViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.PayCenterLoadingView;

import java.net.URLDecoder;
import java.util.HashMap;

public class PayWebViewController extends ViewController {
    /**
     * Codes handed to PageCallback.onResult; the page supplies its own code in the Result
     * parameter, and back press uses RESULT_CODE_CANCEL.
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    public static final int RESULT_CODE_FAILURE = 1;

    public static final int RESULT_CODE_CANCEL = 1000;

    private static final String PAY_ACTION_PREFIX = "BDP_91_SDK_ACTION=";

    private static final String PAY_RESULT_ACTION = "BDPPayResult";

    private static final String KEY_RESULT = "Result";

    private static final String KEY_MESSAGE = "Message";

    private WebView webView;
    private PayCenterLoadingView loadingView;

    private PageCallback resultListener;
    /**
     * initialUrl is stored as given; currentUrl is the token-substituted URL last loaded, reused
     * by retry.
     */
    private String initialUrl;
    private String currentUrl;

    public PayWebViewController(ViewControllerManager controllerManager) {
        super(controllerManager);
    }

    @Override
    public View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(
                ResourceUtil.getLayoutId(activity,
                        "bdp_paycenter_layout_webpay"), null);
        webView = (WebView) root.findViewById(ResourceUtil.getViewId(activity,
                "bdp_paycenter_layout_web"));

        loadingView = (PayCenterLoadingView) root.findViewById(ResourceUtil.getViewId(
                activity, "bdp_paycenter_loading_bar"));
        return root;
    }

    @Override
    public void onInitView(Activity activity, View resultView) {
        super.onInitView(activity, resultView);
        configureWebView();
        // Retry reloads the last URL and swaps the error view back for the WebView.
        loadingView.setRetryListener(new PayCenterLoadingView.RetryListener() {
            @Override
            public void onRetry() {
                reloadCurrentPage();
                loadingView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        loadPageUrl(initialUrl);
    }

    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置字体大小
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        // Downloads are not handled by the WebView; the URL is passed to IntentUtil.openUrl.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                IntentUtil.openUrl(getActivity(), url);
            }
        });
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);

        PayWebChromeClient mChromeClient = new PayWebChromeClient();
        webView.setWebChromeClient(mChromeClient);

        PayWebViewClient mWebViewClient = new PayWebViewClient();
        webView.setWebViewClient(mWebViewClient);
        webView.requestFocus();
    }

    /**
     * Before onCreateView has created the WebView, the URL is neither loaded nor remembered in
     * currentUrl.
     */
    protected void loadPageUrl(String pageUrl) {
        String url = UrlHelper.replaceAccessToken(getContext(), pageUrl);
        Logger.log(getClass().getSimpleName(), "loadWebUrl :" + url);
        if (webView != null) {
            currentUrl = url;
            webView.loadUrl(url);
        }
    }

    /**
     * Passes the already substituted URL through replaceAccessToken again.
     */
    private void reloadCurrentPage() {
        loadPageUrl(currentUrl);
    }

    public void setResultListener(PageCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, even with no listener; the listener gets RESULT_CODE_CANCEL
        // with the localized cancel message.
        if (resultListener != null) {
            resultListener.onResult(RESULT_CODE_CANCEL, ResourceUtil2.getString(
                    getContext(), "bdp_passport_pay_cancel"));
        }
        return true;
    }

    public void setInitialUrl(String pageUrl) {
        this.initialUrl = pageUrl;
    }

    /**
     * Intercepts result URLs, cancels on certificate errors and switches to the error view on load
     * failures.
     */
    class PayWebViewClient extends WebViewClient {
        private PayWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from navigating to the intercepted URL.
            if (handlePayResultUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error state, hides the WebView and replaces the failed page with
            // about:blank; the retry listener later reloads currentUrl.
            loadingView.showError();
            webView.setVisibility(View.GONE);
            webView.clearView();
            webView.loadUrl("about:blank");
        }

        private boolean handlePayResultUrl(String url) {
            // Any URL containing the marker is consumed, whatever its action; only BDPPayResult
            // with a numeric Result reaches the listener. E.g.
            // "...?BDP_91_SDK_ACTION=BDPPayResult&Result=0&Message=ok" is cut to start at the
            // marker, giving action BDPPayResult and the call onResult(0, "ok").
            if (url.indexOf(PAY_ACTION_PREFIX) != -1) {
                String param = url.substring(url
                        .indexOf(PAY_ACTION_PREFIX));
                Pair<String, HashMap<String, String>> result = parseResultParams(param);
                String action = result.first;
                if (action.equals(PAY_RESULT_ACTION)) {
                    HashMap<String, String> params = result.second;
                    String resultStr = params.get(KEY_RESULT);
                    String message = params.get(KEY_MESSAGE);
                    try {
                        Logger.log(getClass().getSimpleName(),
                                "interceptResult url:" + param);
                        // A missing or non-numeric Result throws NumberFormatException, which is
                        // swallowed, so such a URL is intercepted with no callback.
                        int resultCode = Integer.valueOf(resultStr);
                        if (resultListener != null) {
                            resultListener.onResult(resultCode, message);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                return true;
            }
            return false;
        }

        // 解析 "BDP_91_SDK_ACTION=动作&键=值&..." 形式的参数
        private Pair<String, HashMap<String, String>> parseResultParams(
                String url) {
            StringBuffer sb = new StringBuffer(url);
            // The input starts at the marker, so removing its length leaves
            // "action&key=value&...".
            sb.delete(0, PAY_ACTION_PREFIX.length());
            String[] paramArray = sb.toString().split("&");
            HashMap<String, String> resultMap = new HashMap<String, String>(2);
            String action = "";
            if (paramArray.length > 0) {
                // The first segment is the action, taken without URL decoding.
                action = paramArray[0];
                for (int i = 1; i < paramArray.length; i++) {
                    // Split at the first '=' only, so values may contain '='; segments without '='
                    // are dropped, and a repeated key keeps its last value.
                    String[] items = paramArray[i].split("=", 2);
                    if (items.length == 2) {
                        // The one-argument URLDecoder.decode also turns '+' into a space.
                        String key = URLDecoder.decode(items[0]);
                        String value = URLDecoder.decode(items[1]);
                        resultMap.put(key, value);
                    }
                }
            }
            return new Pair<String, HashMap<String, String>>(action, resultMap);
        }
    }

    /**
     * Drives the loading view from page progress; the other overrides defer to the default
     * behaviour.
     */
    class PayWebChromeClient extends WebChromeClient {
        private PayWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is ignored while the loading view is in retry mode.
            if (loadingView.isRetrying()) {
                return;
            }
            // Values 1 to 99 show the loading view and 100 hides it and reveals the WebView; 0
            // changes nothing.
            if (newProgress > 0 && newProgress < 100) {
                loadingView.showLoading();
            } else if (newProgress == 100) {
                loadingView.hide();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url,
                boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }
}
