/*
 * Parses a JSON array of announcements into Announcement objects and later picks those whose time
 * window contains a given instant. fromJson is the only way to build an instance. getActiveItems
 * then copies the content and URL of each match into an AnnouncementItem.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementList {
    private List<Announcement> announcements;

    private AnnouncementList() {

    }

    /**
     * Returns null when AnnounceList is absent. It also returns null when any item is not an
     * object or lacks an id, content, begin time or end time, so one bad entry discards the whole
     * list. An empty array gives an instance with an empty list.
     */
    public static AnnouncementList fromJson(JSONObject root) {
        JSONArray array;
        AnnouncementList list = null;
        array = root.optJSONArray("AnnounceList");
        if (array != null) {
            List<Announcement> listItems = new ArrayList<Announcement>();
            for (int index = 0; index < array.length(); index++) {
                try {
                    JSONObject item = array.getJSONObject(index);
                    String idText = item.optString("AnnounceId");
                    if (TextUtils.isEmpty(idText))
                        return null;
                    String urlText = null;
                    String contentText = item.optString("Content");
                    if (TextUtils.isEmpty(contentText))
                        return null;
                    // LinkUrl is optional; optString gives an empty string when the key is
                    // missing.
                    urlText = item.optString("LinkUrl");
                    String startText = item.optString("BeginTime");
                    if (TextUtils.isEmpty(startText))
                        return null;
                    String stopText = item.optString("EndTime");
                    if (TextUtils.isEmpty(stopText))
                        return null;

                    Announcement itemObject = new Announcement();
                    itemObject.setId(idText);
                    itemObject.setContent(contentText);
                    itemObject.setUrl(urlText);
                    itemObject.setBeginTime(parseTime(startText));
                    itemObject.setEndTime(parseTime(stopText));

                    listItems.add(itemObject);
                } catch (JSONException e) {
                    return null;
                }
            }
            list = new AnnouncementList();
            list.setAnnouncements(listItems);
        }
        return list;
    }

    /**
     * Parses the pattern yyyy-MM-dd HH:mm:ss in the default time zone. An unparseable string
     * prints its stack trace and yields 0, so a bad begin time counts as long started and a bad
     * end time as long ended.
     */
    private static long parseTime(String timeText) {
        long time = 0;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time = format.parse(timeText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Both window ends are inclusive: an entry from 1000 to 2000 matches a target of 1000 or 2000
     * but not 2001. Returns an empty list when nothing matches or announcements is null.
     */
    public List<AnnouncementItem> getActiveItems(long targetTime) {
        List<AnnouncementItem> result = new ArrayList<AnnouncementItem>(2);
        if (null == announcements)
            return result;

        for (int index = 0; index < announcements.size(); index++) {
            Announcement annon = announcements.get(index);
            if (annon.getBeginTime() <= targetTime && annon.getEndTime() >= targetTime) {
                AnnouncementItem item = new AnnouncementItem();
                item.setContent(annon.getContent());
                item.setUrl(annon.getUrl());
                result.add(item);
            }

        }

        return result;
    }

    private void setAnnouncements(List<Announcement> announcements) {
        this.announcements = announcements;
    }


}
