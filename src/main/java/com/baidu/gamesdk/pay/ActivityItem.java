/*
 * Adds a label string to the announcement item fields it inherits.
 */
package com.baidu.gamesdk.pay;

/**
 * 充值中心活动信息
 */
public class ActivityItem extends AnnouncementItem {
	
	private String label;
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}

}
