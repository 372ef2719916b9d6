/*
 * Performance tag that setState fills with the device uptime and a success flag, stored as
 * extension JSON on the PerformanceTag base. The constructor is protected, so instances come from
 * create or from subclasses. create passes any int through unchanged as the tag id.
 */
package com.baidu.gamesdk.pay;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupPerformanceTag extends PerformanceTag {
	public static final int CODE_97 = 97;
    public static final int CODE_98 = 98;
    public static final int CODE_99 = 99;
    public static final int CODE_100 = 100;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;

    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;

    public static final int CODE_209 = 209;
    public static final int CODE_210 = 210;
    public static final int CODE_211 = 211;
    public static final int CODE_212 = 212;
    public static final int CODE_213 = 213;
    public static final int CODE_214 = 214;
    public static final int CODE_215 = 215;
    public static final int CODE_216 = 216;
    public static final int CODE_217 = 217;
    public static final int CODE_218 = 218;
    public static final int CODE_219 = 219;
    public static final int CODE_220 = 220;
    public static final int CODE_221 = 221;
    public static final int CODE_222 = 222;
    public static final int CODE_223 = 223;
    public static final int CODE_224 = 224;

	protected StartupPerformanceTag(int tagId) {
		super(tagId);
	}

	public static StartupPerformanceTag create(int tagId){
		return new StartupPerformanceTag(tagId);
	}

	/**
	 * Builds {"devicestart": uptime, "state": "1" or "0"}. For example, setState(true) at 52000 ms
	 * of uptime stores devicestart "52000" and state "1". On JSONException it logs and still
	 * returns this, without setting extension JSON in this call.
	 */
	public PerformanceTag setState(boolean state) {
		long time = SystemClock.elapsedRealtime();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("devicestart", String.valueOf(time));
			jsonObject.put("state", state ? "1" : "0");
			setExtendJson(jsonObject);
		} catch (JSONException e) {
			Logger.log("BaiduPlatformSDK", "build performance tag fail: " + time + "," + state);
		}
		return this;
	}
}
