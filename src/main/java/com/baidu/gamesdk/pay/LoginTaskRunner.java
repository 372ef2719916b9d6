/*
 * Makes sure an SDK session exists before the listener is told to proceed. With no session,
 * start() submits a job to the main executor, and sendWithRetry sends SdkInitRequest until it
 * succeeds, fails or is cancelled. Success then calls notifySuccess and notifyFinish on the
 * BaseLoginCallback. If a session already exists, both are called at once. cancel() may run on
 * another thread, so the flag and the current executor are read and written under the instance
 * lock.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

public class LoginTaskRunner implements Cancellable {

    /**
     * Allows four sends in all: the first and three retries.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private Context context;
    private BaseLoginCallback listener;
    private boolean cancelled = false;
    /**
     * Set by getExecutor on each attempt. It stays null before the first send, so an early cancel
     * only sets the flag and notifies.
     */
    private HttpExecutor executor;

    public LoginTaskRunner(Context context, BaseLoginCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (executor != null) {
            executor.cancelAll();
        }
        if (listener != null) {
            // The cancel notice is sent here, so the worker returns after cancelling without
            // sending another.
            listener.notifyCancel();
        }
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    public void start() {
        if (SdkCore.getInstance().hasNoSession()) {
            // 在后台执行初始化
            HttpExecutor.getMainExecutor().submit(new Runnable() {

                public void run() {
                    // 取消
                    if (isCancelled()) {
                        return;
                    }

                    // 初始化
                    if (SdkCore.getInstance().hasNoSession()) {
                        boolean success = sendWithRetry();
                        // On failure, sendWithRetry or cancel() has already notified, and
                        // notifyFinish is not called.
                        if (!success) {
                            return;
                        }
                        // 初始化成功
                        notifyReady();
                        // 完成
                        notifyComplete();
                    } else {
                        notifyNotLogin();
                        notifyComplete();
                    }
                }
            });
        } else {
            // 已经有会话了，直接通知流程结束
            notifyNotLogin();
            notifyComplete();
        }
    }

    private synchronized HttpExecutor getExecutor() {
        // Storing the instance lets cancel() cancel the requests on the executor that is in use.
        executor = HttpExecutor.getInstance();
        return executor;
    }

    private boolean sendWithRetry() {
        boolean retry = true;
        int curRetryCount = 0;
        while (retry && curRetryCount <= MAX_RETRY_COUNT) {
            HttpExecutor executor = getExecutor();
            SdkInitRequest request = SdkInitRequest.create(context);

            // Blocking send with no callback. The outcome is read from the request afterwards.
            executor.sendSync(request, null);
            // A cancel during the send wins over any result, even success.
            if (isCancelled()) {    // 直接取消
                // 取消通知已由cancel()发出
                return false;
            }

            int errorCode = request.getResultCode();
            if (errorCode == 0) {
                // 初始化成功
                break;
            }

            // isKeyReady() decides whether to retry. False reports the error at once.
            retry = request.isKeyReady();

            if (!retry) {
                // 通知第三方异常
                notifyError(errorCode, request.getResultDesc());
                return false;
            } else {
                curRetryCount++;
                // Example: failed sends at counts 0, 1, 2 and 3 raise the count to 4, which is
                // over 3, so the error is reported.
                if (curRetryCount > MAX_RETRY_COUNT) {
                    // 通知第三方异常
                    notifyError(errorCode, request.getResultDesc());
                    return false;
                }
            }
        }
        return true;
    }

    private void notifyError(int code, String error) {
        listener.notifyFailure(code, error);
    }

    private void notifyReady() {
        listener.notifySuccess();
    }

    private void notifyNotLogin() {
        // Same call as notifyReady, so the listener cannot tell "already had a session" from
        // "initialised now".
        listener.notifySuccess();
    }

    private void notifyComplete() {
        listener.notifyFinish();
    }
}
