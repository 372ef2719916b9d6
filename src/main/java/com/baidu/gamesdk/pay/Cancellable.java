package com.baidu.gamesdk.pay;

/**
 * Cancellable Task.
 */
public interface Cancellable {
    /**
     * Cancel current task
     */
    void cancel();
}
