/*
 * Runs a Callable on HttpExecutor's executor and passes its result to an ICallback from that same
 * worker thread.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

import java.util.concurrent.Callable;

/**
 * 执行异步任务，并将结果通过callback回调返回
 */
public class CallableCallbackTask<T> {

    private Callable<T> callable;
    private ICallback<T> callback;

    public CallableCallbackTask(Callable<T> callable, ICallback<T> callback) {
        this.callable = callable;
        this.callback = callback;
    }

    public void execute() {
        HttpExecutor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dispatchResult();
            }
        });
    }

    private void dispatchResult() {
        try {
            T result = callable.call();
            // The callable still runs when callback is null, so a null callback makes the task
            // fire-and-forget.
            if (callback == null) {
                return;
            }
            if (result == null) {
                // A null result arrives as code Integer.MIN_VALUE with null message and data. A
                // non-null result arrives as code 0 with "ok".
                callback.onCallback(Integer.MIN_VALUE, null, null);
            } else {
                callback.onCallback(0, "ok", result);
            }
        } catch (Exception e) {
            // Exceptions from call() or from the callback are only printed, and the callback is
            // not told.
            e.printStackTrace();
        }
    }

}
