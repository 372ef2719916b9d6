/*
 * Defers an HTTP request until BaseLoginCallback reports success. onSuccess, which notifySuccess
 * runs on the main thread, submits the stored request with the caller's callback to the
 * HttpExecutor singleton. onFailure passes the code and message to that callback with a null bean.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.ICallback;

public class TaskCallbackWrapper<T> extends BaseLoginCallback {


    private HttpExecutor executor;
    private ApiRequest<T> request;
    private ICallback<T> callback;

    public TaskCallbackWrapper(Context context, ApiRequest<T> request, ICallback<T> callback) {
        super(context);
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(Context context) {
        executor = HttpExecutor.getInstance();
        executor.submit(request, callback);
    }

    @Override
    public final void cancel() {
        // cancel only acts after onSuccess has set executor; it then clears the field, so a second
        // cancel does nothing.
        if (executor!=null) {
            executor.cancel();
            executor = null;
        }
    }

    @Override
    protected final void onFailure(Context context, int code, String msg) {
        if (callback != null) {
            callback.onCallback(code,msg,null);
        }
    }

    @Override
    protected final void onFinish(Context context) {

    }

}
