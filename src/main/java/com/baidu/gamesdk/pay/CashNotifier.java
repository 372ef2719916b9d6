/*
 * Broadcasts a float-view refresh request carrying the given notify type.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.Intent;

/**
 * 支付请求成功后通知悬浮窗刷新（广播com.baidu.action_refresh_float_view，附带通知类型）。
 */
public class CashNotifier {

    public static void sendNotify(Context context, int notifyType) {
        Intent intent = new Intent(SuspensionWindow.ACTION_REFRESH_FLOAT_VIEW);
        intent.putExtra("notify_type", notifyType);
        // Setting the package restricts delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
