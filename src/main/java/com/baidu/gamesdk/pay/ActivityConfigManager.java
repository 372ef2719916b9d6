/*
 * Caches a server-supplied activity configuration as a JSON file and hands it back as a parsed
 * ActivityListResponse. fetchAndSaveConfig and loadConfig each wrap their work in a Runnable and
 * pass it to the inherited execute. The save task requests the config with the current session's
 * access token and writes only a successful, non-null reply. The load task reads the same key and
 * parses what it finds. loadConfig therefore returns data only after something, such as a
 * successful fetch, has written under that key.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.ICallback;

import org.json.JSONObject;

public class ActivityConfigManager extends JsonFileStore {
    /**
     * File key shared by the save and read paths; a different key would leave any file cached
     * under the old one unread.
     */
    private static final String CONFIG_KEY = "bdp_activity_config";

    public void fetchAndSaveConfig(Context context) {
        execute(new SaveConfigTask(context));
    }

    public void loadConfig(Context context, ICallback<ActivityListResponse> callback) {
        execute(new LoadConfigTask(context, callback));
    }

    private boolean saveConfig(Context context, JSONObject configJson) {
        return super.writeJsonFile(context, configJson, CONFIG_KEY);
    }

    private JSONObject readCachedConfig(Context context) {
        return readJsonFile(context, CONFIG_KEY);
    }

    private void deliverConfig(JSONObject configJson, Context context,
                               ICallback<ActivityListResponse> callback) {
        ActivityListResponse response = new ActivityListResponse();
        response.parseActivities(configJson);
        callback.onCallback(0, null, response);
    }

    class SaveConfigTask implements Runnable {
        private Context context;

        SaveConfigTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            requestConfig();
        }

        private void requestConfig() {
            String accessToken = SessionManager2.getInstance().getAccessToken();
            CashTokenRequest request = CashTokenRequest.create(context, accessToken);
            HttpExecutor.getInstance().send(request, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, JSONObject content) {
                    handleResponse(resultCode, resultDesc, content);
                }

                public void handleResponse(int resultCode, String resultDesc, JSONObject content) {
                    // A failed request or a null body is dropped without a callback: nothing is
                    // written, so the last cached file is still what loadConfig will read.
                    if (resultCode == 0 && content != null) {
                        saveConfig(context, content);
                    }
                }
            });
        }
    }

    class LoadConfigTask implements Runnable {
        private ICallback<ActivityListResponse> callback;
        private Context context;

        LoadConfigTask(Context context, ICallback<ActivityListResponse> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            JSONObject configJson = readCachedConfig(context);
            if (configJson == null) {
                // A missing cache is reported as code 0 with a null response, so callers must
                // null-check the content instead of trusting the result code.
                callback.onCallback(0, null, null);
            } else {
                deliverConfig(configJson, context, callback);
            }
        }
    }
}
