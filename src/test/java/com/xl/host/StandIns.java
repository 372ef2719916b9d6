package com.xl.host;

import android.content.Context;
import android.os.Bundle;

import com.baidu.gamesdk.pay.SharedPrefs;
import com.baidu.mgame.onesdk.Config;

/**
 * Starts the stand-in servers on 127.0.0.1 and points the program's settings at them: the game
 * server (manifest Star_IP and the *_URL meta-data, port 18080), the SDK's sign-in and billing
 * servers (manifest GameSDK_URL, port 18081; their RSA modulus in bdp_pref/pkm) and OneSDK's server
 * (Config.hostUrl, port 18082, checking signs with the manifest's oneAppKey/oneAppSecret).
 */
public class StandIns {
    public static final String ACCOUNT = "player1";
    public static final String PASSWORD = "pass1234";
    public static final String PHONE = "13900139000";
    /** other apps, each run by its stand-in: package -> launcher activity; the first two are on the start's device */
    public static final java.util.Map<String, String> APPS = java.util.Map.of(
            "com.tencent.mobileqq", "standin.QQApp", "com.tencent.mm", "standin.WeChatApp",
            standin.WxPayPlugin.PACKAGE, "standin.WxPayPlugin");

    public static void start(Context context) throws Exception {
        standin.GameServer.start();
        standin.SdkServer.start();
        standin.OneSdkServer.start();
        SharedPrefs.setPkm(context, standin.SdkServer.modulusHex());
        Config.hostUrl = standin.OneSdkServer.URL;
        GameHost.install("com.tencent.mobileqq");
        GameHost.install("com.tencent.mm");
        Bundle meta = GameHost.metaData();
        standin.OneSdkServer.addApp(meta.getString("oneAppKey"), meta.getString("oneAppSecret"));
        standin.SdkServer.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // an account a run can sign in with (README); others are registered through the SDK's screens
        if (!standin.SdkServer.accounts.containsKey(ACCOUNT)) {
            standin.SdkServer.addAccount(ACCOUNT, PASSWORD).phone = PHONE;
            // one that must verify its phone at sign-in, one at risk (README)
            standin.SdkServer.Account verify = standin.SdkServer.addAccount("player2", PASSWORD);
            verify.phone = "13900139002";
            verify.verifyPhone = true;
            standin.SdkServer.Account risk = standin.SdkServer.addAccount("player3", PASSWORD);
            risk.phone = "13900139003";
            risk.atRisk = true;
        }
    }

    /**
     * In a step of the start: {sms <phone>} stands for the code the SDK's stand-in sent to that
     * phone, {captcha} for the text of the captcha it showed last.
     */
    public static String expand(String step) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{sms (\\d+)\\}").matcher(step);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String code = standin.SdkServer.smsCode(m.group(1));
            m.appendReplacement(out, code == null ? "" : code);
        }
        m.appendTail(out);
        String captcha = standin.SdkServer.captcha();
        return out.toString().replace("{captcha}", captcha == null ? "" : captcha);
    }

    /** The step "paid <game order id>": the SDK's billing marks the orders made for it paid. */
    public static boolean paid(String gameOrderId) {
        boolean found = false;
        for (standin.OneSdkServer.Order o : standin.OneSdkServer.orders.values()) {
            if (o.gameOrderNo.equals(gameOrderId)) {
                found |= standin.SdkServer.markPaid(o.number);
            }
        }
        // the baidu platform: the SDK's order is made for the game's order id itself
        found |= standin.SdkServer.markPaid(gameOrderId);
        return found;
    }
}
