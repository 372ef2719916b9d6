package com.xl.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Robolectric's WebView (it loads nothing), keeping the last one given a page to load: the start's
 * `page url` step reaches a pay page through it, even one that no window shows (WeChat H5's).
 */
@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    static WebView last;
    @RealObject private WebView real;

    @Implementation
    protected void loadUrl(String url) {
        last = real;
        super.loadUrl(url);
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        last = real;
        super.loadUrl(url, headers);
    }
}
