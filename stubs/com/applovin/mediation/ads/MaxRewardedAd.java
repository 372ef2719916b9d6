// Stand-in for AppLovin MAX rewarded ads (ad service, not rebuilt). One ad per unit id; a load
// is ready at once, and a shown ad plays to the end: displayed, then after its video's length
// (PLAY_MILLIS) rewarded and hidden, each reported on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd implements MaxAd {
    /** how long a shown ad's video plays before the reward */
    public static final long PLAY_MILLIS = 2000;
    private static final Map<String, MaxRewardedAd> ads = new HashMap<String, MaxRewardedAd>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready = false;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = ads.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            ads.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        ready = true;
        main.post(() -> listener.onAdLoaded(this));
    }

    public void showAd() {
        if (!ready) {
            main.post(() -> listener.onAdDisplayFailed(this, () -> "ad not ready"));
            return;
        }
        ready = false;
        main.post(() -> listener.onAdDisplayed(this));
        main.postDelayed(() -> {
            listener.onUserRewarded(this, () -> 1);
            listener.onAdHidden(this);
        }, PLAY_MILLIS);
    }
}
