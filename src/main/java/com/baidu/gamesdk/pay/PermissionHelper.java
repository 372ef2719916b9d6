/*
 * Asks the user for dangerous permissions the SDK still lacks, then calls the finish callback once
 * the round is over. start checks each entry of PERMISSIONS and finishes at once when nothing is
 * missing. Otherwise the host activity must forward its onRequestPermissionsResult to
 * handlePermissionResult, which logs each denial and then finishes. setFinishCallback should come
 * before start, because finish skips a null callback and a missed finish is not repeated.
 */
package com.baidu.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：向用户申请SDK需要、尚未授予的危险权限。无论用户是否同意，申请结束后都回调 onFinish，
 * SDK在缺少权限时只记日志并继续运行。
 */
public class PermissionHelper {

    /**
     * handlePermissionResult ignores results carrying any other code, so this value must not clash
     * with request codes the host uses itself.
     */
    private static final int REQUEST_CODE = 10001;

    /**
     * SDK初始化时检查的权限中，需要在运行时申请的
     */
    private static final String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    public interface FinishCallback {
        void onFinish();
    }

    private Activity activity;
    private FinishCallback finishCallback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void start() {
        List<String> denied = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            finish();
            return;
        }
        // Only the missing permissions are requested, and the answer arrives later through
        // handlePermissionResult rather than here.
        activity.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE);
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                // grantResults is indexed in step with permissions. A denial is only logged, and
                // finish still runs after the loop.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Logger.info("BaiduPlatformSDK", "Permission: " + permissions[i] + " DENIED");
                }
            }
            finish();
        }
    }

    /**
     * 申请只通过系统权限对话框，不打开其他界面，所以没有要处理的界面结果。
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void finish() {
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }
}
