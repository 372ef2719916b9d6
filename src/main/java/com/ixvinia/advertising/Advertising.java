/*
 * Base class for one ad network. Init and onCreate hand it the application and current activity,
 * and LoadAd and ShowAd record the request. Subclasses report network events through the protected
 * Internal hooks, which send the game a JSON status through StarSDK. A load with autoShow shows
 * the ad once it has loaded.
 */
package com.ixvinia.advertising;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xl.lrbattle.StarSDK;
import com.xl.utils.GameInterFace;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad network. TrxqAdvertising hands it the application, the game's activities and the ad
 * requests whose type is its flag; it reports the outcome to the game.
 */
public abstract class Advertising {
    protected AdvertisingData _data;
    protected String ad_unitId;
    protected Activity activity;
    protected Application application;
    protected boolean _init = false;
    /**
     * Per-request flags, reset by LoadAd.
     */
    private boolean autoShow = false;
    private boolean rewarded = false;

    /**
     * Subclasses return true for their own ad activities so they are not handed to onCreate.
     */
    public boolean isAdActivity(Activity activity, Bundle savedInstanceState) {
        return false;
    }

    public void clear() {
        _data = null;
        ad_unitId = null;
    }

    public void Init(Application application) {
        this.application = application;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void LoadAd(AdvertisingData data, boolean autoShow) {
        this._data = data;
        this.ad_unitId = data.ad_unitId;
        this.autoShow = autoShow;
        this.rewarded = false;
    }

    public void ShowAd(AdvertisingData data) {
        this._data = data;
        this.ad_unitId = data.ad_unitId;
    }

    protected void successToLoadInternal() {
        if (autoShow) {
            // Cleared before showing so a later load event does not show the ad again.
            autoShow = false;
            ShowAd(_data);
        }
    }

    protected void failToLoadInternal() {
        sendStatus(AdCode.LoadFail);
    }

    protected void openAdInternal() {
    }

    protected void closeAdInternal() {
        // A reward then close sends only Finish, while a close without reward sends Close.
        if (!rewarded) {
            sendStatus(AdCode.Close);
        }
    }

    protected void failToPlayInternal() {
        sendStatus(AdCode.LoadFail);
    }

    protected void successToEarnedRewardInternal() {
        rewarded = true;
        sendStatus(AdCode.Finish);
    }

    private void sendStatus(int code) {
        try {
            JSONObject json = new JSONObject();
            // The order id goes only with Finish, and only while a request is held; clear() drops
            // it.
            if (code == AdCode.Finish && _data != null) {
                json.put("oid", _data.cporderid);
            }
            json.put("code", code);
            StarSDK.getInstance().SendMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getNotifyURL(String type) {
        return StarSDK.getInstance().getNotifyURL(type);
    }

    public abstract String getFlag();
}
