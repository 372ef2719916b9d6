/*
 * Callback taking a context and the session's access token for each event.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

/**
 * 会话事件监听(登录、登出等), accessToken为当前会话的AccessToken
 */
public interface SessionListener {
    void onSessionEvent(Context context, String accessToken);
}
