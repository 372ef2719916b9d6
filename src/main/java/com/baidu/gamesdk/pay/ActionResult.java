/*
 * Holds what ActionRequest parses from an action reply: the action type, an optional ActionDetail
 * built from ActionInfo, and the activity list.
 */
package com.baidu.gamesdk.pay;

import java.util.List;

/**
 * 动作实体
 */
public class ActionResult {

    /**
     * When filled by ActionRequest this is never null, and it is empty if the reply had no
     * ActivityList.
     */
    private List<AnnouncementItem> activities;
    /**
     * Null when the reply carried no ActionInfo.
     */
    private ActionDetail actionDetail;
    private int actionType; // 0 至 3，无法识别的类型记为 0

    public List<AnnouncementItem> getActivities() {
        return activities;
    }

    public void setActivities(List<AnnouncementItem> activities) {
        this.activities = activities;
    }

    public ActionDetail getActionDetail() {
        return actionDetail;
    }

    public void setActionDetail(ActionDetail actionDetail) {
        this.actionDetail = actionDetail;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
