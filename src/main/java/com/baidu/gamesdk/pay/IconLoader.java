/*
 * Source of an icon bitmap, with a cache-only lookup option and a progress callback.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.graphics.Bitmap;

public interface IconLoader {
    Bitmap loadIcon(Context context);
    Bitmap loadIcon(Context context, boolean loadIfNecessary);
    void onProgress(int progress);
}
