// Stand-in for the Pangle ad SDK (ad service, not rebuilt): init keeps the settings and reports
// (posted to the main thread when asyncInit); an app id is required.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final TTAdConfig cfg, final InitCallback callback) {
        Runnable done = new Runnable() {
            @Override
            public void run() {
                if (cfg.appId == null || cfg.appId.isEmpty()) {
                    callback.fail(4000, "app id missing");
                    return;
                }
                config = cfg;
                callback.success();
            }
        };
        if (cfg.asyncInit) {
            new Handler(Looper.getMainLooper()).post(done);
        } else {
            done.run();
        }
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
