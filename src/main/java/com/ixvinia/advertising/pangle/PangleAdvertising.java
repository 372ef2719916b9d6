/*
 * Wraps Pangle rewarded video ads behind the Advertising base class. Init starts the SDK
 * asynchronously, and _init becomes true only in its success callback. LoadAd asks for a reward
 * video for ad_unitId and keeps the loaded ad in mttRewardVideoAd with adRewardCallback attached.
 * ShowAd plays that ad later, and the listener turns SDK events into the base class's *Internal
 * hooks. The expected order is Init, then LoadAd, then ShowAd once the load has succeeded; clear
 * and a skipped video both drop the stored ad.
 */
package com.ixvinia.advertising.pangle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixvinia.advertising.Advertising;
import com.ixvinia.advertising.AdvertisingData;
import com.xl.utils.StarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PangleAdvertising extends Advertising {
    private final String TAG = "PangleAdvertising";

    /**
     * Set only when a load succeeds and reset to null by clear, so ShowAd does nothing until the
     * next successful load.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    @Override
    public boolean isAdActivity(Activity activity, Bundle savedInstanceState) {
        // Treats any activity whose class is GenerateProxyActivity, or a subclass of it, as an ad
        // screen.
        return GenerateProxyActivity.class.isAssignableFrom(activity.getClass());
    }

    @Override
    public void clear() {
        super.clear();
        // Dropping the reference keeps a later ShowAd from replaying an ad that was already used.
        mttRewardVideoAd = null;
    }

    @Override
    public void Init(final Application application) {
        super.Init(application);

        String appId = StarUtils.getObjectFromApplicationMetaData(application, "TTAD_AppId").toString();
        // With asyncInit the call returns before setup ends, so readiness is known only through
        // the callback below.
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(StarUtils.getGameName(application))
                .titleBarTheme(TTAdConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI) //允许直接下载的网络状态
                .supportMultiProcess(false) //是否支持多进程
                .asyncInit(true)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                // On failure _init is left as it was and the user only sees a toast.
                _init = true;
            }
            @Override
            public void fail(int code, String msg) {
                Toast.makeText(application, "Pangle初始化失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(application);
    }

    @Override
    public void LoadAd(AdvertisingData data, boolean autoShow) {
        super.LoadAd(data, autoShow);
        // The data argument itself is not read here, so this depends on the base LoadAd having
        // filled _data and ad_unitId. Other ad types get only the base call.
        if (_data.ad_type.equals("RewardedVideo")) {
            loadRewardNativeAd(ad_unitId);
        }
    }

    /**
     * The slot carries the ad unit code, the JSON from getExtend as media extra, and a horizontal
     * or vertical orientation taken from the game's landscape setting.
     */
    private void loadRewardNativeAd(final String adUnit) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnit)
                .setMediaExtra(getExtend())
                .setOrientation(StarUtils.getLandscape(application) ? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL)
                .build();

        //创建广告对象，设置回调
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(application);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                failToLoadInternal();
            }
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored and wired to adRewardCallback before the base class hears of
                // the success, so it is ready as soon as the load is reported.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(adRewardCallback);
                successToLoadInternal();
            }
            // Cache notifications are ignored, so success is reported on load, not on caching.
            @Override
            public void onRewardVideoCached() {
            }
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }

    @Override
    public void ShowAd(AdvertisingData data) {
        super.ShowAd(data);
        if (_data.ad_type.equals("RewardedVideo")) {
            if (mttRewardVideoAd != null) {
                // ad_unitId doubles as the custom scene name.
                mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, ad_unitId);
            }
        }
    }
    /**
     * Maps show to openAdInternal, close to closeAdInternal, video error to failToPlayInternal and
     * a verified reward to successToEarnedRewardInternal; clicks and completion are only logged.
     */
    TTRewardVideoAd.RewardAdInteractionListener adRewardCallback = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.d(TAG, "Callback --> rewardVideoAd show");
            openAdInternal();
        }
        @Override
        public void onAdVideoBarClick() {
            Log.d(TAG, "Callback --> rewardVideoAd bar click");
        }
        @Override
        public void onAdClose() {
            Log.d(TAG, "Callback --> rewardVideoAd close");
            closeAdInternal();
        }
        @Override
        public void onVideoComplete() {
            Log.d(TAG, "Callback --> rewardVideoAd complete");
        }
        @Override
        public void onVideoError() {
            Log.e(TAG, "Callback --> rewardVideoAd error");
            failToPlayInternal();
        }
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            Log.e(TAG, "Callback --> onRewardVerify");
            // A failed verification is not reported to the base class, and its error code and
            // message are discarded.
            if (rewardVerify) {
                successToEarnedRewardInternal();
            }
        }
        @Override
        public void onSkippedVideo() {
            Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
            // A skip runs clear, which also resets the base state and drops the stored ad.
            clear();
        }
    };

    /**
     * For example, cporderid "A1" and unit "945" give {"cporderid":"A1","ad_unit":"945"}. org.json
     * drops a key whose value is null, and on a JSONException whatever was already added is still
     * returned.
     */
    private String getExtend() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cporderid", _data.cporderid);
            jsonObject.put("ad_unit", ad_unitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getFlag() {
        return "ad_pangle";
    }
}
