/*
 * Routes rewarded-ad requests to the enabled networks. Init builds the shared list once per
 * application object and registers lifecycle callbacks that pass each new activity to every
 * network. SubmitExtendData keeps the latest role for filling in a missing uid. ExcuteOther parses
 * the request and loads it with autoShow on each network whose flag equals type.
 */
package com.ixvinia.advertising;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixvinia.advertising.pangle.PangleAdvertising;
import com.ixvinia.advertising.topon.ToponAdvertising;
import com.xl.data.StarExtendDataInfo;
import com.xl.util.Func;
import com.xl.utils.StarUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad networks of this build: those whose flag (getFlag()) is "1" in the application
 * meta-data, built once at Init; each then sees every activity created that is not its own ad
 * activity. excuteOther(flag, {ad_type, ad_unitId, cporderid, ad_extra})
 * loads and shows a rewarded ad on the network whose flag it names, for the role last submitted.
 */
public class TrxqAdvertising {
    private static final List<Advertising> ads = new ArrayList<Advertising>();
    private static StarExtendDataInfo extendInfo;
    private static Application application;

    public static void Init(Application app) {
        // The same application again, as when the activity is recreated, returns early so networks
        // are not initialized and callbacks not registered twice.
        if (application == app) {
            return;
        }
        application = app;
        ads.clear();
        for (Advertising ad : new Advertising[]{new PangleAdvertising(), new ToponAdvertising()}) {
            // The meta-data value must be exactly the string "1"; any other value, including null,
            // leaves that network out.
            if ("1".equals(StarUtils.getMeta(app, ad.getFlag()))) {
                ad.Init(app);
                ads.add(ad);
            }
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                for (Advertising ad : ads) {
                    // Each network's own ad activity is skipped so its stored activity stays the
                    // game's.
                    if (!ad.isAdActivity(activity, savedInstanceState)) {
                        ad.onCreate(activity);
                    }
                }
            }
            @Override
            public void onActivityStarted(Activity activity) {
            }
            @Override
            public void onActivityResumed(Activity activity) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void SubmitExtendData(StarExtendDataInfo info) {
        extendInfo = info;
    }

    public static void ExcuteOther(String type, String json) {
        for (Advertising ad : ads) {
            if (!ad.getFlag().equals(type)) {
                continue;
            }
            try {
                AdvertisingData data = new AdvertisingData(new JSONObject(json));
                // For example, {"ad_unitId":"x"} without uid takes userId from the last submitted
                // role; if no role was submitted, uid stays empty.
                if (data.uid.length() == 0 && extendInfo != null) {
                    data.uid = extendInfo.userId;
                }
                ad.LoadAd(data, true);
            } catch (JSONException e) {
                Func.log("TrxqAdvertising.ExcuteOther", e.getMessage());
            }
        }
    }
}
