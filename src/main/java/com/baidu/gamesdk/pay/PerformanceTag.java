/*
 * Records one timed event for upload: a numeric tag id, a monotonic elapsed timestamp, a
 * wall-clock creation time, session identity values and an optional JSON object of extra fields.
 * Tags are built either live through create, which reads the clocks and SessionManager2 at that
 * moment, or through fromRecord from string values. setStatus and setExtendJson fill the extra
 * JSON and return the same tag so calls can be chained. toJson produces the upload form, and
 * compareTo orders tags by elapsed time so a list can be sorted before sending.
 */
package com.baidu.gamesdk.pay;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PerformanceTag implements Comparable {
    /**
     * Elapsed timestamp from the monotonic clock; it drives both ordering and the TIME value sent
     * by toJson.
     */
    private int tagId;
    private long elapsedTime;
    /**
     * Wall-clock milliseconds at construction, used only by describe for log output.
     */
    private long createTime;
    private String accessToken;
    private String userId;
    private String gameSessionId;
    private JSONObject extendJson = null;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGameSessionId() {
        return gameSessionId;
    }

    public void setGameSessionId(String gameSessionId) {
        this.gameSessionId = gameSessionId;
    }

    public JSONObject getExtendJson() {
        return extendJson;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Captures both clocks and the current session values, so the tag reflects the moment it is
     * built; later changes to SessionManager2 do not affect it.
     */
    protected PerformanceTag(int id) {
        this.tagId = id;
        this.elapsedTime = SystemClock.elapsedRealtime();
        this.createTime = System.currentTimeMillis();
        this.accessToken = SessionManager2.getInstance().getAccessToken();
        this.userId = SessionManager2.getInstance().getAccountId();
        this.gameSessionId = SessionManager2.getInstance().getSsoToken();
    }

    /**
     * Long.valueOf throws NumberFormatException when elapsed is null or not a decimal number, so a
     * bad record fails here. The session id is still read from SessionManager2 at construction
     * time, not from the record.
     */
    public PerformanceTag(int id, String elapsed, String token, String uid) {
        this.tagId = id;
        this.elapsedTime = Long.valueOf(elapsed);
        this.createTime = System.currentTimeMillis();
        this.accessToken = token;
        this.userId = uid;
        this.gameSessionId = SessionManager2.getInstance().getSsoToken();
    }

    public static PerformanceTag create(int tagId) {
        return new PerformanceTag(tagId);
    }

    public static PerformanceTag fromRecord(int tagId, String elapsed, String token, String uid) {
        return new PerformanceTag(tagId, elapsed, token, uid);
    }

    public PerformanceTag setExtendJson(JSONObject extendJson) {
        this.extendJson = extendJson;
        return this;
    }

    /**
     * Creates the extra JSON if it is absent and overwrites any earlier status keys; null texts
     * become empty strings. Both success and submit map to StatusCode 0, and a status value with
     * no case leaves StatusCode as it was. A null status throws NullPointerException from the
     * switch, which the JSONException catch does not stop.
     */
    public PerformanceTag setStatus(PayStatus status, String statusDesc, String payId) {
        try {
            if (this.extendJson == null) {
                this.extendJson = new JSONObject();
            }
            extendJson.put("StatusDesc", statusDesc == null ? "" : statusDesc);
            extendJson.put("PayID", payId == null ? "" : payId);
            switch (status) {
                case success:
                    extendJson.put("StatusCode", 0);
                    break;
                case fail:
                    extendJson.put("StatusCode", 1);
                    break;
                case cancel:
                    extendJson.put("StatusCode", 2);
                    break;
                case notSupport:
                    extendJson.put("StatusCode", 3);
                    break;
                case submit:
                    extendJson.put("StatusCode", 0);
                    break;
            }
        } catch (JSONException e) {
            // ignore
        }
        return this;
    }

    public JSONObject toJson(SimpleDateFormat serverTimeFormat) {
        JSONObject json = new JSONObject();
        try {
            json.put("ID", String.valueOf(tagId));
            // TIME comes from the elapsed timestamp passed through
            // ServerClock.elapsedToServerTime, not from createTime.
            json.put("TIME", serverTimeFormat.format(new Date(ServerClock.elapsedToServerTime(elapsedTime))));

            // Empty or null token and user id are left out rather than sent as blanks.
            if (!TextUtils.isEmpty(accessToken)) {
                json.put("AccessToken", accessToken);
            }
            if (!TextUtils.isEmpty(userId)) {
                json.put("UserID", userId);
            }
            if (extendJson != null) {
                String extendJsonStr = extendJson.toString();
                if (!TextUtils.isEmpty(extendJsonStr)) {
                    // The extra JSON is sent as the Encoder output of its UTF-8 bytes, not as
                    // nested JSON.
                    json.put("ExtendJson", Encoder.encode(extendJsonStr.getBytes("utf-8")));
                    Logger.d("BaiduPlatformSDK", "extendJson: " + extendJsonStr);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return json;
    }

    public String describe(SimpleDateFormat format) {
        String json = extendJson == null ? "null" : extendJson.toString();
        return "id: " + tagId + ", time: " + format.format(new Date(createTime)) + ", extend: " + json;
    }

    /**
     * Ascending by elapsed time; for example, tags at 300 and 500 sort with 300 first.
     */
    public int compareByTime(PerformanceTag another) {
        if (this.elapsedTime < another.elapsedTime) {
            return -1;
        } else if (this.elapsedTime == another.elapsedTime) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int compareTo(Object o) {
        // Casting means comparing with anything other than a PerformanceTag throws
        // ClassCastException.
        return compareByTime((PerformanceTag) o);
    }
}
