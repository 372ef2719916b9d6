/*
 * Plain record of a tag's id, time, access token, user id and extension JSON, all kept as strings.
 * Static converters map it to and from org.json objects under the keys id, time, accesstoken,
 * userid and extendjson. Reading and writing use the same key constants, so a record survives a
 * round trip, except that null fields come back as empty strings.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 标签记录
 */
public class TagRecord {
	// 相应的字段名
	private static final String EXTEND_JSON_KEY = "extendjson";
	private static final String ID_KEY = "id";
	private static final String USER_ID_KEY = "userid";
	private static final String ACCESS_TOKEN_KEY = "accesstoken";
	private static final String TIME_KEY = "time";

	private String id;
	private String time;
	private String accessToken;
	private String userId;
	private String extendJson;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExtendJson() {
		return extendJson;
	}

	public void setExtendJson(String extendJson) {
		this.extendJson = extendJson;
	}

	/**
	 * optString's fallback turns each missing key into "", so no field is null afterwards. A null
	 * json argument throws NullPointerException.
	 */
	public static TagRecord fromJson(JSONObject json) {
		TagRecord tagRecord = new TagRecord();

		tagRecord.setId(json.optString(ID_KEY, ""));
		tagRecord.setTime(json.optString(TIME_KEY, ""));
		tagRecord.setAccessToken(json.optString(ACCESS_TOKEN_KEY, ""));
		tagRecord.setUserId(json.optString(USER_ID_KEY, ""));
		tagRecord.setExtendJson(json.optString(EXTEND_JSON_KEY, ""));

		return tagRecord;
	}

	/**
	 * Null and empty fields are both written as "". If any put throws, the method returns null
	 * rather than a partial object, so callers must check for null.
	 */
	public static JSONObject toJson(TagRecord tagRecord) {
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put(ID_KEY, TextUtils.isEmpty(tagRecord.id) ? "" : tagRecord.id);
			jsonObject.put(TIME_KEY, TextUtils.isEmpty(tagRecord.time) ? "" : tagRecord.time);
			jsonObject.put(ACCESS_TOKEN_KEY, TextUtils.isEmpty(tagRecord.accessToken) ? "" : tagRecord.accessToken);
			jsonObject.put(USER_ID_KEY, TextUtils.isEmpty(tagRecord.userId) ? "" : tagRecord.userId);
			jsonObject.put(EXTEND_JSON_KEY, TextUtils.isEmpty(tagRecord.extendJson) ? "" : tagRecord.extendJson);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return jsonObject;
	}
}
