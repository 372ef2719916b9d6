/*
 * Runnable that calls an IconLoader's loadIcon in run and posts the resulting bitmap, which may be
 * null, as a message to a ResultHandler; subclasses override onResult to receive it. cancel only
 * stops delivery of the result and does not interrupt a load that is already running.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class IconLoadTask implements Runnable {

    private static final int MSG_ICON_LOADED = 0x0;

    private Context context;
    private IconLoader loader;
    /**
     * Volatile, so a cancel made on another thread is seen by the thread running deliverResult.
     */
    private volatile boolean cancelled = false;
    private ResultHandler resultHandler;

    /**
     * Handles messages on the looper of the thread that created it. handleMessage casts msg.obj to
     * Bitmap and passes it on; the bitmap is null when the load failed.
     */
    public static class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            onResult((Bitmap) msg.obj);
        }

        public void onResult(Bitmap bitmap) {

        }
    }

    public IconLoadTask(Context context, IconLoader loader) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        if (loader != null) {
            Bitmap bitmap = loader.loadIcon(context);
            deliverResult(bitmap);
            // Drops the Context after the load so the finished task no longer holds it.
            context = null;
        }
    }

    public void setResultHandler(ResultHandler handler) {
        this.resultHandler = handler;
    }

    public void cancel() {
        cancelled = true;
    }

    public void deliverResult(Bitmap bitmap) {
        // Nothing is sent when no handler is set or the task was cancelled; a null bitmap is still
        // delivered.
        if (resultHandler != null && !cancelled) {
            resultHandler.sendMessage(resultHandler.obtainMessage(
                    MSG_ICON_LOADED, bitmap));
        }
    }

    public IconLoader getLoader() {
        return loader;
    }
}
