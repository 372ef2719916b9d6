/*
 * Serves single string settings and the announcement list from a server-side configuration that is
 * cached on disk. Each public string getter wraps a key in a StringConfigTask and starts it
 * through LoginTaskRunner. Once login succeeds, the task takes the SdkCore session tag as the
 * config version and hands a ConfigFetchTask to the inherited execute. That task reuses the cached
 * JSON file when the version stored in SharedPrefs equals the requested one; otherwise it requests
 * fresh data, stores it and records the version. Announcements first read the AnnounceTimeInterval
 * setting through the same path, then choose between the cached announcement file and a network
 * fetch by comparing the last fetch time with that interval.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.gamesdk.ICallback;

import java.util.List;

import org.json.JSONObject;

/**
 * Extends JsonFileStore for readJsonFile, writeJsonFile and execute; the basic config and the
 * announcements are kept under the two file keys below.
 */
public class ConfigFetcher extends JsonFileStore {
    private static final String BASIC_CONFIG_KEY = "bdp_basic";
    private static final String ANNOUNCEMENT_CONFIG_KEY = "bdp_announcement";

    /**
     * Reads the stored config version; a missing or non-numeric value falls back to 0, so
     * ConfigFetchTask then compares its key against "0".
     */
    protected int getCachedIndex(Context context) {
        int version = 0;

        String versionKey = SharedPrefs.getBcv(context);
        try {
            version = Integer.parseInt(versionKey);
        } catch (Exception e) {
            // use default(0);
        }

        return version;
    }

    /**
     * Records the version whose JSON is on disk; ConfigFetchTask calls it only after a successful
     * file write, or with "0" when the cached file turns out to be missing.
     */
    protected void saveVersion(Context context, String version) {
        SharedPrefs.setBcv(context, version);
    }

    /**
     * Login-gated request for one string value: once login succeeds it loads the whole config and
     * hands back only the entry for key, reporting every error through the same callback.
     */
    class StringConfigTask extends BaseLoginCallback {
        private ICallback<String> callback;
        private String key;

        public StringConfigTask(Context context, String key, ICallback<String> callback) {
            super(context);
            this.key = key;
            this.callback = callback;
        }

        @Override
        protected void onFailure(Context context, int errno, String errmsg) {
            // A login failure is passed on with its own code and message and no data.
            if (callback != null) {
                callback.onCallback(errno, errmsg, null);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        protected void onFinish(Context context) {
        }

        @Override
        protected void onCancel(Context context) {

        }

        @Override
        protected void onSuccess(Context context) {
            // The session tag serves as the config version; without one there is nothing to
            // compare against the cache, so the request stops with -2.
            String basicConfigVer = SdkCore.getInstance().getSessionTag();
            if (TextUtils.isEmpty(basicConfigVer)) {
                if (callback != null) {
                    callback.onCallback(-2, "BasicConfigVer : format error", null);
                }
                return;
            }
            loadConfig(context, basicConfigVer, new ICallback<ConfigData>() {
                @Override
                public void onCallback(int errno, String errmsg, ConfigData data) {
                    handleConfig(errno, errmsg, data);
                }

                public void handleConfig(int resultno, String resultmsg, ConfigData data) {
                    deliverResult(resultno, resultmsg, data);
                }
            });
        }

        /**
         * Turns the config outcome into a string result. A null config with code 0 is rewritten to
         * Integer.MIN_VALUE, so the caller never sees success without data. A present config whose
         * key is missing or empty yields -2 with a message naming the key.
         */
        private void deliverResult(int resultno, String resultmsg, ConfigData config) {
            if (callback == null) {
                return;
            }
            if (config == null) {
                if (resultno == 0) {
                    resultno = Integer.MIN_VALUE;
                }
                callback.onCallback(resultno, resultmsg, null);
            } else {
                String value = config.getString(key);
                if (TextUtils.isEmpty(value)) {
                    callback.onCallback(-2, key + ": format error", null);
                } else {
                    callback.onCallback(0, "", value);
                }
            }

        }

    }

    /**
     * Runnable that produces ConfigData for one version key, either from the cached file or from
     * the network, and delivers it to callback.
     */
    class ConfigFetchTask implements Runnable {
        private Context context;
        private ICallback<ConfigData> callback;
        private String configKey;

        ConfigFetchTask(Context context, String configKey, ICallback<ConfigData> callback) {
            this.configKey = configKey;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {

            // Example: stored version "5" with configKey "5" tries the cache first; configKey "6"
            // goes straight to the network.
            int cachedVersion = getCachedIndex(context);

            if (configKey.equals(String.valueOf(cachedVersion))) {
                // A cache hit has already invoked the callback inside loadCachedConfig, so run
                // must return here or the result would be delivered twice.
                if (isCacheValid()) {
                    return;
                }
            }

            fetchFromNetwork();
        }

        private boolean isCacheValid() {
            if (loadCachedConfig()) {
                return true;
            }
            return false;
        }

        private void fetchFromNetwork() {
            PassportRequest request = PassportRequest.getCuid(context);

            HttpExecutor.getInstance().execute(request, new ICallback<ConfigData>() {
                @Override
                public void onCallback(int errno, String errmsg, ConfigData data) {
                    handleConfigResult(errno, errmsg, data);
                }

                public void handleConfigResult(int resultno, String resultmsg, ConfigData config) {
                    // Data is delivered even when the file write fails; only the saved version
                    // depends on the write, so a failed write makes the next run fetch again.
                    if (resultno == 0 && config != null) {
                        if (isBasicConfigValid(context, config.getJson())) {
                            saveVersion(context, configKey);
                        }
                        if (callback != null) {
                            callback.onCallback(0, "", config);
                        }
                    } else {
                        if (callback != null) {
                            callback.onCallback(resultno, resultmsg, null);
                        }
                    }
                }
            });
        }

        /**
         * Returns false when the file is absent or unreadable and resets the stored version to
         * "0". Later runs with any key other than "0" then skip the cache until a fresh write
         * succeeds.
         */
        private boolean loadCachedConfig() {
            JSONObject data = loadCachedBasicConfig(context);
            if (data == null) {
                saveVersion(context, "0");
                return false;
            }

            if (callback != null) {
                callback.onCallback(0, "", new ConfigData(data));
            }
            return true;
        }
    }

    /**
     * Maps accountType 0 or 2 to its config key; any other value throws IllegalArgumentException
     * on the calling thread before any request starts.
     */
    public void getPayPassword(Context context, int accountType, ICallback<String> callback) {
        String key = null;
        if (accountType == 0) {
            key = "GetPassword_PayBaidu";
        } else if (accountType == 2) {
            key = "GetPassword_Pay91";
        }

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }

        StringConfigTask task = new StringConfigTask(context, key, callback);
        new LoginTaskRunner(context, task).start();
    }

    public void getServicePhone(Context context, ICallback<String> callback) {
        StringConfigTask task = new StringConfigTask(context, "BaiduServicePhone", callback);
        new LoginTaskRunner(context, task).start();
    }

    public void getUserCssUrl(Context context, ICallback<String> callback) {
        StringConfigTask task = new StringConfigTask(context, "BaiduUserCssUrl", callback);
        new LoginTaskRunner(context, task).start();
    }

    /**
     * Decides between cache and network on each call: a missing or non-positive interval always
     * uses the cache, as does a recorded fetch time younger than the interval. Example: with an
     * interval of 1800000 ms and the last fetch at t, a call at t+600000 reads the cache and a
     * call at t+2000000 fetches.
     */
    public void getAnnouncement(final Context context, final ICallback<List<AnnouncementItem>> callback) {
        fetchAnnounceInterval(context, new ICallback<Long>() {
            @Override
            public void onCallback(int errno, String errmsg, Long interval) {
                handleInterval(errno, errmsg, interval);
            }

            public void handleInterval(int resultno, String resultmsg, Long interval) {
                if (interval == null || interval <= 0) {
                    loadCachedAnnouncement(context, callback);
                } else {
                    // A stored time of 0 means no successful fetch is recorded, which forces a
                    // network fetch.
                    long largeTime = SharedPrefs.getLarm(context);
                    if (largeTime != 0 && ServerClock.now() - largeTime < interval) {
                        loadCachedAnnouncement(context, callback);
                    } else {
                        fetchAnnouncement(context, callback);
                    }
                }
            }
        });
    }

    /**
     * Delivers the items of the cached announcement file that are active at the current server
     * time, or -2 when the file is missing or does not parse.
     */
    private static void loadCachedAnnouncement(Context context, ICallback<List<AnnouncementItem>> callback) {
        // use cache.
        JSONObject cachedData = readJsonFile(context, ANNOUNCEMENT_CONFIG_KEY);
        AnnouncementList cachedList = null;
        if (cachedData != null) {
            cachedList = AnnouncementList.fromJson(cachedData);
        }

        if (cachedData == null || cachedList == null) {
            // reset the fetch time when the cached data is missing or invalid.
            SharedPrefs.setLarm(context, 0);
        }

        if (cachedList != null) {
            callback.onCallback(0, "", cachedList.getActiveItems(ServerClock.now()));
        } else {
            callback.onCallback(-2, ANNOUNCEMENT_CONFIG_KEY + ": format error", null);
        }
    }

    /**
     * Fetches announcements; any error code, null body or unparseable list falls back to
     * loadCachedAnnouncement instead of reporting the error.
     */
    private static void fetchAnnouncement(final Context context, final ICallback<List<AnnouncementItem>> callback) {
        // use network
        RawCallRequest request = RawCallRequest.getCuid(context);
        HttpExecutor.getInstance().execute(request, new ICallback<JSONObject>() {
            @Override
            public void onCallback(int errno, String errmsg, JSONObject json) {
                handleResult(errno, errmsg, json);
            }

            public void handleResult(int resultno, String resultmsg, JSONObject json) {
                if (resultno == 0 && json != null) {
                    AnnouncementList list = AnnouncementList.fromJson(json);
                    if (list != null) {
                        // The fetch time is recorded only after the file write succeeds, so a
                        // later cache decision is never based on a time whose data was not saved;
                        // the fresh list is delivered either way.
                        if (writeJsonFile(context, json, ANNOUNCEMENT_CONFIG_KEY)) {
                            SharedPrefs.setLarm(context, ServerClock.now());
                        }
                        callback.onCallback(0, "", list.getActiveItems(ServerClock.now()));
                        return;
                    }
                }

                loadCachedAnnouncement(context, callback);
            }
        });

    }

    /**
     * Same as getPayPassword, but accepts accountType 0, 1 or 2.
     */
    public void getUserPassword(Context context, int accountType, ICallback<String> callback) {
        String key = null;
        if (accountType == 0) {
            key = "GetPassword_UserBaidu";
        } else if (accountType == 1) {
            key = "GetPassword_UserDuoku";
        } else if (accountType == 2) {
            key = "GetPassword_User91";
        }

        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException(String.format("AccountType %d invalid", accountType));
        }

        StringConfigTask task = new StringConfigTask(context, key, callback);
        new LoginTaskRunner(context, task).start();
    }

    public void getSiteUrl(Context context, ICallback<String> callback) {
        StringConfigTask task = new StringConfigTask(context, "BaiduPhoneAssistant_SiteUrl", callback);
        new LoginTaskRunner(context, task).start();
    }

    public void getRegisterUrl(Context context, ICallback<String> callback) {
        StringConfigTask task = new StringConfigTask(context, "BaiduPassportReigster_Url", callback);
        new LoginTaskRunner(context, task).start();
    }

    /**
     * Reads AnnounceTimeInterval as whole minutes and reports milliseconds. The string task's
     * error code is dropped, and any empty or non-numeric value yields -2 with a null interval.
     */
    private void fetchAnnounceInterval(final Context context, final ICallback<Long> callback) {
        StringConfigTask task = new StringConfigTask(context, "AnnounceTimeInterval", new ICallback<String>() {
            @Override
            public void onCallback(int errno, String errmsg, String data) {
                onStringResult(errno, errmsg, data);
            }

            public void onStringResult(int resultno, String resultmsg, String data) {
                if (callback == null) {
                    return;
                }
                parseInterval(data, callback);
            }

            private void parseInterval(String data, ICallback<Long> callback) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // Example: "30" becomes 30 * 60 * 1000 = 1800000 ms. A negative value
                        // passes through and is treated by getAnnouncement as no interval.
                        long min = Long.parseLong(data);
                        callback.onCallback(0, "", min * 60 * 1000);
                        return;
                    } catch (Exception e) {
                    }
                }

                callback.onCallback(-2, "AnnounceTimeInterval: format error", null);
            }
        });

        new LoginTaskRunner(context, task).start();
    }

    /**
     * Runs the fetch task through the inherited execute, with the session tag as its version key.
     */
    private void loadConfig(Context context, String basicConfigKey, ICallback<ConfigData> callback) {
        execute(new ConfigFetchTask(context, basicConfigKey, callback));
    }

    /**
     * Writes json as the basic config file and returns whether the write succeeded; the caller
     * uses that result to decide whether to record the version.
     */
    private static boolean isBasicConfigValid(Context context, JSONObject json) {
        return writeJsonFile(context, json, BASIC_CONFIG_KEY);
    }

    private static JSONObject loadCachedBasicConfig(Context context) {
        return readJsonFile(context, BASIC_CONFIG_KEY);
    }


}
