/*
 * Fetches the login notice: it sends an empty, unencrypted body and turns the JSON reply into a
 * LoginQuestEntry. The reply must hold a Notice object, an IssuesList array of key/value objects,
 * a ResultCode and a Result. parseResult reports the outcome through the shared Pair2: first holds
 * "ok" or a message naming the missing field, and second holds the built entry. The boolean return
 * value tells the caller whether parsing succeeded.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNoticeRequest extends ApiRequest<LoginQuestEntry> {

    protected LoginNoticeRequest(Context context, String url, SdkCore sdkcore) {
        super(context, url, sdkcore);
    }

    public static LoginNoticeRequest create(final Context context) {
        LoginNoticeRequest request =
                new LoginNoticeRequest(context, "http://passport.example/game/call", SdkCore.getInstance());
        // Body is sent with no encryption, and 0x17 is the action code for this call.
        request.setEncryptType(ENCRYPT_NONE);
        request.setActCode((short) 0x17);
        return request;
    }

    @Override
    protected String getRequestUrl() {
        // Returns the same fixed endpoint that create passes to the constructor. It defers to the
        // base class URL only when that literal is empty.
        if (!TextUtils.isEmpty("http://passport.example/game/call")) {
            return "http://passport.example/game/call";
        } else {
            return super.getRequestUrl();
        }
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        // The request has no parameters of its own, so the body is an empty JSON object.
        return new JSONObject();
    }

    @Override
    protected boolean parseResult(SdkCore core, int result, Pair2<String, LoginQuestEntry> pair,
            JSONObject json) {
        // The base class handles the reply first, whatever the code. Fields are read only when
        // result is 0; for any other code the pair keeps whatever the base set, and the method
        // returns true.
        super.parseResult(core, result, pair, json);
        if (result == 0) {
            pair.first = "ok";
            JSONObject noticeobject = JsonUtils.getJsonObject(json, "Notice");
            LoginQuestEntry.Notice notice = new LoginQuestEntry.Notice();
            if (noticeobject != null) {
                String noticeTitle = JsonUtils.getString(noticeobject, "noticeTitle");
                // A missing noticeTitle records a message in pair.first but does not stop parsing.
                // If the later checks pass, the method returns true with that message still in
                // pair.first and a null title in the entry.
                if (noticeTitle == null) {
                    pair.first = getFormatMessage("noticeTitle");
                }
                notice.setNoticeTitle(noticeTitle);
                String noticeDes = JsonUtils.getString(noticeobject, "noticeDes");
                notice.setNoticeDes(noticeDes);
            } else {
                // With no Notice object the whole reply is rejected, before IssuesList is read.
                pair.first = getFormatMessage("Notice");
                return false;
            }

            List<LoginQuestEntry.Issue> issuesList = new ArrayList<LoginQuestEntry.Issue>();
            JSONArray issuesArr = JsonUtils.getJsonArray(json, "IssuesList");
            // Each array element is parsed on its own. An element that throws, such as one that is
            // not a JSON object, is skipped silently, and the remaining elements are still read.
            for (int i = 0; i < issuesArr.length(); i++) {
                try {
                    JSONObject subobj = issuesArr.getJSONObject(i);
                    LoginQuestEntry.Issue issue = new LoginQuestEntry.Issue();
                    String key = JsonUtils.getString(subobj, "key");
                    String value = JsonUtils.getString(subobj, "value");
                    // A null key or value fails the whole parse at once, even if earlier issues
                    // were valid. For example, if the second element lacks "value", the result is
                    // false and no entry is produced.
                    if (key == null) {
                        pair.first = getFormatMessage("key");
                        return false;
                    } else {
                        issue.setKey(key);
                    }

                    if (value == null) {
                        pair.first = getFormatMessage("value");
                        return false;
                    } else {
                        issue.setValue(value);
                    }

                    issuesList.add(issue);
                } catch (Exception e) {
                }
            }

            // ResultCode and then Result are required. They are checked after the issues, so an
            // issue error is reported in preference to these.
            String resultCode = JsonUtils.getString(json, "ResultCode");
            if (resultCode == null) {
                pair.first = getFormatMessage("ResultCode");
                return false;
            }
            String result1 = JsonUtils.getString(json, "Result");
            if (result1 == null) {
                pair.first = getFormatMessage("Result");
                return false;
            }

            LoginQuestEntry entry = new LoginQuestEntry();
            entry.setNotice(notice);
            entry.setIssuesList(issuesList);
            entry.setResultCode(resultCode);
            entry.setResult(result1);

            // pair.second is set only when every required field was present.
            pair.second = entry;
        }
        return true;
    }

}
