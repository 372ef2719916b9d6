/*
 * Wraps TopOn rewarded video ads behind the Advertising base class. Init sets up WebView storage
 * for secondary processes, starts the SDK with an id and key from manifest metadata, and marks
 * _init at once. Each LoadAd creates a fresh ATRewardVideoAd for the current activity and attaches
 * adRewardCallback, which turns SDK events into the base class's hooks. A reward is not reported
 * straight away: onReward calls GetAward, which POSTs order details to a notify URL and reports
 * the earned reward only when the request's delegate runs.
 */
package com.ixvinia.advertising.topon;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.ixvinia.advertising.Advertising;
import com.ixvinia.advertising.AdvertisingData;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.util.HashMap;
import java.util.Map;

public class ToponAdvertising extends Advertising {
    private final String TAG = "ToponAdvertising";
    /**
     * Replaced on every load; ShowAd uses it only when it is non-null and reports that it is
     * ready.
     */
    private ATRewardVideoAd mRewardVideoAd;

    @Override
    public void clear() {
        super.clear();
        mRewardVideoAd = null;
    }

    @Override
    public void Init(Application application) {
        super.Init(application);
        //针对Android 9.0及以上
        if (Build.VERSION.SDK_INT >= 28) {
            // Application.getProcessName exists only from API 28, which is why it sits inside the
            // version check.
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {//判断不等于默认进程名称
                // Android 9 does not let several processes share one WebView data directory, so
                // each non-main process gets its own suffix.
                WebView.setDataDirectorySuffix(processName);
            }
        }
        String key1 = StarUtils.getObjectFromApplicationMetaData(application, "TOPON_AppId").toString();
        String key2 = StarUtils.getObjectFromApplicationMetaData(application, "TOPON_AppKey").toString();
        ATSDK.setNetworkLogDebug(false);
        ATSDK.integrationChecking(application);
        ATSDK.init(application, key1, key2);//初始化SDK
        // Unlike the callback-based Pangle setup, readiness is assumed as soon as init returns.
        _init = true;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void LoadAd(AdvertisingData data, boolean autoShow) {
        super.LoadAd(data, autoShow);
        if (_data.ad_type.equals("RewardedVideo")) {
            loadRewardNativeAd(ad_unitId);
        }
    }

    private void loadRewardNativeAd(final String adUnit) {
        // The ad object is bound to the activity current at load time, and any previous instance
        // is discarded.
        mRewardVideoAd = new ATRewardVideoAd(activity, adUnit);
        Map<String, Object> extra = new HashMap<String, Object>();
        // ad_extra is passed to the SDK as user_custom_data.
        extra.put("user_custom_data", _data.ad_extra);
        mRewardVideoAd.setLocalExtra(extra);
        mRewardVideoAd.setAdListener(adRewardCallback);
        mRewardVideoAd.load();
    }

    @Override
    public void ShowAd(AdvertisingData data) {
        super.ShowAd(data);
        if (_data.ad_type.equals("RewardedVideo")) {
            // Without the readiness check a show could start before loading finishes; in that case
            // ShowAd silently does nothing.
            if (mRewardVideoAd != null && mRewardVideoAd.isAdReady()) {
                mRewardVideoAd.show(activity);
            }
        }
    }
    ATRewardVideoExListener adRewardCallback = new ATRewardVideoExListener() {
        @Override
        public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {
            Log.i(TAG, "onDeeplinkCallback:" + adInfo.toString() + "--status:" + isSuccess);
        }
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.i(TAG, "onRewardedVideoAdLoaded");
            successToLoadInternal();
        }
        @Override
        public void onRewardedVideoAdFailed(AdError errorCode) {
            Log.i(TAG, "onRewardedVideoAdFailed error:" + errorCode.getFullErrorInfo());
            failToLoadInternal();
        }
        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayStart:\n" + entity.toString());
            openAdInternal();
        }
        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
        }
        @Override
        public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayFailed error:" + errorCode.getFullErrorInfo());
            failToPlayInternal();
        }
        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
            closeAdInternal();
        }
        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
        }

        /**
         * 在onReward回调中发放奖励
         * @param entity
         */
        @Override
        public void onReward(ATAdInfo entity) {
            Log.e(TAG, "onReward:\n" + entity.toString());
            // The reward goes through the server notification in GetAward instead of being
            // reported here.
            GetAward();
        }
    };

    private void GetAward() {
        String url = getNotifyURL("Topon_RewardAd");
        Log.i(TAG, "GetAward:\n" + url);
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("cporderid", _data.cporderid);
        // For example, uid 42, unit "b1" and time 1700000000000 give "42:b1:1700000000000". The
        // millisecond timestamp makes repeated rewards for the same user and unit distinct.
        postDataParams.put("trans_id", _data.uid + ":" + ad_unitId + ":" + System.currentTimeMillis());
        postDataParams.put("ad_unit", ad_unitId);
        postDataParams.put("ad_extra", _data.ad_extra);
        ReqTask task = new ReqTask(new ReqTask.Delegate() {
            @Override
            public void execute(String output) {
                // The response text is not inspected; whenever the delegate runs, the reward
                // counts as earned.
                successToEarnedRewardInternal();
            }
        }, postDataParams, url, "POST");
        task.execute();
    }

    @Override
    public String getFlag() {
        return "ad_topon";
    }
}
