/*
 * Builds the string maps used as lifecycle event data. build stores the event name, Config.appId
 * and Config.channelName, then stores each extra argument by position under arg0, arg1 and so on.
 */
package com.baidu.mgame.onesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 生命周期事件（onLifeCallBack）的数据：事件名放在 EVENT 下，其余参数按顺序放在 arg0、arg1……下
 */
public class OneSDKManager {
	public static final String EVENT = "event";

	public static Map<String, String> buildEventMap(String event) {
		return build(event);
	}

	public static Map<String, String> buildLoginChannelMap(String event, String arg0, String arg1) {
		return build(event, arg0, arg1);
	}

	public static Map<String, String> buildPayChannelMap(String event, String... args) {
		return build(event, args);
	}

	private static Map<String, String> build(String event, String... args) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(EVENT, event);
		// Appending "" turns appId into its text form, whatever type Config.appId has.
		map.put("appId", Config.appId + "");
		map.put("channel", Config.channelName);
		for (int i = 0; i < args.length; i++) {
			// For example, buildLoginChannelMap("Login_server_fail", "500", "timeout") gives the
			// keys event, appId, channel, arg0="500" and arg1="timeout". A null argument is stored
			// as a null value.
			map.put("arg" + i, args[i]);
		}
		return map;
	}
}
