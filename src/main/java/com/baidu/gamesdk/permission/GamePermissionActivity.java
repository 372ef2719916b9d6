/*
 * Runs a PermissionHelper inside its own activity. onCreate fixes the orientation and starts the
 * helper, and the framework's permission and activity results are passed on to that helper. When
 * the helper reports it is done, the static callback from setFinishCallback is notified and the
 * activity finishes. The callback is read only at that moment, so whatever was registered last is
 * the one that fires.
 */
package com.baidu.gamesdk.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.baidu.gamesdk.pay.PermissionHelper;
import com.baidu.gamesdk.pay.SdkConfig;

public class GamePermissionActivity extends Activity {
    private PermissionHelper permissionHelper;
    /**
     * Static so callers can register it before the activity exists; each call replaces the
     * previous one, and null means finishing notifies no one.
     */
    private static PermissionHelper.FinishCallback finishCallback;
    private final int requestCode = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 根据配置设置横屏或竖屏显示
        setRequestedOrientation(SdkConfig.domainFlag == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestPermissions();
    }

    private void requestPermissions() {
        permissionHelper = new PermissionHelper(this);
        permissionHelper.setFinishCallback(new PermissionHelper.FinishCallback() {
            @Override
            public void onFinish() {
                // The null check lets the activity still finish when no caller registered a
                // callback.
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
                finish();
            }
        });
        permissionHelper.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionHelper is assigned in onCreate before start() can request anything, so it is
        // set by the time results arrive.
        permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        permissionHelper.handleActivityResult(reqCode, resultCode, data);
    }

    public static void setFinishCallback(PermissionHelper.FinishCallback finishCallback) {
        GamePermissionActivity.finishCallback = finishCallback;
    }
}
