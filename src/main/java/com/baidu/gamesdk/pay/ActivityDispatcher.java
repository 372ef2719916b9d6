/*
 * Loads the activity configuration and applies it to a list of pay channels before reporting back.
 * After a load, the persisted prior-channel flag is cleared and set again if any activity of type
 * "1" is present. Each channel named by an in-date type "2" activity gets mark type 99. The
 * callback receives 0 when activities were applied, and Integer.MIN_VALUE when the channel list is
 * empty, the load fails or no activity list comes back.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.gamesdk.ICallback;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ActivityDispatcher {

    private ActivityConfigManager activityApi;

    // activity type that turns the prior-channel flag on
    private static final String TYPE_ENABLE = "1";

    // activity type whose listed pay channels get marked
    private static final String TYPE_EXCLUDE = "2";

    public ActivityDispatcher() {
        activityApi = new ActivityConfigManager();
    }

    /**
     * Added to and subtracted from ServerClock.now() to build a default end time and begin time
     * for activities that lack one.
     */
    private static final long TIME_OFFSET = 1112096768L;
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public void dispatch(final PayCenterViewController controller, final List<PayChannel> channels, final ICallback<?> callback) {

        fetchAndApply(channels, controller, callback);
    }

    private void fetchAndApply(final List<PayChannel> channels, final PayCenterViewController controller, final ICallback<?> callback) {

        // An empty or null channel list ends here with the failure code, before any config load,
        // so the stored flag keeps its old value.
        if (channels == null || channels.isEmpty()) {
            if (callback != null) {
                CallbackAdapter.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
            }
            return;
        }
        activityApi.loadConfig(controller.getContext(), new ICallback<ActivityListResponse>() {

            @Override
            public void onCallback(int code, String action, ActivityListResponse data) {
                handleResult(code, action, data);
            }

            public void handleResult(int resultCode, String action, ActivityListResponse data) {

                // The flag is cleared before the result is checked, so a failed load also leaves
                // it off.
                setFlag(controller.getContext(), false);
                if (resultCode == 0 && data != null && data.getActivities() != null) {
                    List<ChannelDetail> activities = data.getActivities();
                    for (ChannelDetail activity : activities) {
                        // The label holds the ActivityId from ActivityListResponse, which skips
                        // entries with an empty id, so it is non-null here.
                        String type = activity.getLabel();
                        if (type.equals(TYPE_ENABLE)) {
                            setFlag(controller.getContext(), true);
                        } else if (type.equals(TYPE_EXCLUDE)) {
                            // Marks are written straight into the caller's PayChannel objects;
                            // nothing is returned.
                            applyExclusions(controller, activity, channels);
                        }
                    }

                    if (callback != null) {
                        CallbackAdapter.wrap(callback).onCallback(0, null, null);
                    }
                } else {

                    if (callback != null) {
                        CallbackAdapter.wrap(callback).onCallback(Integer.MIN_VALUE, null, null);
                    }
                }
            }
        });
    }

    private void setFlag(Context context, boolean hasFlag) {
        SharedPrefs.setOpenPriorChannel(context, hasFlag);
    }

    public static boolean hasFlag(Context context) {
        return SharedPrefs.isOpenPriorChannel(context);
    }

    /**
     * The activity's code field carries the ActivityInfo text, which PayChannelList reads as an
     * array of PayChannelId objects. A null or empty id list means nothing is marked. An id that
     * matches several channels marks every one of them.
     */
    private void applyExclusions(PayCenterViewController controller, ChannelDetail data, List<PayChannel> channels) {
        if (data == null) {
            return;
        }

        if (!isWithinValidity(data)) {
            return;
        }

        String payChannelIds = data.getCode();
        if (payChannelIds == null || JSONObject.NULL.equals(payChannelIds)) {
            return;
        }
        PayChannelList idList = new PayChannelList(payChannelIds);
        if (idList.getChannelIds() == null || idList.getChannelIds().isEmpty()) {
            return;
        }

        // mark every channel listed by the activity with type 99
        for (String id : idList.getChannelIds()) {
            for (PayChannel channel : channels) {
                if (id.equals(channel.getType())) {
                    channel.setMarkType(99);
                }
            }
        }
    }

    /**
     * An activity whose selected flag is false (IsExpire "0" or missing) is valid with no date
     * check. Otherwise an empty begin or end time is replaced by server time minus or plus
     * TIME_OFFSET, and the replacement is stored back on the activity. Both times are then parsed
     * with DATE_PATTERN.
     */
    private boolean isWithinValidity(ChannelDetail activity) {
        boolean isHasValidity = false;
        if (activity.isSelected()) {
            isHasValidity = true;
        } else {
            return true;
        }
        if (isHasValidity) {
            // a missing begin or end time defaults to an offset around the server time
            if (TextUtils.isEmpty(activity.getIconUrl())) {
                Date earlier = DateUtils.toDate(ServerClock.now() - TIME_OFFSET);
                String dateString = DateUtils.formatDate(earlier, DATE_PATTERN);
                activity.setIconUrl(dateString);
            }
            if (TextUtils.isEmpty(activity.getTip())) {
                Date later = DateUtils.toDate(ServerClock.now() + TIME_OFFSET);
                String dateString = DateUtils.formatDate(later, DATE_PATTERN);
                activity.setTip(dateString);
            }

            Date start = DateUtils.parseDate(activity.getIconUrl(), DATE_PATTERN);
            Date end = DateUtils.parseDate(activity.getTip(), DATE_PATTERN);
            Date now = new Date();
            // Compares against the device clock, and both bounds are exclusive, so a time equal to
            // the begin or end falls outside.
            if (now.after(start) && now.before(end)) {
                return true;
            }
        }

        return false;
    }

}
