/*
 * Starts a target activity for a result and hands that result to an ICallback. onActivityInit
 * copies the current activity's intent extras onto an explicit intent, takes a fresh request code
 * and launches; handleActivityResult later claims only that code, reads the three result extras
 * and calls the callback once.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.gamesdk.ICallback;

public class CallbackActivityLauncher implements ActivityHook {

    public static final String KEY_RESULT_CODE = "intent_key_callback_result_code";

    public static final String KEY_RESULT_DESC = "intent_key_callback_result_desc";

    public static final String KEY_EXTRA_DATA = "intent_key_callback_extradata";

    /**
     * Shared by all instances and pre-incremented per launch, so the first launch uses 1001 and
     * each later one a higher code.
     */
    private static int requestCodeSeed = 1000;

    private int requestCode;

    private ICallback callback;

    private Class<?> targetActivity;

    public CallbackActivityLauncher(ICallback callback,
            Class<?> targetActivityClass) {
        this.callback = callback;
        this.targetActivity = targetActivityClass;
    }

    private Intent createLaunchIntent(Activity activity) {
        Intent intent = new Intent();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(activity, targetActivity);
        return intent;
    }

    @Override
    public boolean handleActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        // A matching code is reported as handled even when there is no data or no callback; a
        // missing result code extra reads as 0.
        if (requestCode == this.requestCode) {
            if (callback != null && data != null) {
                int resultCodeData = data.getIntExtra(
                        KEY_RESULT_CODE, 0);
                String resultDesc = data.getStringExtra(
                        KEY_RESULT_DESC);
                Parcelable extraData = data
                        .getParcelableExtra(KEY_EXTRA_DATA);
                callback.onCallback(resultCodeData, resultDesc, extraData);
                // Cleared after use, so a repeated result is still claimed but not delivered
                // again.
                callback = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityInit(Activity activity) {
        requestCode = ++requestCodeSeed;
        activity.startActivityForResult(createLaunchIntent(activity),
                requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

}
