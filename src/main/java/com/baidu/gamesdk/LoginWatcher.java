/*
 * Relays "com.baidu.gamesdk.intent.login" broadcasts to a list of callbacks. The receiver
 * registers on the application context when the first callback is added, and unregisters only in
 * clearCallbacks. onReceive passes each callback the result code and description from the
 * broadcast, with null data.
 */
package com.baidu.gamesdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态监控器
 */
public class LoginWatcher extends BroadcastReceiver {

    private List<ICallback<Void>> callbacks = null;

    private Context context;

    public LoginWatcher(Context con) {
        // The application context keeps the registration from being tied to one activity's
        // context.
        this.context = con.getApplicationContext();
    }

    public void addCallback(ICallback<Void> callback) {
        // A null list means not registered. The first add registers the receiver, and later adds
        // reuse it, duplicates included.
        if (callbacks == null) {
            callbacks = new ArrayList<ICallback<Void>>(1);
            IntentFilter filter = new IntentFilter("com.baidu.gamesdk.intent.login");
            this.context.registerReceiver(this, filter);
        }
        callbacks.add(callback);
    }

    public void removeCallback(ICallback<Void> callback) {
        if (callbacks != null) {
            // Removal never unregisters the receiver. An emptied list just makes onReceive return
            // early.
            callbacks.remove(callback);
        }
    }

    public void clearCallbacks() {
        if (callbacks != null) {
            callbacks.clear();
            callbacks = null;
            // The list is set to null so that a later addCallback registers again.
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.gamesdk.intent.login".equals(intent.getAction())) {
            if (callbacks == null || callbacks.size() <= 0) {
                return;
            }
            // A missing code defaults to -1001, and the description may be null. Each call is
            // wrapped so that one failing callback does not stop the rest.
            int resultCode = intent.getIntExtra("result_code", -1001);
            String resultDesc = intent.getStringExtra("result_desc");
            for (int i = 0; i < callbacks.size(); i++) {
                ICallback<Void> cb = callbacks.get(i);
                try {
                    cb.onCallback(resultCode, resultDesc, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
