/*
 * Maps numeric error codes to user-facing messages and refreshes that mapping in the background.
 * getErrorDesc tries the stored JSON file, then the JSON read by readRawJson, and finally a string
 * resource. startUpdate queues a task that downloads a new table with ErrorDescListRequest only
 * when the given code string differs from the one saved in SharedPrefs. The new code is saved only
 * after the file write succeeds, so a failed write leads to another download on the next update.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.gamesdk.ICallback;

import org.json.JSONObject;

class ErrorDescResolver extends JsonFileStore {

    private static final String ERROR_KEY = "bdp_error";
    
    /**
     * An absent or unparseable saved value, null included, yields 0, so a later update with code
     * "0" counts as already current.
     */
    protected int getSavedErrorCode(Context context) {
        String code = SharedPrefs.getCev(context);
        try {
            return Integer.parseInt(code);
        } catch (Exception e) {
            return 0;
        }
    }
    
    protected void saveErrorCode(Context context, String code) {
        SharedPrefs.setCev(context, code);
    }

    public Pair2<Integer, String> getErrorDesc(Context context, int errorCode) {
        Pair2<Integer, String> desc = getLocalErrorDesc(context, errorCode);
        if (desc != null) {
            return desc;
        }
        desc = getCachedErrorDesc(context, errorCode);
        if (desc != null) {
            return desc;
        }
        // Reached only when neither source has an entry for the code or a Default entry; the code
        // is then paired with the bdp_request_net_error string.
        String defMsg = context.getString(ResourceUtil.getStringId(context, "bdp_request_net_error"));
        return new Pair2(errorCode, defMsg);
    }

    private static Pair2<Integer, String> getLocalErrorDesc(Context context, int errorCode) {
        JSONObject errorDescs = loadLocalErrorDescs(context);
        if (errorDescs != null) {
            String msg = getDescFromJson(errorDescs, errorCode);
            if (!TextUtils.isEmpty(msg)) {
                return new Pair2(errorCode, msg);
            }
        }
        return null;
    }

    private static Pair2<Integer, String> getCachedErrorDesc(Context context, int errorCode) {
        JSONObject errorDescs = loadCachedErrorDescs(context);
        if (errorDescs != null) {
            String msg = getDescFromJson(errorDescs, errorCode);
            if (!TextUtils.isEmpty(msg)) {
                return new Pair2(errorCode, msg);
            }
        }
        return null;
    }

    /**
     * Example: for 1002, {"1002":"x"} gives "x"; {"Default":"y"} gives "y"; neither key gives
     * null, which the callers treat as a miss. An empty string under the code's key also falls
     * through to Default.
     */
    private static String getDescFromJson(JSONObject jObj, int errorCode) {
        String msg = jObj.optString(String.valueOf(errorCode));
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        msg = jObj.optString("Default", null);
        return msg;
    }

    void startUpdate(Context context, String code) {
        execute(new ErrorDescUpdateTask(context, code));
    }

    class ErrorDescUpdateTask implements Runnable {

        private String code;
        private Context context;

        ErrorDescUpdateTask(Context context, String code) {
            this.code = code;
            this.context = context;
        }
        
        /**
         * code must be non-null because equals is called on it. The comparison is textual: a saved
         * 7 becomes "7", so an incoming "007" does not match and triggers a fetch.
         */
        @Override
        public void run() {
            String saved = String.valueOf(getSavedErrorCode(context));
            if (code.equals(saved)) {
                return;
            }
            fetchErrorDescs();
        }

        private void fetchErrorDescs() {
            ErrorDescListRequest request = ErrorDescListRequest.getCuid(
                    context);
            HttpExecutor.getInstance().send(request, new ICallback() {
                
                @Override
                public void onCallback(int resultCode, String resultDesc, Object results) {
                    handleResult(resultCode, resultDesc, (JSONObject) results);
                }
                
                public void handleResult(int resultCode, String resultDesc,
                        JSONObject results) {
                    // Nothing is written for a failed request or a null payload, so the saved code
                    // stays and the next startUpdate retries.
                    if (resultCode == 0) {
                        if (results != null) {
                            boolean saved = storeErrorDescs(context, results);
                            if (saved) {
                                saveErrorCode(context, code);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes and local reads both lock on the class, so they cannot run at the same time; the raw
     * read in loadCachedErrorDescs takes no lock.
     */
    private synchronized static boolean storeErrorDescs(Context context, JSONObject results) {
        return writeJsonFile(context, results, ERROR_KEY);
    }

    private synchronized static JSONObject loadLocalErrorDescs(Context context) {
        return readJsonFile(context, ERROR_KEY);
    }

    private static JSONObject loadCachedErrorDescs(Context context) {
        return readRawJson(context, ERROR_KEY, false);
    }
}
