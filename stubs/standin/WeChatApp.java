// Stand-in for the WeChat app (package com.tencent.mm, not on a test device) and the WeChat
// sign-in service behind it. The WeChat open SDK opens it with the request in the extras; a
// sign-in request (wx_req_type 1) for an app id is answered as WeChat does: it opens the caller's
// <package>.wxapi.WXEntryActivity with a one-time auth code for the device's WeChat user. A server
// exchanges the code for that user's openid (openId).
package standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeChatApp extends Activity {
    /** the WeChat user signed in on the device */
    public static final String USER = "wxid_10001";
    /** auth code -> the openid it stands for (taken once) */
    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    /** Exchanges an auth code for its openid once; null for a code not issued or used. */
    public static String openId(String code) {
        return code == null ? null : codes.remove(code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent req = getIntent();
        String appId = req.getStringExtra("wx_app_id");
        if (req.getIntExtra("wx_req_type", 0) == 1) {
            Intent answer = new Intent().setClassName(req.getStringExtra("wx_caller_package"),
                    req.getStringExtra("wx_caller_package") + ".wxapi.WXEntryActivity");
            answer.putExtra("wx_resp_type", 1);
            answer.putExtra("wx_auth_state", req.getStringExtra("wx_auth_state"));
            if (appId == null || appId.isEmpty()) {
                answer.putExtra("wx_resp_errcode", -4);
                answer.putExtra("wx_resp_errstr", "app id missing");
            } else {
                String code = SdkServer.hex(SdkServer.bytes(16));
                codes.put(code, SdkServer.md5(appId + ":" + USER).toUpperCase(Locale.US));
                answer.putExtra("wx_resp_errcode", 0);
                answer.putExtra("wx_auth_code", code);
            }
            startActivity(answer);
        }
        finish();
    }
}
