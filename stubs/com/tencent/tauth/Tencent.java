// Stand-in for the QQ open SDK (not served, not rebuilt). login opens the QQ app (package
// com.tencent.mobileqq) for a result with request code 11101; the app answers with RESULT_OK and
// either "qq_response" (the JSON of access_token, expires_in, openid) or "qq_error_code",
// "qq_error_msg", "qq_error_detail". onActivityResultData turns that answer into the listener's
// onComplete / onError / onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_API = 10102;

    private final String appId;
    private String accessToken;
    private String expiresIn;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        if (intent == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        intent.putExtra("qq_app_id", appId);
        intent.putExtra("qq_scope", scope);
        intent.putExtra("qq_qrcode", qrcode);
        intent.putExtra("qq_caller_package", activity.getPackageName());
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ cannot be opened", e.getMessage()));
            return -1;
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_API) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("qq_error_code")) {
            listener.onError(new UiError(data.getIntExtra("qq_error_code", -1),
                    data.getStringExtra("qq_error_msg"), data.getStringExtra("qq_error_detail")));
        } else {
            try {
                listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("qq_response"))));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        }
        return true;
    }
}
