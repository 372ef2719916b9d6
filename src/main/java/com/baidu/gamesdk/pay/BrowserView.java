package com.baidu.gamesdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class BrowserView extends LinearLayout {
    private WebView webView;
    private LinearLayout toolbar;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private OnTitleReceivedListener titleListener;
    /**
     * True between onPageStarted and onPageFinished; the refresh button reads it to choose between
     * stopping the load and reloading the page.
     */
    private boolean loading;

    public BrowserView(Activity activity) {
        super(activity);
        initViews(activity);
    }

    public BrowserView(Activity activity, AttributeSet attributeSet) {
        super(activity, attributeSet);
        initViews(activity);
    }

    /**
     * Last WebView height seen by the global-layout listener; -1 means no height has been seen
     * yet, so the first layout pass always counts as a change.
     */
    private int lastHeight = -1;

    /**
     * 初始化UI，生成界面元素
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(final Activity context) {
        this.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 makes the WebView take whatever vertical space the progress bar
        // and toolbar leave over.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
        webViewParams.weight = 1;
        webView = new WebView(context);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for the two intercepted schemes keeps the WebView from trying to
                // load them as pages; for "sms:12345" the number passed on is "12345".
                if (url != null && url.startsWith("sms:")) {
                    String phoneNumber = url.replace("sms:", "");
                    sendSms(phoneNumber, "");
                    return true;
                } else if (url != null && url.startsWith("wtai://wp/mc")) {
                    String[] arr = url.split(";", 2);
                    if (arr.length >= 2) {
                        PhoneUtils.dialPhoneNumber(getContext(), arr[1]);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The flag stays true until onPageFinished, so a tap on refresh during a load
                // stops it; history may have changed, so the back and forward state is recomputed
                // here.
                loading = true;
                refreshButton.setImageResource(ResourceUtil.getResourceId(getContext(), "bdp_web_menu_bbs_4"));
                updateNavButtons();
                showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading = false;
                refreshButton.setImageResource(ResourceUtil.getResourceId(getContext(), "bdp_web_menu_bbs_5"));
                updateNavButtons();
                hideProgress();
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, which matches the maximum set on the bar below.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onTitleReceived(title);
                }
            }
        });

        webView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Work is scheduled only when the height really changes, so repeated
                        // layout passes at the same size do nothing; the WebView is then laid out
                        // again 300 ms later.
                        if (lastHeight != webView.getHeight()) {
                            lastHeight = webView.getHeight();
                            // 高度变化后延迟重新布局WebView
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webView.requestLayout();
                                }
                            }, 300);
                        }
                    }
                }
        );

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setPadding(5, 5, 5, 20);
        addView(webView, webViewParams);

        // The bar height of 5 is in pixels, not dp, because LayoutParams sizes are pixels.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 5);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(
                ResourceUtil.getResourceId(getContext(), "bdp_web_progressbar")));
        progressBar.setMax(100);// 最大值100%

        addView(progressBar, progressBarParams);

        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        toolbar = new LinearLayout(getContext());
        int padding = DeviceInfo.dpToPx(getContext(), 0.0F);
        toolbar.setPadding(padding, padding, padding, padding);
        toolbar.setGravity(Gravity.CENTER);
        toolbar.setBackgroundResource(ResourceUtil.getResourceId(getContext(), "bdp_web_bg_bbs_menu"));
        addView(toolbar, toolbarParams);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButton = new ImageView(getContext());
        forwardButton = new ImageView(getContext());
        refreshButton = new ImageView(getContext());
        // Starts with the idle refresh icon; onPageStarted and onPageFinished switch it from then
        // on.
        refreshButton.setImageResource(ResourceUtil.getResourceId(getContext(), "bdp_web_menu_bbs_5"));

        toolbar.addView(backButton, itemParams);
        toolbar.addView(forwardButton, itemParams);
        toolbar.addView(refreshButton, itemParams);

        // Hides the progress bar before navigating; onPageStarted shows it again if the navigation
        // starts a new load.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgress();
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideProgress();
                webView.goForward();
            }
        });

        // Acts as stop while a load is in progress and as reload otherwise, keyed off the loading
        // flag.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
        });

        // Only the URL is used; the user agent, content disposition, MIME type and content length
        // arguments are ignored.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String arg1, String arg2, String arg3,
                                        long arg4) {
                IntentUtil.openUrl(getContext(), url);
            }
        });

        // Sets the initial button state; with empty history both back and forward start disabled
        // with their _disable icons.
        updateNavButtons();
    }

    private void sendSms(String phoneNumber, String body) {
        // An ACTION_SENDTO intent with a smsto: URI opens a messaging app addressed to the number.
        Uri smsUri = Uri.parse("smsto:" + phoneNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);

        getContext().startActivity(smsIntent);
    }

    /**
     * 返回上一个历史页面
     *
     * @return 是否有可返回的页面
     */
    public boolean goBack() {
        // Returns false when there is no history, so the caller can handle the back action itself.
        if (webView.canGoBack()) {
            hideProgress();
            webView.goBack();
            return true;
        }
        return false;
    }

    private void showProgress() {
        // Resets to 0 so a new load does not briefly show the final progress of the previous page.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Each button is both enabled or disabled and given the matching normal or _disable icon,
     * based on the WebView's current history.
     */
    private void updateNavButtons() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            backButton.setImageResource(ResourceUtil.getResourceId(getContext(),
                    "bdp_web_menu_bbs_0"));
        } else {
            backButton.setEnabled(false);
            backButton.setImageResource(ResourceUtil.getResourceId(getContext(),
                    "bdp_web_menu_bbs_0_disable"));
        }
        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            forwardButton.setImageResource(ResourceUtil.getResourceId(getContext(),
                    "bdp_web_menu_bbs_1"));
        } else {
            forwardButton.setEnabled(false);
            forwardButton.setImageResource(ResourceUtil.getResourceId(getContext(),
                    "bdp_web_menu_bbs_1_disable"));
        }
    }

    public void setToolbarHeight(int portrait) {
        // Takes a Configuration orientation value: ORIENTATION_LANDSCAPE gives a 36 dp toolbar,
        // any other value 44 dp.
        if (portrait == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    DeviceInfo.dpToPx(getContext(), 36.0f)));
        } else {
            toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    DeviceInfo.dpToPx(getContext(), 44.0f)));
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        // The token is substituted before the comparison, so the check runs against the final URL;
        // a call for the URL already shown does not reload it.
        url = UrlHelper.replaceAccessToken(getContext(), url);
        if (webView.getUrl() == null || !webView.getUrl().equals(url)) {
            webView.loadUrl(url);
        }
    }

    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    /**
     * 设置标题接收监听器
     */
    public void setTitleListener(OnTitleReceivedListener titleListener) {
        this.titleListener = titleListener;
    }

    /**
     * 移除所有子视图
     */
    public void clearViews() {
        // Detaches the WebView, progress bar and toolbar from this layout; the fields keep their
        // references.
        this.removeAllViews();
    }

    /**
     * 接收到WebView的标题后的监听器接口定义
     */
    public interface OnTitleReceivedListener {
        void onTitleReceived(String title);
    }
}
