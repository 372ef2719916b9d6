/*
 * Builds an upload request, action code 40 without encryption, that sends a list of PerformanceTag
 * objects to the game-call URL. buildRequestJson sorts the tags by elapsed time and writes each
 * tag's toJson output into TAGLIST beside a fixed VER value. parseResult marks code 0 as success
 * and, on code 40100, clears the stored session id and SSO token.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagUploadRequest extends ApiRequest<Void> {
    private List<PerformanceTag> tags;

    private TagUploadRequest(Context context) {
        super(context, SdkConfig.ACT_GAME_CALL_URL, SdkCore.getInstance());
    }

    public static TagUploadRequest create(Context context, int gameId, List<PerformanceTag> tags) {
        TagUploadRequest request = new TagUploadRequest(context);
        request.setActCode((short) 40);
        request.setEncryptType(ENCRYPT_NONE);
        request.tags = tags;
        return request;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int resultCode, Pair2<String, Void> result, JSONObject jsonResponse) {
        super.parseResult(sdkCore, resultCode, result, jsonResponse);
        // Returns true for every result code; only 0 sets the "ok" marker.
        if (resultCode == 0) {
            result.first = "ok";
        } else if (resultCode == 40100) {
            // sid失效，清空sid和sessionId
            SdkConfig.sessionId = null;
            // Clearing the SSO token also means tags built after this point get a null session id
            // from SessionManager2.
            SessionManager2.getInstance().setSsoToken((String) null);
        }

        return true;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        // 排序
        Collections.sort(tags);

        JSONObject json = new JSONObject();
        json.put("VER", "1.1.5");

        JSONArray jsonArray = new JSONArray();
        // One formatter is shared by every tag in this loop and is created per request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (PerformanceTag tag : tags) {
            jsonArray.put(tag.toJson(format));
            Logger.d("BaiduPlatformSDK", "tag in request. PerformanceTag: " + (tag instanceof StartupPerformanceTag) + ", " + tag.describe(format));
        }
        json.put("TAGLIST", jsonArray);
        return json;
    }
}
