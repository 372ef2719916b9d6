/*
 * Mutable bean describing one channel entry for display: label, tip text, icon URL, code and a
 * selected flag. Fields default to null and false, and the setters store values without checks.
 */
package com.baidu.gamesdk.pay;

public class ChannelDetail {
    private String label  ;
    private String tip  ;
    private String iconUrl  ;
    private boolean selected;
    private String code  ;

    public String getLabel() {
        return label;
    }

    public void setLabel(String channelLabel) {
        this.label = channelLabel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
