// Stand-in for the TopOn (AnyThink) ad SDK (ad service, not rebuilt): a rewarded video of one
// placement. A load is ready at once once the SDK is initialised; a shown ad plays to the end:
// play start, then after its video's length (PLAY_MILLIS) play end, reward and close, each
// reported on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATRewardVideoAd {
    /** how long a shown ad's video plays before the reward */
    public static final long PLAY_MILLIS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private Map<String, Object> localExtra = new HashMap<String, Object>();
    private ATRewardVideoListener listener;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (!ATSDK.isInitialised()) {
            main.post(() -> listener.onRewardedVideoAdFailed(new AdError("2001", "sdk not initialised")));
        } else if (placementId == null || placementId.isEmpty()) {
            main.post(() -> listener.onRewardedVideoAdFailed(new AdError("2002", "placement id missing")));
        } else {
            ready = true;
            main.post(() -> listener.onRewardedVideoAdLoaded());
        }
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(placementId, localExtra.get("user_custom_data"));
        if (!ready) {
            main.post(() -> listener.onRewardedVideoAdPlayFailed(new AdError("2003", "ad not ready"), info));
            return;
        }
        ready = false;
        main.post(() -> listener.onRewardedVideoAdPlayStart(info));
        main.postDelayed(() -> {
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
            listener.onRewardedVideoAdClosed(info);
        }, PLAY_MILLIS);
    }
}
