/*
 * A screen with no UI that relays one result. A caller stores an ActivityHook with
 * setPendingHandler before starting it. onCreate takes that hook and lets it launch the real
 * target. onActivityResult hands what comes back to the same hook and then closes the screen.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.gamesdk.pay.ActivityHook;

/**
 * 中转界面（无UI）。打开前由调用方放入待处理的 ActivityHook；onCreate 时取走它并交给它启动目标界面，
 * 目标界面返回后把结果交回给它，然后关闭。
 */
public class AssistActivity extends Activity {

    /**
     * 只有一个位置：下一个 AssistActivity 取走后清空，所以嵌套的流程（如 ConcertActivity 里再登录）各用各的。
     */
    private static ActivityHook pendingHandler;

    private ActivityHook handler;

    public static void setPendingHandler(ActivityHook handler) {
        pendingHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = pendingHandler;
        pendingHandler = null;
        if (handler == null) {
            // With no hook there is nothing to launch or report to, so the screen closes
            // immediately.
            finish();
            return;
        }
        handler.onActivityInit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.handleActivityResult(this, requestCode, resultCode, data);
        finish();
    }
}
