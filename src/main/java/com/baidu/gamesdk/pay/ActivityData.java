/*
 * Holds recharge-centre activity items and an action built from JSON, and can hand back only the
 * items that have content.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值中心活动信息。
 */
public class ActivityData {
	
	private List<ActivityItem> items; // 可能存在空item
	private ActionDetail actionInfo;
	
	public List<ActivityItem> getItems() {
		return items;
	}
	
	public void setItems(List<ActivityItem> items) {
		this.items = items;
	}
	
	/**
	 * Returns null for a null or empty list. Otherwise it returns a new list of the items whose
	 * content is non-empty, which is empty if no item has content. The stored list is left as it
	 * is.
	 */
	public List<ActivityItem> getNonEmptyItems() {
		if (items == null || items.isEmpty()) {
			return null;
		}
		
		List<ActivityItem> result = new ArrayList<ActivityItem>();
		for (ActivityItem item : items) {
			if (!TextUtils.isEmpty(item.getContent())) {
				result.add(item);
			}
		}
		return result;
	}

	public ActionDetail getActionInfo() {
		return actionInfo;
	}
	
	public void parseActionInfo(JSONObject json) {
		// Replaces any earlier action with the one ActionDetail.fromJson builds.
		actionInfo = ActionDetail.fromJson(json);
	}

}
