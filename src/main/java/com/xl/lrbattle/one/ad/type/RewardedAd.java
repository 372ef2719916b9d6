package com.xl.lrbattle.one.ad.type;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.xl.lrbattle.one.ad.enums.AdListenerEnum;
import com.xl.lrbattle.one.ad.interf.IAdListener;
import com.xl.util.Func;

/**
 * An AppLovin MAX rewarded ad. MAX keeps one ad per unit id, so an ad loaded by an earlier
 * instance is ready for a later one. Shown to the end it reports AdEndSuccess, closed before the
 * reward AdCancel, not ready or not shown AdEndFail; then the next ad loads.
 */
public class RewardedAd implements IAdType, MaxRewardedAdListener {
	private MaxRewardedAd rewardedAd;
	private IAdListener listener;
	private boolean rewarded = false;

	@Override
	public void init(String adUnitId, Activity activity, IAdListener listener) {
		this.listener = listener;
		rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
		rewardedAd.setListener(this);
		if (!rewardedAd.isReady()) {
			rewardedAd.loadAd();
		}
	}

	@Override
	public void requireShow() {
		if (rewardedAd.isReady()) {
			rewarded = false;
			rewardedAd.showAd();
		} else {
			listener.callBack(AdListenerEnum.AdEndFail, "not ready");
		}
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		Func.log("RewardedAd.onAdLoaded", ad.getAdUnitId());
	}

	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		Func.log("RewardedAd.onAdLoadFailed", adUnitId + "," + error.getMessage());
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
	}

	@Override
	public void onAdClicked(MaxAd ad) {
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		listener.callBack(AdListenerEnum.AdEndFail, error.getMessage());
		rewardedAd.loadAd();
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		rewarded = true;
	}

	@Override
	public void onAdHidden(MaxAd ad) {
		listener.callBack(rewarded ? AdListenerEnum.AdEndSuccess : AdListenerEnum.AdCancel, ad.getAdUnitId());
		rewardedAd.loadAd();
	}
}
