// Stand-in for the Umeng analytics SDK (analytics service, AAR only, not rebuilt): events are kept
// in order with the configured app key; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        synchronized (events) {
            events.add(UMConfigure.appKey + " " + eventId + " " + params);
        }
    }
}
