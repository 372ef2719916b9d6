/*
 * Each create method returns a new single-thread executor owned by the caller, while both get
 * methods return the shared executor from HttpExecutor.
 */
package com.baidu.gamesdk.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：create*每次新建一个单线程执行器（任务按提交顺序执行），get*返回共享的线程池。
 */
public class ExecutorFactory {

    public static ExecutorService createExecutor() {
        // Tasks on one such executor run one at a time, in submit order.
        return Executors.newSingleThreadExecutor();
    }

    public static ExecutorService createSendExecutor() {
        return createExecutor();
    }

    public static ExecutorService createIoExecutor() {
        return createExecutor();
    }

    public static ExecutorService getExecutor() {
        return HttpExecutor.getExecutor();
    }

    public static ExecutorService getExecutorService() {
        return HttpExecutor.getExecutor();
    }
}
