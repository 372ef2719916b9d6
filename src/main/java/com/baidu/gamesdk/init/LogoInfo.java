/*
 * Serializable record for one splash-logo entry. It holds start and end times as text, an image
 * link and a click link, a description and a priority level where the smaller value wins.
 */
package com.baidu.gamesdk.init;

import java.io.Serializable;

/**
 * 闪屏logo信息（初始化接口 sdk_logo 下发，序列化后缓存在本地）
 */
public class LogoInfo implements Serializable {

    /**
     * A fixed serial version lets a locally cached, serialized copy still be read back while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 开始时间，格式 yyyy-MM-dd HH:mm:ss
     */
    private String sdate;

    /**
     * 结束时间，格式 yyyy-MM-dd HH:mm:ss
     */
    private String edate;

    /**
     * 图片地址
     */
    private String url;

    /**
     * Has a setter but no getter in this class.
     */
    private String des;

    /**
     * 点击跳转地址
     */
    private String click_url;

    /**
     * 优先级，数值小的优先
     */
    private int level;

    public String getSdate() {
        return sdate;
    }

    public void setSdate(String sdate) {
        this.sdate = sdate;
    }

    public String getEdate() {
        return edate;
    }

    public void setEdate(String edate) {
        this.edate = edate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
