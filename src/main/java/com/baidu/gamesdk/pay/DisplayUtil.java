/*
 * Converts dp to pixels through DeviceInfo and reads the system status bar height.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {

    /**
     * dp转px(四舍五入)
     */
    public static int dip2px(Context context, float dipValue) {
        return DeviceInfo.dpToPx(context, dipValue);
    }

    /**
     * 状态栏高度, 取系统资源status_bar_height, 没有时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, hence the positive check.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
