/*
 * Resolves resource ids by name at run time through Resources.getIdentifier against the context's
 * package, so resources packed into the host app can be found without compile-time R references.
 * Every public method passes a fixed type string to the private getIdentifier, and several share
 * one type. For example, getId, getViewId and getIdRes all look up "id" and return the same number
 * for the same name. A name that does not exist yields 0, so callers feeding the result to
 * inflate, findViewById or getString need names that match the host's resources exactly.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

/**
 * 按名字查找资源id的统一入口(资源随宿主包打包, 不能直接引用R).
 */
public class ResourceUtil {

    /**
     * 按名字和类型查找资源id, 找不到时返回0.
     *
     * @param context 上下文
     * @param name    资源名字
     * @param type    资源类型(id, layout, string, drawable...)
     * @return 资源id
     */
    private static int getIdentifier(Context context, String name, String type) {
        // Using context.getPackageName instead of a fixed package makes lookups follow whatever
        // package the host app is built as.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getIdRes(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayoutRes(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    /**
     * 字符串资源id(调用方再用 Context.getString 取文字).
     */
    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStringRes(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableRes(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Despite its general name, getResourceId searches drawables only. A layout or string name
     * gives 0.
     */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getDimensionId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStyleRes(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * Raw resources are looked up by file name without its extension.
     */
    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }
}
