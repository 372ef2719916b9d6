/*
 * Content and URL of one announcement that AnnouncementList.getActiveItems found active at the
 * requested time, without its id or time window.
 */
package com.baidu.gamesdk.pay;

public class AnnouncementItem {
    private String content;
    private String url;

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
}
