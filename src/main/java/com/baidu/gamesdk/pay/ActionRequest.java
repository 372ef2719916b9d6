/*
 * Builds and parses the action call. create fixes the endpoint, AES encryption, act code 308 and
 * the access token, buildRequestJson sends only that token, and parseResult turns the reply into
 * an ActionResult placed in out.second. Parsing stops early, writing a message to out.first and
 * returning false, when ActionType is missing or non-numeric or when an activity has no name.
 * ActionInfo and ActivityList are both optional.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionRequest extends ApiRequest<ActionResult> {

    /**
     * The constructor is private, so this factory is the only way to get an instance; the token
     * must be set here because buildRequestJson reads it later.
     */
    public static ActionRequest create(Context context, String accessToken) {
        ActionRequest request = new ActionRequest(context, "https://cash.gamepay.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode((short) 308);
        request.accessToken = accessToken;
        return request;
    }

    private String accessToken;
    /**
     * 构造函数，使用给定的URL构建请求
     *
     * @param context          上下文对象
     * @param url              请求的URL
     */
    private ActionRequest(Context context, String url, SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int encryptType, Pair2<String, ActionResult> out, JSONObject json) {
        // Only a type-0 payload is parsed; for any other type the method returns true and leaves
        // out.second unset.
        if (encryptType != 0) {
            return true;
        }
        ActionResult result = new ActionResult();
        String actionType = JsonUtils.getString(json, "ActionType");
        if (TextUtils.isEmpty(actionType)) {
            out.first = getAbsentMessage("ActionType");
            return false;
        }
        try {
            // For example "2" is kept as 2 and "7" is stored as 0, while "abc" throws
            // NumberFormatException, which is caught below as a format error.
            int iActionType = Integer.parseInt(actionType);
            if (iActionType == 0 || iActionType == 1
                    || iActionType == 2 || iActionType == 3) {
                result.setActionType(iActionType);
            } else {
                result.setActionType(0);
            }
        } catch (Exception e) {
            out.first = getFormatMessage("ActionType");
            return false;
        }

        String actionInfo = JsonUtils.getString(json, "ActionInfo");
        if (!TextUtils.isEmpty(actionInfo)) {
            ActionDetail actionDetail = ActionDetail.parse(actionInfo);
            result.setActionDetail(actionDetail);
        }

        // A missing list leaves the activities empty rather than null, and null entries in the
        // array are skipped. An entry without ActivityName fails the whole parse, but ActivityUrl
        // may be empty.
        JSONArray jsonArray = json.optJSONArray("ActivityList");
        List<AnnouncementItem> list = new ArrayList<AnnouncementItem>(2);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObject = jsonArray.optJSONObject(i);
                if (jObject != null) {
                    String content = JsonUtils.getString(jObject, "ActivityName");
                    if (TextUtils.isEmpty(content)) {
                        out.first = getFormatMessage("ActivityName");
                        return false;
                    }
                    String url = JsonUtils.getString(jObject, "ActivityUrl");
                    AnnouncementItem item = new AnnouncementItem();
                    item.setContent(content);
                    item.setUrl(url);
                    list.add(item);
                }
            }
        }
        result.setActivities(list);
        out.second = result;
        return true;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AccessToken", accessToken);
        return jsonObject;
    }

    /**
     * Returns the same endpoint string that create passes to the constructor.
     */
    @Override
    protected String getRequestUrl(){
        String url = "https://cash.gamepay.example/game/call";
        if(!TextUtils.isEmpty(url)){
            return url;
        }
        return super.getRequestUrl();
    }

}
