/*
 * Started by KeepAliveAlarm intents. Each start reads the current session from SessionManager2.
 * Only if a session exists does it submit either an access-token keep-alive request or a heartbeat
 * upload, then reschedule that same alarm. Without a session nothing is rescheduled, so the cycle
 * ends by itself, and every start stops itself by its own startId.
 */
package com.baidu.gamesdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.gamesdk.pay.AccessTokenRequest;
import com.baidu.gamesdk.pay.AccessTokenUploadRequest;
import com.baidu.gamesdk.pay.HttpExecutor;
import com.baidu.gamesdk.pay.KeepAliveAlarm;
import com.baidu.gamesdk.pay.SdkCore;
import com.baidu.gamesdk.pay.SessionManager2;
import com.baidu.gamesdk.pay.UserInfo;

/**
 * 由 KeepAliveAlarm 定时唤起：tick_keeplive 保持会话（AccessToken），tick_heartbeat 上报心跳。
 * 有登录会话时才发送并重新定时；登出时闹钟已被取消。
 */
public class BDPlatformService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session != null) {
            if (KeepAliveAlarm.KEEP_ALIVE_ACTION.equals(action)) {
                HttpExecutor.getInstance().submit(AccessTokenRequest.create(this, session.getAccessToken()), null);
                KeepAliveAlarm.scheduleKeepAlive(this);
            } else if (KeepAliveAlarm.HEARTBEAT_ACTION.equals(action)) {
                HttpExecutor.getInstance().submit(AccessTokenUploadRequest.create(this, session.getAccessToken(),
                        String.valueOf(SdkCore.getInstance().getAppId()), session.getUserId()), null);
                KeepAliveAlarm.scheduleHeartbeat(this);
            }
        }
        stopSelf(startId);
        // START_NOT_STICKY means the system does not recreate the service after the process is
        // killed. Only a new alarm intent starts it again.
        return START_NOT_STICKY;
    }
}
