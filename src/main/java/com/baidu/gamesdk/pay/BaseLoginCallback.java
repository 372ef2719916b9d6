/*
 * Abstract callback that hands results to subclass hooks on the main thread. The package-private
 * notify methods can be called from any thread. Each posts a Runnable to a Handler on the main
 * Looper, which then calls onSuccess, onCancel, onFailure or onFinish with the stored application
 * context. An exception thrown by a hook is caught and printed, so it does not reach the Looper.
 * Posts made from one thread run in the order they were made. This class does not implement
 * cancel() from Cancellable.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseLoginCallback implements Cancellable {

    private Context context;
    private Handler handler;

    public BaseLoginCallback(Context context) {
        // Keeps the application context rather than the one passed in; a null context throws
        // NullPointerException here.
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
    }

    protected abstract void onSuccess(Context context);

    protected abstract void onFailure(Context context, int code, String msg);

    protected abstract void onFinish(Context context);

    /**
     * Optional hook: by default a cancel notification does nothing.
     */
    protected void onCancel(Context context) {
    }

    final void notifySuccess() {

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseLoginCallback.this.onSuccess(BaseLoginCallback.this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void notifyCancel() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseLoginCallback.this.onCancel(BaseLoginCallback.this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void notifyFailure(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseLoginCallback.this.onFailure(BaseLoginCallback.this.context, code, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    final void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseLoginCallback.this.onFinish(BaseLoginCallback.this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
