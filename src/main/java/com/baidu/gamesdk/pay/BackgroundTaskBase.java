/*
 * Runs the activity-config fetch off the calling thread. runAsync submits a task to one executor
 * that every instance shares, and that task has a new ActivityConfigManager fetch and save the
 * configuration.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class BackgroundTaskBase {

    private static ExecutorService es = ExecutorFactory.createExecutor();

    protected BackgroundTaskBase() {
    }

    protected void runAsync(final Context context) {
        es.submit(new Runnable() {
            @Override
            public void run() {
                runTask(context);
            }
        });
    }

    private void runTask(final Context context) {
        ActivityConfigManager cfgManager = new ActivityConfigManager();
        cfgManager.fetchAndSaveConfig(context);
    }
}
