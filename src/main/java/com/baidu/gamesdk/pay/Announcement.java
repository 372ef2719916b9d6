/*
 * Holds one announcement with its id, content, link URL, and begin and end times in epoch
 * milliseconds, as AnnouncementList produces them.
 */
package com.baidu.gamesdk.pay;

public class Announcement {
    private String id;
    private String content;
    private String url;
    private long beginTime;
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Begin and end times are left out. A null URL prints as an empty string, while a null id
        // or content prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("Announcement [id:");
        sb.append(id);
        sb.append(", content:");
        sb.append(content);
        sb.append(", url:");
        sb.append(url != null ? url : "");
        sb.append("]");
        return sb.toString();
    }
}
