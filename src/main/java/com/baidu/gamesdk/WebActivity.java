/*
 * Shows a URL in a BrowserView under an optional title bar, both taken from intent extras that
 * start or startWithBar write. onCreate reads the extras, builds the title bar and sizes the
 * browser toolbar by orientation. It then adds the browser to the content frame and loads the URL
 * 50 ms later on the main looper. A configuration change rebuilds the title bar, back walks the
 * browser history before finishing, and the browser's views are cleared when the activity pauses
 * while finishing.
 */
package com.baidu.gamesdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.BrowserView;
import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.KeyboardLayoutFixer;
import com.baidu.gamesdk.pay.Logger;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.UrlHelper;

public class WebActivity extends LoginWatchActivity implements View.OnClickListener {
    private static final String LOG_TAG = "WebActivity";

    private static final String EXTRA_TITLE = "TITLE";
    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_SHOW_BAR = "SHOW_BAR";
    protected LayoutInflater inflater;
    private FrameLayout titleFrame;
    private FrameLayout contentFrame;
    private BrowserView webViewContainer;
    /**
     * These defaults are kept when the extras are missing or empty: an empty title, an empty URL
     * and a visible bar.
     */
    private String title = "";
    private String url = "";
    private boolean showBar = true;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set window background
        getWindow().setBackgroundDrawableResource(ResourceUtil.getDrawableId(this.getBaseContext(), "bdp_transparent"));
        setContentView(ResourceUtil.getLayoutId(this.getBaseContext(), "bdp_paycenter_web_frame"));

        KeyboardLayoutFixer.install(this);
        this.inflater = LayoutInflater.from(this);

        titleFrame = (FrameLayout) findViewById(ResourceUtil.getViewId(this, "bdp_paycenter_title_frame"));

        // init views
        webViewContainer = new BrowserView(this);

        // Must run before initTitleBar, which reads title and showBar.
        readIntent();

        int screenOrientation = DeviceInfo.getScreenOrientation(getBaseContext());

        initTitleBar(screenOrientation);
        // setToolbarHeight receives the orientation code, both here and again on each
        // configuration change.
        webViewContainer.setToolbarHeight(screenOrientation);
        initContent();
        loadUrlDelayed();

        getWindow().setLayout(-1, -1);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int screenOrientation = DeviceInfo.getScreenOrientation(getBaseContext());
        initTitleBar(screenOrientation);
        webViewContainer.setToolbarHeight(screenOrientation);
    }

    private void readIntent() {
        // read from intent
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A null or empty extra keeps the field default instead of overwriting it.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        boolean showBar = getIntent().getBooleanExtra(EXTRA_SHOW_BAR, true);

        this.showBar = showBar;
        Logger.debug(LOG_TAG, "mTitle :" + this.title + " ,mUrl :" + this.url);
    }

    private void initTitleBar(int screenOrientation) {
        int layoutId = ResourceUtil.getLayoutId(this, "bdp_common_title_web");

        // Removing the old views first keeps a single title bar after each rebuild, and the
        // listeners are attached to the new buttons every time.
        titleFrame.removeAllViews();
        titleFrame.addView(inflater.inflate(layoutId, null), new FrameLayout
                .LayoutParams(-1, -2));

        backButton = (ImageView) findViewById(ResourceUtil.getViewId(getBaseContext(),
                "bdp_paycenter_btn_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getViewId(
                getBaseContext(),
                "bdp_paycenter_iv_close"));
        titleView = (TextView) findViewById(ResourceUtil.getViewId(getBaseContext(),
                "bdp_paycenter_tv_title"));

        titleView.setText(title);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // When showBar is false the whole frame is GONE, including the back and close buttons.
        if (showBar) {
            titleFrame.setVisibility(View.VISIBLE);
        } else {
            titleFrame.setVisibility(View.GONE);
        }
    }

    private void initContent() {
        contentFrame = (FrameLayout) findViewById(ResourceUtil.getViewId(
                getBaseContext(), "bdp_paycenter_content_frame"));
        contentFrame.addView(webViewContainer, new FrameLayout.LayoutParams
                (-1, -1));
    }

    private void loadUrlDelayed() {
        // The load is posted 50 ms after onCreate, by which time initContent has attached the
        // browser. The URL passes through replaceAccessToken again here, after start already did
        // so once.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(LOG_TAG, "load url :" + url);
                webViewContainer.loadUrl(UrlHelper.replaceAccessToken(WebActivity.this, url));
            }
        }, 50L);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == backButton && !webViewContainer.goBack()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Views are cleared only when the activity is finishing, so a plain pause keeps the page.
        if (isFinishing()) {
            webViewContainer.clearViews();
        }
    }

    /**
     * @param context
     * @param title :title of web page
     * @param url : url of web page
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        if (url != null) {
            // The token is substituted before the URL is stored in the intent.
            intent.putExtra(EXTRA_URL, UrlHelper.replaceAccessToken(context, url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param title :title of web page
     * @param url : url of web page
     * @param showBar : whether to show the title bar
     */
    public static void startWithBar(Context context, String title, String
            url, boolean showBar) {
        Intent intent = new Intent(context, WebActivity.class);
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        if (url != null) {
            intent.putExtra(EXTRA_URL, UrlHelper.replaceAccessToken(context, url));
        }
        // EXTRA_SHOW_BAR is written only when url is non-null. Without it, readIntent falls back
        // to true and shows the bar.
        if (url != null) {
            intent.putExtra(EXTRA_SHOW_BAR, showBar);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        // Returns null because this screen uses no view controller manager.
        return null;
    }
}
