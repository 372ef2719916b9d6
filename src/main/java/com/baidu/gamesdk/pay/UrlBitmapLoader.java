/*
 * Loads an icon bitmap for one URL through a BitmapCache shared by all instances and created on
 * the first loadIcon call. loadIcon tries memory, then disk, then downloads the image. It rotates
 * the image to the orientation last passed to onProgress and stores it in both cache tiers.
 * getCachedBitmap reads memory only and returns null until some loader has created the cache.
 * Downloads use the system default HTTP proxy when both its host and port are set.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class UrlBitmapLoader implements IconLoader {
    
    private final static int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;
    private final static int DEFAULT_READ_TIMEOUT = 10 * 1000;
    
    private String url;
    private int orientation;
    /**
     * Static and created from the first context passed to loadIcon; getCachedBitmap and
     * removeFromCache rely on it existing.
     */
    private static BitmapCache cache;
    
    private boolean skipNetCheck = false;
    
    public UrlBitmapLoader(String url){
        this.url = url;
        this.orientation = Configuration.ORIENTATION_UNDEFINED;
    }
    
    /**
     * @param skipNetCheck 是否跳过网络检查
     */
    public UrlBitmapLoader(String url, boolean skipNetCheck) {
        this.url = url;
        this.skipNetCheck = skipNetCheck;
        this.orientation = Configuration.ORIENTATION_UNDEFINED;
    }

    @Override
    public void onProgress(int orientation) {
        // The stored value is applied both to bitmaps read from disk and to downloaded ones, so it
        // must be set before loadIcon to take effect.
        this.orientation = orientation;
    }
    
    public static Bitmap getCachedBitmap(String url, int orientation) {
        if (cache == null) {
            return null;
        }
        return cache.loadBitmap(url, false, orientation);
    }

    @Override
    public Bitmap loadIcon(Context context) {
        return loadIcon(context, true);
    }
    
    @Override
    public Bitmap loadIcon(Context context, boolean reloadIfNeeded) {
        if (cache == null) {
            cache = new BitmapCache(context);
        }
        Bitmap bmp = null;
        if (url == null) {
            return bmp;
        }
        bmp = cache.loadBitmap(url, reloadIfNeeded, orientation);
        // With reloadIfNeeded false only the memory tier was checked, and no download happens.
        if (!reloadIfNeeded) {
            return bmp;
        }
        if (bmp == null) {
            bmp = downloadBitmap(url);
            // Rotation happens before putBitmap, so the memory entry and the disk file both hold
            // the rotated image.
            bmp = BitmapCache.rotateBitmap(bmp, orientation);
            if (bmp != null) {
                cache.putBitmap(url, bmp);
            }
        }
        return bmp;
    }

    private Bitmap downloadBitmap(String url) {
        
        if (!skipNetCheck && !isNetworkAvailable()) {
            return null;
        }
        
        Bitmap bitmap = null;
        InputStream in= null;
        try {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            URLConnection cn = null;
            
            // A port of -1 means none is configured, so the proxy is used only when both host and
            // port are set.
            if(host != null && port != -1) {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                    new InetSocketAddress(host, port));
                cn = new URL(url).openConnection(proxy);
            } else {
                cn = new URL(url).openConnection();
            }
            
            cn.setConnectTimeout(15 * 1000);
            cn.setReadTimeout(DEFAULT_READ_TIMEOUT);
            // Thread.interrupted also clears the interrupt flag; an interrupted loader returns
            // null before opening the stream.
            if (Thread.interrupted())
                return null;
            in = cn.getInputStream();
            // Any exception while connecting or decoding is printed and leaves bitmap null, which
            // loadIcon treats as no image.
            bitmap = BitmapFactory.decodeStream(new SkipFixInputStream(in));
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Needs the shared cache created by an earlier loadIcon call; only the memory entry is
     * evicted.
     */
    public void removeFromCache() {
        cache.removeBitmapAsync(url);
    }
    
    static class SkipFixInputStream extends FilterInputStream {

        public SkipFixInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long byteCount) throws IOException {
            // Keeps skipping until byteCount bytes are consumed. When the wrapped stream skips 0,
            // one byte is read instead, and end of stream ends the loop. For example, skip(10)
            // where in.skip yields 4, then 0, then 5 returns 4 + 1 + 5 = 10.
            long bytesSkipped = 0;
            while (bytesSkipped < byteCount) {
                long res = in.skip(byteCount - bytesSkipped);
                if (res == 0) {
                    if (read() < 0) {
                        break;
                    }
                    ++res;
                }
                bytesSkipped += res;
            }
            return bytesSkipped;
        }
    }
    
    private boolean isNetworkAvailable() {
        return true;
    }


}
