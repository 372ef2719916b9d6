package com.baidu.gamesdk.pay;

import android.content.Context;

/**
 * 会话事件监听(登录、登出等), uid为当前用户
 */
public interface SessionListener {
    void onSessionEvent(Context context, String uid);
}
