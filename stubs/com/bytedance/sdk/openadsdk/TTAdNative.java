// Stand-in for the Pangle ad SDK (ad service, not rebuilt): a rewarded video loads at once
// (reported on the main thread) once the SDK is initialised and the request names its code id.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.config == null) {
                    listener.onError(4001, "sdk not initialised");
                } else if (adSlot.codeId == null || adSlot.codeId.isEmpty()) {
                    listener.onError(4002, "code id missing");
                } else {
                    TTRewardVideoAd ad = new TTRewardVideoAd(adSlot);
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                }
            }
        });
    }
}
