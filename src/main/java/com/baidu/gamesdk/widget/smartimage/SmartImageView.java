/*
 * Shows an image fetched through an IconLoader, trying a synchronous load first and falling back
 * to a background IconLoadTask on an executor shared by all instances. Every setImageUrl and
 * setImageRequest overload ends in the three-argument setImageRequest, which records the request
 * as currentRequest. The task's BitmapLoadCallback applies its bitmap only while that request is
 * still current. onItemChanged is a separate path where an IconItem pushes a drawable, bitmap or
 * resource id.
 */
package com.baidu.gamesdk.widget.smartimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.gamesdk.pay.AppIconLoader;
import com.baidu.gamesdk.pay.ExecutorFactory;
import com.baidu.gamesdk.pay.IconItem;
import com.baidu.gamesdk.pay.IconItemListener;
import com.baidu.gamesdk.pay.IconLoadTask;
import com.baidu.gamesdk.pay.IconLoader;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.UrlBitmapLoader;

import java.util.concurrent.ExecutorService;

/**
 * An {@link ImageView} that contains all logic to download and load bitmaps,
 * bind them to an ImageView and deliver the ImageView to the user.
 */
public class SmartImageView extends ImageView implements IconItemListener {

    private IconLoader currentRequest;
    private IconLoadTask loadTask;

    private static ExecutorService executor = ExecutorFactory.getExecutorService();

    /**
     * Handed to the cache lookup in loadImage and to each request via onProgress; it stays zero
     * until setSampleSize is called.
     */
    private int sampleSize = 0;
    
    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Set the sampling size when load a bitmap
     */
    public void setSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public void loadImage(String url, int defResId) {
		// Only the cache is consulted here; a miss shows defResId and starts no load.
		Bitmap bitmap = UrlBitmapLoader.getCachedBitmap(url, sampleSize);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			setImageResource(defResId);
		}
	}
    
    /**
     * request to load image from url
     */
    public void setImageUrl(String url) {
        setImageRequest(new UrlBitmapLoader(url));
    }

    public void setImageUrl(String url, Integer defRes) {
        setImageRequest(new UrlBitmapLoader(url), defRes);
    }

    public void setImageUrl(String url, Integer failRes, Integer defRes) {
        setImageRequest(new UrlBitmapLoader(url), failRes, defRes);
    }

    public void setImageUrl(String url, boolean memoryCache, Integer defRes) {
        // defRes serves as both the loading image and the failure image.
        setImageRequest(new UrlBitmapLoader(url, memoryCache), defRes, defRes);
    }


    public void setImageRequest(IconLoader request) {
        setImageRequest(request, null);
    }

    /**
     * generate a item from the request and config the loadTask
     */
    public void setImageRequest(IconLoader request, Integer defRes) {
        setImageRequest(request, defRes, defRes);
    }

    /**
     * defRes is shown while loading, failRes when the load delivers no bitmap
     */
    private void setImageRequest(IconLoader request, Integer failRes, Integer defRes) {
        // Set before loading so that callbacks of older tasks no longer match and drop their
        // results.
        currentRequest = request;
        request.onProgress(sampleSize);
        // A non-null bitmap from this synchronous attempt is shown at once, and no background task
        // is created.
        Bitmap bitmap = request.loadIcon(getContext(), false);
        if (bitmap != null) {
        	setImageBitmap(bitmap);
        } else {
        	if (defRes != null) {
        		setImageResource(defRes);
        	}

	        // Cancels the previous task so that loadTask only tracks the newest one.
	        if (loadTask != null) {
	            loadTask.cancel();
	            loadTask = null;
	        }
	        
	        loadTask = new IconLoadTask(getContext(), request);
	        loadTask.setResultHandler(new BitmapLoadCallback(currentRequest, failRes));
	        executor.execute(loadTask);
        }
    }
    
    public void setImageUrlWithPlaceholder(String iconUrl) {
    	setImageRequest(new AppIconLoader(iconUrl), ResourceUtil.getDrawableId(getContext(), ""));
    }
    
    public void clearImage() {
    	setImageBitmap(null);
    	if (loadTask != null) {
    		IconLoader loader = loadTask.getLoader();
    		// Only UrlBitmapLoader requests have a cache entry removed; for other loaders this
    		// call just clears the bitmap.
    		if (loader != null && loader instanceof UrlBitmapLoader) {
    			UrlBitmapLoader urlLoader = (UrlBitmapLoader) loader;
    			urlLoader.removeFromCache();
    		}
    	}
    }

    @Override
    public void onItemChanged(IconItem item) {
        // Precedence is drawable, then bitmap, then the state used as a resource id when positive,
        // otherwise the image is cleared; for example, no drawable, no bitmap and state 0 give
        // setImageDrawable(null).
        Drawable resDrawable = item.getDrawable();
        if (resDrawable != null) {
            setImageDrawable(resDrawable);
        } else {
            Bitmap resBitmap = item.getBitmap();
            if (resBitmap != null) {
                setImageBitmap(resBitmap);
            } else {
                int resId = item.getState();
                if (resId > 0) {
                    setImageResource(resId);
                } else {
                    setImageDrawable(null);
                }
            }
        }
    }
    
    /**
     * Callback for the asynchronous bitmap load
     */
    class BitmapLoadCallback extends IconLoadTask.ResultHandler {

    	private IconLoader request;
    	private Integer defRes;
    	
    	public BitmapLoadCallback(IconLoader request, Integer defRes) {
    		this.request = request;
    		this.defRes = defRes;
    	}
    	
        @Override
        public void onResult(Bitmap icon) {
            // Compared by identity, so even a newer request for the same URL makes this result
            // stale.
            if (request != currentRequest) {
                // new load request has been sent, just ignore the loaded data this time
                return;
            }

            if (icon != null) {
            	setImageBitmap(icon);
			} else if (defRes != null){
				setImageResource(defRes);
			}
        }
    }
}
