/*
 * Runs a third-party login in a WebView and hands its outcome back to the caller of
 * startActivityForResult. A ThirdPartyConfig read from the intent supplies the start URL, the
 * callback prefix and the platform type. ThirdPartyWebViewClient checks each page start. When the
 * URL matches the callback or carries oauth_verifier or access_token, the page is blanked and the
 * URL's query goes to SdkApi.startSubmitTask. The result of that task becomes the activity result.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.gamesdk.pay.AccountInfo;
import com.baidu.gamesdk.pay.IntentUtil;
import com.baidu.gamesdk.pay.SdkApi;
import com.baidu.gamesdk.pay.ThirdPartyConfig;
import com.baidu.gamesdk.pay.ToastUtil;
import com.baidu.gamesdk.pay.UrlHelper;
import com.baidu.gamesdk.pay.UserInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class ThirdPartyLoginActivity extends BaseActivity {

    public static final String RESULT_CODE_KEY = "set_result_intent_key_result_code";
    public static final String RESULT_DATA_KEY = "set_result_intent_key_result_data";

    private WebView webView;
    private ProgressBar progressBar;
    private ThirdPartyConfig platformConfig;

    public static final void start(Activity activity, int requestCode, ThirdPartyConfig platformConfig) {
        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
        // The config travels as a Parcelable under the same key that readIntentConfig reads.
        intent.putExtra("ThirdPlatformConfig", platformConfig);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = createContentView();
        setContentView(contentView);

        // readIntentConfig must run before setupWebView, which loads the configured URL.
        readIntentConfig();

        setupWebView();
    }

    private View createContentView() {
        RelativeLayout contentView = new RelativeLayout(this);

        webView = new WebView(this);

        // An indeterminate spinner centred over the web view, hidden until a page starts loading.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

        contentView.addView(webView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(progressBar, progressLayout);
        return contentView;
    }

    private void readIntentConfig() {
        if (getIntent() != null) {
            platformConfig = getIntent().getParcelableExtra("ThirdPlatformConfig");
        }
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        // Downloads go to IntentUtil.openUrl instead of being fetched by the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                IntentUtil.openUrl(ThirdPartyLoginActivity.this, url);
            }
        });
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebViewClient(new ThirdPartyWebViewClient());
        webView.requestFocus();

        // With no config or an empty URL, nothing loads and the screen stays blank. Otherwise the
        // URL first passes through UrlHelper.replaceAccessToken.
        if (platformConfig != null && !TextUtils.isEmpty(platformConfig.getUrl())) {
            webView.loadUrl(UrlHelper.replaceAccessToken(this, platformConfig.getUrl()));
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    class ThirdPartyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages never proceed.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();

            // The redirect is checked as each page starts. The return value is not used here.
            handleLoginRedirect(url);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();

            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns true when the URL matched, whether the submit started or URL parsing failed.
         * Returns false otherwise, and loading goes on untouched. Example: a URL that starts with
         * the callback prefix and has the query a=1 submits the string a=1.
         */
        private boolean handleLoginRedirect(final String url) {
            if ((platformConfig != null && url.startsWith(platformConfig.getCallback()))
                    || url.indexOf("oauth_verifier") >= 0
                    || url.indexOf("access_token") >= 0) {
                // Loading about:blank replaces the redirect page while the submit task runs.
                webView.loadUrl("about:blank");

                showProgress();
                try {
                    // pass the redirect query on for the platform login
                    URL callbackUrl = new URL(url);
                    String callbackQuery = callbackUrl.getQuery();
                    // A URL without a query submits an empty string instead of null.
                    if (TextUtils.isEmpty(callbackQuery)) {
                        callbackQuery = "";
                    }

                    SdkApi.startSubmitTask(ThirdPartyLoginActivity.this, platformConfig.getType(), callbackQuery, new ICallback<Object>() {
                        @Override
                        public void onCallback(int resultCode, String resultDesc, Object data) {
                            hideProgress();

                            // Codes 0, 37103, 37100 and 37101 finish without a toast, and any
                            // other code shows resultDesc. Every code, including failures, still
                            // returns with RESULT_OK and the code in the extra.
                            if (resultCode != 0
                                    && resultCode != 37103
                                    && resultCode != 37100
                                    && resultCode != 37101) {
                                ToastUtil.showShort(ThirdPartyLoginActivity.this, resultDesc);
                            }

                            Intent intent = new Intent();
                            intent.putExtra(RESULT_CODE_KEY, resultCode);

                            // Only AccountInfo or UserInfo data is attached. For any other type
                            // the data extra is absent.
                            if (data instanceof AccountInfo) {
                                intent.putExtra(RESULT_DATA_KEY, (AccountInfo)data);
                            } else if (data instanceof UserInfo) {
                                intent.putExtra(RESULT_DATA_KEY, (UserInfo)data);
                            }

                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                } catch (MalformedURLException e) {
                    // On a malformed URL no result is set, and the activity stays on the blank
                    // page with the spinner hidden.
                    e.printStackTrace();

                    hideProgress();
                }

                return true;
            }
            return false;
        }
    }
}
