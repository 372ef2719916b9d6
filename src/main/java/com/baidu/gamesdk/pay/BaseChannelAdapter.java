/*
 * Abstract data source for a grid of payment channels. Subclasses supply per-position data and
 * click handling, and the base class turns each icon key into a drawable id using the Context it
 * keeps.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

/**
 * 支付方式列表适配器，提供数据源
 */
public abstract class BaseChannelAdapter {
    private Context context;

    public BaseChannelAdapter(Context context) {
        this.context = context;
    }

    /* Public */

    public abstract int getCount();

    public abstract String getIconKey(int position);

    public abstract String getItemTitle(int position);

    public abstract void onItemClick(int position);

    public abstract int getMode();

    public abstract int getMarkResId(int position);

    public abstract boolean isItemEnabled(int position);

    public abstract PayChannel getItem(int position);

    public int getIconResId(int position) {
        // Resolves the subclass's drawable name through ResourceUtil; a position whose type has no
        // icon mapping passes null to that lookup.
        return ResourceUtil.getDrawableId(context, getIconKey(position));
    }

    public String getTitle(int position) {
        return getItemTitle(position);
    }

    public Context getContext() {
        return context;
    }
}
