/*
 * Wraps an ICallback so that onCallback reaches it on the Android main thread. A call already on
 * the main looper runs at once; any other call is posted to a main-looper Handler and runs later.
 * In both paths, exceptions from the wrapped callback are caught and printed. A null delegate
 * makes every call a no-op.
 */
package com.baidu.gamesdk.pay;

import android.os.Handler;
import android.os.Looper;

import com.baidu.gamesdk.ICallback;

/**
 * Callback适配器。
 * 并非所有接口的回调都需要切换调用线程，用此类包装Callback，使调用在主发生在主线程。
 */
public class CallbackAdapter<T> implements ICallback<T> {

    public static <T> CallbackAdapter<T> wrap(ICallback<T> callback) {
       return new CallbackAdapter<T>(callback);
    }
    
    
    private ICallback<T> delegate;

    public CallbackAdapter(ICallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCallback(final int resultCode, final String resultDesc, final T t) {
        if (delegate == null) return;
        
        if (Looper.myLooper() != Looper.getMainLooper()) {
            dispatchToMainThread(resultCode, resultDesc, t);
        } else {
            try {
                delegate.onCallback(resultCode, resultDesc, t);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatchToMainThread(final int resultCode, final String resultDesc, final T t) {
        
        // A new Handler for each call; the Runnable captures the arguments, so the caller returns
        // before the delegate runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    delegate.onCallback(resultCode, resultDesc, t);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
