// Stand-in for the passport sign-in SDK's SapiWebView (com.baidu.sapi2): a WebView with the
// passport callbacks. The passport pages are the maker's and are not served here, so each load
// shows an empty page; the host's own title buttons close it.
package com.baidu.sapi2;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.utils.enums.BindWidgetAction;

/**
 * The back, finish and password callbacks are stored but never called in this stub, whereas the
 * SDK calls them from its passport pages; only the progress bar follows page loading.
 */
public class SapiWebView extends WebView {

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    private ProgressBar progressBar;
    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private ChangePwdCallback changePwdCallback;

    public SapiWebView(Context context) {
        super(context);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        addView(progressBar);
    }

    public void setOnBackCallback(OnBackCallback onBackCallback) {
        this.onBackCallback = onBackCallback;
    }

    public void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }

    public void setChangePwdCallback(ChangePwdCallback changePwdCallback) {
        this.changePwdCallback = changePwdCallback;
    }

    public void loadForgetPwd() {
        loadUrl("about:blank");
    }

    public void loadModifyPwd(String loginName) {
        loadUrl("about:blank");
    }

    public void loadBindWidget(BindWidgetAction action, String loginName) {
        loadUrl("about:blank");
    }
}
