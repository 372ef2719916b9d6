// Stand-in for the Pangle ad SDK (ad service, not rebuilt): a loaded rewarded video. Shown once,
// it plays to the end: shown, then after its video's length (PLAY_MILLIS) complete, reward
// verified and closed, each reported on the main thread. A second show is a video error.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    /** how long a shown ad's video plays before the reward */
    public static final long PLAY_MILLIS = 2000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private boolean shown = false;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        if (shown) {
            main.post(() -> listener.onVideoError());
            return;
        }
        shown = true;
        main.post(() -> listener.onAdShow());
        main.postDelayed(() -> {
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, slot.codeId, 0, "");
            listener.onAdClose();
        }, PLAY_MILLIS);
    }
}
