/*
 * Coordinates rewarded ads: keeps one RewardedAd per ad unit ID, asks a server to create an order
 * before each show, and reports results to Unity as JSON through StarSDK.SendMessage. init must
 * run before getInstance returns anything but null. requireShow starts the order request and then
 * shows the ad straight away; the order ID reaches curOid only when the request's delegate runs.
 * When the ad ends, callBack maps the listener event to an AdCode, and only a finished ad carries
 * the order ID.
 */
package com.xl.lrbattle.one.ad;

import android.app.Activity;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixvinia.advertising.AdCode;
import com.xl.lrbattle.StarSDK;
import com.xl.lrbattle.one.StarSDK_one;
import com.xl.lrbattle.one.ad.enums.AdListenerEnum;
import com.xl.lrbattle.one.ad.interf.IAdListener;
import com.xl.lrbattle.one.ad.type.IAdType;
import com.xl.lrbattle.one.ad.type.RewardedAd;
import com.xl.util.Func;
import com.xl.utils.GameInterFace;
import com.xl.utils.ReqTask;
import com.xl.utils.StarUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHandle implements IAdListener {
	private static AdHandle instance = null;
	/**
	 * Keyed by ad unit ID; cache and showAd both add to it, so each ID gets one RewardedAd.
	 */
	private HashMap<String, IAdType> ads = new HashMap<String, IAdType>();
	private Activity activity;
	private StarSDK_one sdk;

	/**
	 * 当前订单ID
	 */
	private String curOid;

	public String getCurOid() {
		return curOid;
	}

	public void setCurOid(String curOid) {
		this.curOid = curOid;
	}

	private AdHandle() {

	}

	/**
	 * Only the first call takes effect; later calls keep the original activity and SDK.
	 */
	public static void init(Activity act, StarSDK_one sdk) {
		if (instance == null) {
			instance = new AdHandle();
			instance.activity = act;
			instance.sdk = sdk;
		}
	}

	public static AdHandle getInstance() {
		return instance;
	}

	public void showMediationDebugger() {
		AppLovinSdk.getInstance(activity).showMediationDebugger();
	}

	/**
	 * 批量缓存广告
	 *
	 * @param ids 广告ID
	 */
	public void caches(String[] ids) {
		log("cache", Arrays.toString(ids));
		for (String id : ids) {
			cache(id);
		}
	}

	/**
	 * 单个缓存广告
	 *
	 * @param id 广告ID
	 */
	private void cache(String id) {
		log("cache", id);
		// IDs already in the map are skipped, so a repeated ID makes no second ad object.
		if (ads.containsKey(id)) {
			return;
		}
		// Every cached ad is a RewardedAd, with this handler as its listener.
		IAdType tmp = new RewardedAd();
		tmp.init(id, activity, this);
		ads.put(id, tmp);
	}

	/**
	 * 确定要显示广告了
	 *
	 * @param data 广告数据
	 */
	public void requireShow(JSONObject data) {
		log("requireShow", data.toString());
		try {
			// A missing "ad_unitId" or "ad_extra" throws JSONException, so neither the order
			// request nor the show happens.
			String id = data.getString("ad_unitId");

			String sid = sdk.extendInfo.userId;

			genAd(id, sid, data.getString("ad_extra"));
			// Runs even if the order request later fails; that failure goes to Unity on its own as
			// OrderCreateFail.
			showAd(id);
		} catch (JSONException e) {
			log("requireShow", e.getMessage());
		}
	}

	/**
	 * 根据广告ID显示IAdType广告
	 *
	 * @param id 广告ID
	 */
	public void showAd(String id) {
		IAdType tmp;
		// Same lookup-or-create as cache, so showing an uncached ID still works.
		if (ads.containsKey(id)) {
			log("showAd", "containsKey true");
			tmp = ads.get(id);
		} else {
			log("showAd", "containsKey false");
			tmp = new RewardedAd();
			tmp.init(id, activity, AdHandle.this);
			ads.put(id, tmp);
		}
		tmp.requireShow();
	}

	/**
	 * 发送信息到Unity
	 *
	 * @param code 信息码
	 */
	public void toClientOnGenAdFail(int code) {
		log("toClientOnGenAdFail", new StringBuilder(String.valueOf(code)).toString());
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			StarSDK.getInstance().SendMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送信息到Unity
	 *
	 * @param code 信息码
	 */
	public void toClientOnAdEnd(int code) {
		log("toClientOnAdEnd");
		try {
			JSONObject json = new JSONObject();
			// oid may still be "" if the order response has not arrived or failed.
			if (code == AdCode.Finish) {
				json.put("oid", getCurOid());
			}
			json.put("code", code);
			StarSDK.getInstance().SendMessage(GameInterFace.STARSDK_REWARDED_STATUS_CALLBACK, json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成广告
	 *
	 * @param id       广告ID
	 * @param userId   广告接收用户ID
	 * @param adExtras 其他数据
	 */
	private void genAd(String id, String userId, String adExtras) {
		log("genAd");
		String url = StarUtils.getObjectFromApplicationMetaData(activity, "GenAd_URL").toString();

		log("genAd", "url:" + url + ",id:" + id + ",uid:" + userId + ",extra:" + adExtras);

		HashMap<String, String> postDataParams = new HashMap<String, String>();
		postDataParams.put("ad_unitId", id);
		postDataParams.put("uid", userId);
		postDataParams.put("ad_extra", adExtras);

		/**
		 * Reset curOid
		 */
		setCurOid("");

		ReqTask task = new ReqTask(new ReqTask.Delegate() {
			@Override
			public void execute(String ret) {
				log("genAd", "result:" + ret);

				boolean suc = false;

				try {
					JSONObject json = new JSONObject(ret);
					// Success needs valid JSON with no "err_code" and a string "id": {"id":"a1"}
					// sets curOid to "a1", while {"err_code":5} or unparsable text sends
					// OrderCreateFail.
					if (!json.has("err_code")) {
						setCurOid(json.getString("id"));
						suc = true;
					}
				} catch (JSONException e) {
				}

				if (!suc) { // If failed.
					toClientOnGenAdFail(AdCode.OrderCreateFail);
				}
			}
		}, postDataParams, url, "POST");

		task.execute();
	}

	@Override
	public void callBack(AdListenerEnum eType, String str) {
		// Only these three events reach Unity; any other listener event is ignored.
		switch (eType) {
			case AdEndSuccess:
				toClientOnAdEnd(AdCode.Finish);
				break;
			case AdEndFail:
				toClientOnAdEnd(AdCode.LoadFail);
				break;
			case AdCancel:
				toClientOnAdEnd(AdCode.Close);
				break;
			default:
				break;
		}
	}

	private void log(String tag) {
		Func.log("AdHandle." + tag);
	}

	private void log(String tag, String msg) {
		Func.log("AdHandle." + tag, msg);
	}

	private class GetGAIDTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			AdvertisingIdClient.Info adInfo = null;
			try {
				adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
				// With ad tracking limited, a fixed message is returned instead of the ID.
				if (adInfo.isLimitAdTrackingEnabled()) {
					return "did not found GAID... sorry";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			}
			log("GetGAIDTask", adInfo.getId());
			return adInfo.getId();
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}
}
