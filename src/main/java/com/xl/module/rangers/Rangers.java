/*
 * Wraps the AppLog analytics library: onCreate builds and starts its config once, report turns a
 * game event id plus a JSON payload into one GameReportHelper call, and onResume and onPause
 * forward activity lifecycle. The constructor publishes the most recently built object as the
 * static instance that the SDK logger callback relies on, so an object must be constructed before
 * onCreate runs. Each message is routed through Func.log with a "Rangers." prefix.
 */
package com.xl.module.rangers;

import android.app.Activity;
import android.content.Context;

import com.baidu.mgame.onesdk.OneSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.xl.module.rangers.enums.RangerType;
import com.xl.util.Func;
import com.xl.utils.StarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Rangers {

    /**
     * Set by each constructor call, so it holds the most recently built object; getInstance
     * returns null until one exists.
     */
    private static Rangers _instance;
    /**
     * Guards onCreate so AppLog.init runs at most once per object; later calls return without
     * changing the config.
     */
    private boolean created = false;

    public Rangers() {
        _instance = this;
    }

    public static Rangers getInstance() {
        return _instance;
    }

    public void onCreate(Context context) {
        // Falls back to "0" when the OneSDK host does not support the getSdkChannel function.
        String channel = "0";
        if (OneSDK.getInstance().isSupportFunction("getSdkChannel")) {
            channel = OneSDK.getInstance().callStringFunction("getSdkChannel");
        }
        onCreate(context, channel);
    }

    public void onCreate(Context context, String channel) {
        if (created) {
            return;
        }
        created = true;
        // The app id is read from the application meta-data entry RangersAppid, and toString is
        // called directly on whatever that lookup returns.
        String appId = StarUtils.getObjectFromApplicationMetaData(context, "RangersAppid").toString();
        InitConfig initConfig = new InitConfig(appId, channel);
        initConfig.setUriConfig(0);
        initConfig.setLogger(new ILogger() {

            @Override
            public void log(String s, Throwable throwable) {
                // Reaches this object through the static instance, so the logger depends on
                // _instance being set; only the message text is passed on to the log.
                Rangers.getInstance().log(s);
            }

        });
        initConfig.setEnablePlay(true);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(context, initConfig);
    }

    public void report(String id, JSONObject data) {
        try {
            // Matches the id exactly and case-sensitively, so "createRole" selects CreateRole but
            // "createrole" is ignored.
            RangerType type = RangerType.valuesOf(id);
            // unknown event ids are ignored
            if (type == null) {
                return;
            }
            // Login and Logout are recognized but send nothing; a missing or mistyped payload key
            // makes the JSONObject getters throw JSONException, which is printed and dropped.
            switch (type) {
                case Login: {

                }
                break;
                case Logout: {

                }
                break;
                case Register: {
                    onEventRegister(data);
                }
                break;
                case Pay: {
                    onEventPurchase(data);
                }
                break;
                case CreateRole: {
                    onEventCreateGameRole(data);
                }
                break;
                case Lvup: {
                    onEventUpdateLevel(data);
                }
                break;
                case Null:
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onEventRegister(JSONObject obj) throws JSONException {
        log("onEventRegister", obj.toString());
        GameReportHelper.onEventRegister(obj.getString("channel"), true);
    }

    private void onEventPurchase(JSONObject obj) throws JSONException {
        log("onEventPurchase", obj.toString());
        // Arguments are read from the payload keys in this order; price is cast to int, which
        // truncates, so 6.99 is reported as 6.
        GameReportHelper.onEventPurchase(obj.getString("type"),
                obj.getString("name"),
                obj.getString("fpid"),
                obj.getInt("num"),
                obj.getString("payChannel"),
                obj.getString("symbol"),
                obj.getBoolean("success"),
                (int) obj.getDouble("price"));
    }

    private void onEventCreateGameRole(JSONObject obj) throws JSONException {
        log("onEventCreateGameRole:" + obj.toString());
        GameReportHelper.onEventCreateGameRole(obj.getString("uid") );
    }

    private void onEventUpdateLevel(JSONObject obj) throws JSONException {
        log("onEventUpdateLevel:" + obj.toString());
        GameReportHelper.onEventUpdateLevel(obj.getInt("lv") );
    }

    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }

    private void log(String s) {
        Func.log("Rangers." + s);
    }

    private void log(String s1, String s2) {
        Func.log("Rangers." + s1, s2);
    }
}
