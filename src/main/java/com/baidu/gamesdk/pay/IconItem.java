/*
 * Contract for an icon entry that can be loaded or cancelled, reports its state and image, and
 * notifies an IconItemListener.
 */
package com.baidu.gamesdk.pay;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IconItem {

    int getId();

    void setItemListener(IconItemListener listener);

    int getState();

    void refresh();

    Drawable getDrawable();

    Bitmap getBitmap();

    void load();

    void cancel();
}
