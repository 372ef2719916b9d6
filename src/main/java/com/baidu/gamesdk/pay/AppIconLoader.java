/*
 * Loads an installed app's launcher icon as a Bitmap for one package name and caches it in a map
 * shared by every instance. Both loadIcon variants first check the cache. On a miss they ask the
 * PackageManager for the icon Drawable and draw it onto a new Bitmap with drawableToBitmap. The
 * cached values are SoftReferences, so the garbage collector may clear them and a cleared entry
 * counts as a miss.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AppIconLoader implements IconLoader {

    /**
     * Static and keyed by package name, so every loader for the same package sees one entry. If
     * two threads miss at once, both load the icon and the later put replaces the earlier one.
     */
    private static ConcurrentHashMap<String, Reference<Bitmap>> iconCache = new ConcurrentHashMap<String, Reference<Bitmap>>();

    private String packageName;

    public AppIconLoader(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public Bitmap loadIcon(Context context) {

        Reference<Bitmap> reference = iconCache.get(packageName);
        Bitmap cache;
        // The assignment inside the condition reads the referent once, so a reference cleared
        // after the null check cannot hand back null.
        if(reference != null && (cache = reference.get()) != null) {
            return cache;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 requests no extra package data. An unknown package throws
            // NameNotFoundException, which is caught, so the method returns null and caches
            // nothing.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Bitmap ret = drawableToBitmap(info.applicationInfo.loadIcon(pm));

            iconCache.put(packageName, new SoftReference<Bitmap>(ret));

            return ret;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return null;
    }

    @Override
    public Bitmap loadIcon(Context context, boolean loadIfNecessary){
        Reference<Bitmap> reference = iconCache.get(packageName);
        Bitmap cache;
        if(reference != null && (cache = reference.get()) != null) {
            return cache;
        }

        // With loadIfNecessary false this is a cache-only lookup: a miss returns null without
        // touching the PackageManager.
        if(!loadIfNecessary)
            return null;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            Bitmap ret = drawableToBitmap(info.applicationInfo.loadIcon(pm));

            iconCache.put(packageName, new SoftReference<Bitmap>(ret));

            return ret;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return null;
    }

    /**
     * Renders the drawable at its intrinsic size. Non-opaque drawables get ARGB_8888 to keep
     * alpha, and opaque ones get the smaller RGB_565.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;

        // Drawables with no intrinsic size report -1. Clamping gives a 1x1 bitmap instead of
        // passing a non-positive size to createBitmap.
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onProgress(int progress) {

    }
}
