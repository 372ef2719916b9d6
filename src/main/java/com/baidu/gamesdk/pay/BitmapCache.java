/*
 * Caches bitmaps by URL in two tiers: a map of weak references in memory, and one file per URL on
 * disk. The disk tier lives on external storage, or in the app cache directory when external
 * storage is not mounted. Both tiers use the key built by toCacheKey. Lookups try memory, then
 * disk; a bitmap read from disk is rotated to the requested orientation and then stored in memory.
 * putBitmap fills memory at once and writes the file on a background executor.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class BitmapCache {
    
    /**
     * 20000 * 1024 / 1000 is 20480 bytes; loadFromDisk waits 100 ms before decoding any file
     * larger than this.
     */
    private final static int LARGE_FILE_THRESHOLD = 20000 * 1024 / 1000; // 20 KB
    private final static String CACHE_DIR_SUFFIX = "/web_image_cache/";
    
    private boolean diskCacheAvailable = false;
    private String cachePath;
    /**
     * Values are weak references, so an entry empties once no caller holds the bitmap;
     * getFromMemory then removes the stale key.
     */
    private ConcurrentHashMap<String, Reference <Bitmap>> memoryCache =
        new ConcurrentHashMap<String, Reference<Bitmap>>();
    private ExecutorService es;
    private File cacheDir;
    
    private int memoryCacheLimit;

    public BitmapCache(Context context) {
        this.setupStorage(context);
        this.memoryCacheLimit = isStandardScreen(context) ? 40 : 80;
    }
    
    /**
     * True when the default display is within 20 pixels of 320 by 480 in either orientation. For
     * example, 480 x 330 passes and 480 x 800 does not. Such screens get a limit of 40 instead of
     * 80.
     */
    private static boolean isStandardScreen(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        return (isNear(h, 320) && isNear(w, 480))
            || (isNear(h, 480) && isNear(w, 320));
    }
    
    private static boolean isNear(int n, int target) {
        return n >= target - 20 && n <= target + 20;
    }
    
    private void setupStorage(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCard = Environment.getExternalStorageDirectory();
            cacheDir = new File(sdCard, "com.baidu.plaformsdk" + CACHE_DIR_SUFFIX);
        } else {
            cacheDir = context.getCacheDir();
        }
        
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Disk caching depends on whether the directory exists after mkdirs. cachePath is left
        // null when it does not, and saveToDisk and loadFromDisk check this flag before using the
        // path.
        this.diskCacheAvailable = cacheDir.exists();

        if (diskCacheAvailable) {
            cachePath = cacheDir.getAbsolutePath();
        }
        es= ExecutorFactory.getExecutor();
}
    
    public Bitmap getBitmap(String url, int orientation) {
        return loadBitmap(url, true, orientation);
    }
    
    /**
     * When fetchFromNetworkIfNeeded is false, only the memory tier is consulted; no network access
     * happens here in either case. Otherwise a memory miss decodes the file, rotates it and stores
     * the result in memory. If decoding runs out of memory, the whole memory tier is cleared and
     * the result stays null.
     */
    public Bitmap loadBitmap(String url, boolean fetchFromNetworkIfNeeded, int orientation) {
        Bitmap result = getFromMemory(url);
        if (!fetchFromNetworkIfNeeded) {
            return result;
        }
        if (result == null) {
            try {
                result = loadFromDisk(url);
            } catch (OutOfMemoryError error) {
                this.clearMemory();
                System.gc();
            }
            result = rotateBitmap(result, orientation);
            if (result != null) {
                putInMemory(url, result);
            }
        }
        return result;
    }
    
    public void putBitmap(String url, Bitmap bitmap) {
        putInMemory(url, bitmap);
        saveToDisk(url, bitmap);
    }

    public void removeBitmap(String url) {
        if (url == null) {
            return;
        }
        // The file name on disk is the same key, so both tiers drop the entry.
        memoryCache.remove(toCacheKey(url));
        
        File file = new File(cachePath, toCacheKey(url));
        if (file.exists() && file.isFile()) {
        	file.delete();
        }
    }

    public void clear() {
        memoryCache.clear();
        
        File files = new File(cachePath);
        if (!files.exists() || !files.isDirectory()) {
        	return;
        }
        // listFiles returns null on an I/O error, hence the check. Only plain files are deleted;
        // subdirectories remain.
        File[] listFiles = files.listFiles();
        if(listFiles == null){
        	return;
        }
        for (File f : listFiles) {
        	if (f.exists() && f.isFile()) {
        		f.delete();
        	}
        }
        
    }

    private void putInMemory(String url, Bitmap bitmap) {
        memoryCache.put(toCacheKey(url), new WeakReference<Bitmap>(bitmap));
    }

    private void saveToDisk(final String url, final Bitmap bitmap) {
    	// The write runs on the shared executor, so putBitmap returns before the file exists, and
    	// a bitmap recycled before the task runs is not saved.
    	es.execute(new Runnable(){
    		@Override
    		public void run() {
    	        if (bitmap.isRecycled()) {
    	            return;
    	        }
    	        if (diskCacheAvailable) {
    	            BufferedOutputStream ostream = null;
    	            try {
    	                ostream = new BufferedOutputStream(new FileOutputStream(new File(cachePath,
    	                        toCacheKey(url))), 2 * 1024);
    	                // Only URLs ending in ".jpg" are saved as JPEG; all others are saved as
    	                // PNG, both at quality 100.
    	                if (url.endsWith(".jpg")) {
    	                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
    	                } else {
    	                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
    	                }
    	            } catch (FileNotFoundException e) {
    	                e.printStackTrace();
    	            } catch (Exception e) {
    	                e.printStackTrace();
    	            } finally {
    	                if (ostream != null) {
    	                    try {
    	                        ostream.flush();
    	                        ostream.close();
    	                    } catch (IOException e) {
    	                    }
    	                }
    	            }
    	        }
    		}
    		
    	});
    }

    private Bitmap getFromMemory(String url) {
    	String key = toCacheKey(url);
    	Bitmap bitmap = null;
    	Reference<Bitmap> sr = memoryCache.get(key);
    	if(sr != null){
    		bitmap=sr.get();
    		if(bitmap == null){
    			memoryCache.remove(key);
    		}
    	}
    	return bitmap;
    }

    private Bitmap loadFromDisk(String url) {
        if (diskCacheAvailable) {
            String path = cacheFilePath(url);
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > LARGE_FILE_THRESHOLD) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // decodeFile returns null for a file it cannot decode, so such a file behaves like
                // a cache miss.
                return BitmapFactory.decodeFile(path);
            }
        }
        return null;
    }

    private String cacheFilePath(String url) {
        return cachePath + "/" + toCacheKey(url);
    }

    private String toCacheKey(String url) {
        if (url == null) {
            throw new RuntimeException("Null url passed in");
        }
        return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
    }
    
    /**
     * 根据图片尺寸和横竖屏信息修正图片的方向
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation){
        if (bitmap == null) {
            return bitmap;
        }
        // The input is returned unchanged when orientation is undefined, when the image is square,
        // or when its shape already matches the orientation. Otherwise it is rotated 90 degrees;
        // for example, a 400 x 300 image with ORIENTATION_PORTRAIT becomes 300 x 400.
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == height) {
            return bitmap;
        }
        if(width > height && orientation == Configuration.ORIENTATION_LANDSCAPE){
            return bitmap;
        }
        if(width < height && orientation == Configuration.ORIENTATION_PORTRAIT){
            return bitmap;
        }
        
        Matrix m = new Matrix();
        m.reset();
        m.setRotate(90);

        

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        } catch (OutOfMemoryError e) {
        }
        // The source is recycled whether or not the rotated copy was created. If createBitmap ran
        // out of memory the method returns null, and callers must use only the returned bitmap.
        bitmap.recycle();
        return newBitmap;
    
    }
    
    /**
     * Only the memory entry is removed, and that happens on the executor; the disk file stays.
     * evictFromMemory recycles the bitmap if it is still reachable, so any holder of it is left
     * with a recycled bitmap.
     */
    public void removeBitmapAsync(final String url) {
        es.execute(new Runnable() {
                @Override
                public void run() {
                    evictFromMemory(url);
                }
            });
    }
    
    private void evictFromMemory(String url) {
    	String key = toCacheKey(url);
        Reference<Bitmap> removed = memoryCache.remove(key);

        Bitmap bmp = null;
        if (removed != null) {
            bmp = removed.get();
        }

        if (bmp != null && bmp.isRecycled() == false) {
            bmp.recycle();
        }
    }
    
    
    public void clearMemory() {
        // Drops all memory references without recycling the bitmaps.
        this.memoryCacheLimit = memoryCache.size() - 1;
        this.memoryCache.clear();
    }
}
