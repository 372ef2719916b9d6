/*
 * Converts between dip and pixel values by scaling with the display's dpi over a 160-dpi baseline,
 * and reads the screen's pixel width and height, from which the shorter and longer sides are
 * taken. Every method reads display metrics through the application context, and the login and
 * dialog widths both resolve to the short side.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

public class DensityUtil {

    private static final float BASE_DENSITY = 160;
    private static final float ROUND_OFFSET = 0.5f;

    /**
     * 根据手机的分辨率从 dip(像素单位) 的单位 转成为 px(像素)
     */
    public static int dipToPx(Context context, int dipValue) {
        // densityDpi is divided by a float, so the scale keeps its fraction: 240 dpi gives 1.5 and
        // 480 dpi gives 3.0.
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi /
                BASE_DENSITY;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 7 dip at
        // scale 1.5 is 10.5, plus 0.5 is 11.
        return (int) (dipValue * scale + ROUND_OFFSET);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip(像素单位)
     */
    public static int pxToDip(Context context, int pxValue) {
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi /
                BASE_DENSITY;
        // Same rounding in reverse: 100 px at scale 3.0 is 33.33, plus 0.5, truncated to 33.
        return (int) (pxValue / scale + ROUND_OFFSET);
    }

    public static int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getShortSide(Context c) {
        return Math.min(getScreenWidth(c), getScreenHeight(c));
    }

    public static int getLongSide(Context c) {
        return Math.max(getScreenWidth(c), getScreenHeight(c));
    }

    public static int getLoginWidth(Context c) {
        return getShortSide(c);
    }

    public static int getDialogWidth(Context c) {
        return getShortSide(c);
    }
}
