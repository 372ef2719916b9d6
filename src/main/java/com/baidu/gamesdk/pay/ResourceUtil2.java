package com.baidu.gamesdk.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtil2 {

    public ResourceUtil2() {

    }

    /**
     * 获得屏幕宽度
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获得文件在资源中的尺寸. {@see android.content.res.Resources.getDimension}
     *
     * @param context 上下文
     * @param id      资源id
     * @return 尺寸
     */
    public static float getDimension2(Context context, int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * 获取屏幕密度
     *
     * @param context 上下文
     * @return 屏幕密度
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕密度(dpi)
     *
     * @param context 上下文
     * @return 屏幕密度(dpi)
     */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获得图片. {@see android.content.res.Resources.getDrawable}
     *
     * @param context 上下文
     * @param id      资源id
     * @return drawable
     */
    public static Drawable getDrawable2(Context context, int id) {
        return context.getResources().getDrawable(id);
    }

    /**
     * 统一的string的获得接口.
     *
     * @param context    上下文
     * @param stringName 字符串名字
     */
    public static String getString(Context context, String stringName) {
        return context.getString(ResourceUtil.getStringId(context, stringName));
    }

    /**
     * App统一的格式string的获得接口
     *
     * @param context    上下文
     * @param stringName 字符串名字
     * @param args       格式化的参数
     */
    public static String getFormattedString(Context context, String stringName, Object... args) {
        return context.getString(ResourceUtil.getStringId(context, stringName), args);
    }

    /**
     * App统一的颜色获得接口.
     *
     * @param context   上下文
     * @param colorName 色彩名字
     */
    public static int getColor2(Context context, String colorName) {
        return context.getResources().getColor(ResourceUtil.getColorId(context, colorName));
    }
}
