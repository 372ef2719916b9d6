// Stand-in for the AppLog analytics SDK (analytics service, not rebuilt). Events go to the
// configured logger and are kept in order; nothing is sent.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> events = new ArrayList<String>();
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init " + initConfig.appId + " " + initConfig.channel);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    static void record(String event) {
        events.add(event);
        if (config != null && config.logger != null) {
            config.logger.log(event, null);
        }
    }
}
