/*
 * Builds and reads the SDK initialization call. buildRequestJson first creates a fresh AES key,
 * sends it RSA-encrypted as Sign, and AES-encrypts each device and app identifier under it as hex.
 * On result code 0, parseResult requires a 32-byte SessionId and complete account credentials. It
 * then starts the session with that token and the same AES key, and applies the optional response
 * sections to SdkSettings, SdkConfig and ServerClock. Codes 1002 and 1003 only set keyReady;
 * signKey is shared by all these steps, so the body must be built before the response is handled.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.gamesdk.analytics.TagRecorder;
import com.baidu.gamesdk.init.LogoInfo;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台初始化请求
 */
public class SdkInitRequest extends ApiRequest<Void> {

    /**
     * Set true only for code 1002 with a non-empty PubKey, or for 1003; nothing in this class
     * resets it.
     */
    private boolean keyReady = false;
    /**
     * Null until buildRequestJson runs; it then encrypts every field and becomes the session key
     * on success.
     */
    private byte[] signKey;

    private SdkInitRequest(Context ctx, String stringUrl,
                           SdkCore core) {
        super(ctx, stringUrl, core);
    }

    /**
     * No request-level encryption is set and the action code is 1; the sensitive fields are
     * encrypted one by one as the body is built.
     */
    public static SdkInitRequest create(Context ctx) {
        SdkInitRequest sr = new SdkInitRequest(ctx, "http://sdk.example/game/call",
                SdkCore.getInstance());
        sr.setEncryptType(ENCRYPT_NONE);
        sr.setActCode((short) 1);
        return sr;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        // Must precede every putEncrypted call, which reads signKey; each rebuild replaces the
        // key.
        signKey = buildHeader();

        JSONObject content = new JSONObject();

        Context ctx = getContext();

        // The AES key leaves the device only as RSA ciphertext under the core's public key,
        // hex-encoded.
        content.put("Sign", HexCodec.toHex(RsaUtil.encrypt(core.getRsaPublicKey(getContext()),
                signKey)));

        // A null or empty value is encrypted as the empty string; if encryption throws, that field
        // is left out instead of failing the request.
        putEncrypted(core, content, "AppId", String.valueOf(core.getAppId()));
        putEncrypted(core, content, "AppKey", core.getAppKey());
        putEncrypted(core, content, "IMSI", readImsi(ctx));
        // Carries getChannelId's result: the IMEI, or an empty string.
        putEncrypted(core, content, "IMEI", getChannelId(ctx));
        putEncrypted(core, content, "AdId", readAdId(ctx));
        putEncrypted(core, content, "MAC", readMac(ctx));
        putEncrypted(core, content, "ICCID", readIccid(ctx));

        putEncrypted(core, content, "MCC", DeviceInfo.getMcc(ctx));
        putEncrypted(core, content, "MNC", DeviceInfo.getMnc(ctx));

        // These fields go unencrypted; AppVersion repeats the version name.
        content.put("AppVersionName", AppInfo.getVersionName(getContext()));
        content.put("AppVersionCode", AppInfo.getVersionCode(getContext()));
        content.put("AppVersion", AppInfo.getVersionName(getContext()));
        content.put("ScreenOrient", SdkConfig.domainFlag);
        putEncrypted(core, content, "OAID", DeviceInfo.getStoredString(ctx));

        return content;
    }

    /**
     * The hex text of AES(signKey, UTF-8 value) is stored under fieldName; every failure is
     * printed and swallowed, leaving fieldName absent.
     */
    private void putEncrypted(SdkCore core, JSONObject json, String fieldName,
                              String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            json.put(fieldName, HexCodec.toHex(AesCipher.encryptAes(
                    signKey, value.getBytes("utf-8"))));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a newly generated AES key; it is called once per body build.
     */
    private static byte[] buildHeader() {
        return AesCipher.generateAesKey();
    }

    /**
     * Returns the key from the latest body build, so it matches the key sent in Sign.
     */
    @Override
    protected byte[] getSessionKey() {
        return signKey;
    }

    @Override
    protected boolean parseResult(SdkCore core, int resultCode,
                                  Pair2<String, Void> result, JSONObject content) {
        // The base class handles the response first; result.first may be overwritten below.
        super.parseResult(core, resultCode, result, content);

        if (resultCode == 0) {
            String sessionIdHex = JsonUtils.getString(content,
                    "SessionId");
            if (TextUtils.isEmpty(sessionIdHex)) {
                result.first = getAbsentMessage("SessionId");
                return false;
            }

            byte[] sessionId = null;
            try {
                // The length is checked on the UTF-8 bytes of the string, not on decoded hex: a
                // 32-character hex string gives 32 bytes and passes, but a 64-character one fails.
                sessionId = sessionIdHex.getBytes("utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sessionId == null || sessionId.length != 32) {
                result.first = getFormatMessage("SessionId");
                return false;
            }

            // The session pairs the server token with the same AES key that encrypted this
            // request.
            SessionKeys keys = new SessionKeys();
            keys.setSessionToken(sessionId);
            keys.setSessionKey(signKey);

            // Incomplete credentials fail the init before setListener or startSession runs.
            PassportAppInfo info = parseAppInfo(core, getContext(), content);
            if (info == null) {
                result.first = getFormatMessage("sdk_baidu");
                return false;
            }
            core.setListener(info);
            core.startSession(getContext(), keys);

            // The outcome is now settled; each section below only logs when it is missing or
            // malformed and never changes the return value.
            result.first = "ok";

            TagRecorder.retryTag(getContext());

            // 设置session
            applySeda(content);

            // The sections are independent, so a failure in one does not stop the rest.
            if (!parseServerTime(core, content)) {
                Logger.log("BaiduPlatformSDK",
                        "format ServerTime");
            }
            if (!parseRealName(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format RealNameAuthVer");
            }
            if (!parseUpdate(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format sdk_Update");
            }
            if (!parseLogo(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format LogoInfo");
            }
            if (!parseCustomer(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format CustomerInfo");
            }

            if (!parseHeartRate(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format HeartRateTime");
            }

            // 短信查询
            if (!parseSmsNumber(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format SmsNum");
            }

            // 心跳定时器间隔时间
            if (!parseKeepLive(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format KeepLiveTime");
            }

            // 游客账号开关
            if (!parseTourists(core, getContext(), content)) {
                Logger.log("BaiduPlatformSDK",
                        "format opentourists");
            }

        } else if (resultCode == 1002) {

            // 1002 fails without a PubKey; only keyReady is kept, not the key itself.
            String pubKey = JsonUtils.getString(content, "PubKey");
            if (TextUtils.isEmpty(pubKey)) {
                result.first = getAbsentMessage("PubKey");
                return false;
            }

            keyReady = true;
        } else if (resultCode == 1003) {
            keyReady = true;
        }
        // Any other code returns true, with result.first as the base class left it.
        return true;
    }

    /**
     * Returns null when sdk_baidu is absent, when appid, appKey or tpl is empty, or when reading
     * throws.
     */
    private PassportAppInfo parseAppInfo(SdkCore core, Context cxt,
                                         JSONObject content) {
        try {
            JSONObject baiduInfo = content.optJSONObject("sdk_baidu");
            if (baiduInfo == null) {
                return null;
            }

            String appId = JsonUtils.getString(baiduInfo, "appid");
            String appKey = JsonUtils.getString(baiduInfo, "appKey");
            String tpl = JsonUtils.getString(baiduInfo, "tpl");
            if (TextUtils.isEmpty(appId)) {
                return null;
            }
            if (TextUtils.isEmpty(appKey)) {
                return null;
            }
            if (TextUtils.isEmpty(tpl)) {
                return null;
            }

            PassportAppInfo info = new PassportAppInfo();
            info.setAppId(appId);
            info.setAppKey(appKey);
            info.setTpl(tpl);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * An absent or empty Seda keeps the previous SdkConfig.sessionId.
     */
    private boolean applySeda(JSONObject content) {
        String seda = JsonUtils.getString(content, "Seda");
        if (TextUtils.isEmpty(seda)) {
            return false;
        }

        SdkConfig.sessionId = seda;
        return true;
    }

    /**
     * Returns false only when sdk_Update is absent, even if a field read later throws.
     * VersionUpdate "1" turns developer mode on and Force "1" turns logging on; any other value
     * turns each off. A non-empty Url is stored as the platform token.
     */
    private boolean parseUpdate(SdkCore core, Context cxt,
                                JSONObject content) {
        try {
            JSONObject update = content.optJSONObject("sdk_Update");
            if (update == null) {
                return false;
            }

            String versionUpdate = JsonUtils.getString(update, "VersionUpdate");
            String force = JsonUtils.getString(update, "Force");
            String url = JsonUtils.getString(update, "Url");

            if ("1".equals(versionUpdate)) {
                SdkSettings.getInstance().setDeveloperMode(true);
            } else {
                SdkSettings.getInstance().setDeveloperMode(false);
            }

            if ("1".equals(force)) {
                SdkSettings.getInstance().setLogEnabled(true);
            } else {
                SdkSettings.getInstance().setLogEnabled(false);
            }

            if (!TextUtils.isEmpty(url)) {
                SdkSettings.getInstance().setPlatformToken(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only "1" enables the Open and Force settings. CheckWay keeps update checking enabled for
     * every value except "2", missing included.
     */
    private boolean parseRealName(SdkCore core, Context cxt,
                                  JSONObject content) {
        try {
            JSONObject name = content.optJSONObject("sdk_RealNameAuth");
            if (name == null) {
                return false;
            }

            String open = JsonUtils.getString(name, "Open");
            SdkSettings.getInstance().setExitConfirmEnabled("1".equals(open));

            String resume = JsonUtils.getString(name, "Force");
            SdkSettings.getInstance().setResumeEnabled("1".equals(resume));

            String checkWay = JsonUtils.getString(name, "CheckWay");
            SdkSettings.getInstance().setCheckUpdateEnabled(!"2".equals(checkWay));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Empty QqNumber or ServerTime entries keep the values already stored.
     */
    private boolean parseCustomer(SdkCore core, Context cxt,
                                  JSONObject content) {

        JSONObject customer = content.optJSONObject("Customer");
        if (customer == null) {
            return false;
        }

        try {
            String qq = JsonUtils.getString(customer, "QqNumber");
            String time = JsonUtils.getString(customer, "ServerTime");

            if (!TextUtils.isEmpty(qq)) {
                SdkSettings.getInstance().setServicePhone(qq);
            }
            if (!TextUtils.isEmpty(time)) {
                SdkSettings.getInstance().setServiceHours(time);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean parseHeartRate(SdkCore core, Context cxt,
                                   JSONObject content) {
        try {
            /**
             * HeartRate：心跳频率
             */
            String HeartRate = JsonUtils.getString(content, "HeartRate");

            // Only null counts as missing; an empty string is stored unchanged.
            if (HeartRate == null) {
                return false;
            }
            SdkSettings.getInstance().setHeartbeatInterval(HeartRate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 游客账号的初始化信息
     */
    private boolean parseTourists(SdkCore core, Context cxt,
                                  JSONObject content) {
        try {
            /**
             * isOpenTourists：游客账号开关
             */
            String isOpenTourists = JsonUtils.getString(content,
                    "isOpenTourists");
            // A missing key turns the setting off rather than keeping it; "1" is the only enabling
            // value.
            SdkSettings.getInstance().setBindPhoneEnabled("1".equals(isOpenTourists));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 短信查询号码
     */
    private boolean parseSmsNumber(SdkCore core, Context cxt,
                                   JSONObject content) {
        try {
            String smsnumm = JsonUtils.getString(content, "SmsNumber");

            // As with HeartRate, only null is rejected.
            if (smsnumm == null) {
                return false;
            }

            SdkSettings.getInstance().setSmsServiceNumber(smsnumm);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 获取心跳定时间隔时间
     */
    private boolean parseKeepLive(SdkCore core, Context cxt,
                                  JSONObject content) {

        try {
            String KeepLive = JsonUtils.getString(content, "KeepLive");
            // Stored as the raw string; only null is rejected.
            if (KeepLive == null) {
                return false;
            }

            SdkSettings.getInstance().setKeepAliveInterval(KeepLive);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean parseLogo(SdkCore core, Context cxt,
                              JSONObject content) {
        try {
            // getJSONArray throws when sdk_logo is absent or not an array, and the catch turns
            // that into false.
            JSONArray array = content.getJSONArray("sdk_logo");
            if (array == null) {
                return false;
            }
            ArrayList<LogoInfo> logoList = new ArrayList<LogoInfo>();

            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws ClassCastException, which discards the whole list
                // and keeps the previous one.
                JSONObject obj = (JSONObject) array.get(i);
                LogoInfo logo = new LogoInfo();

                // Missing keys give "" or 0, so a partial entry is still added.
                logo.setSdate(obj.optString("Sdate"));
                logo.setEdate(obj.optString("Edate"));
                logo.setUrl(obj.optString("Imgurl"));
                logo.setDes(obj.optString("Des"));
                logo.setClick_url(obj.optString("Clickurl"));
                logo.setLevel(obj.optInt("Level"));
                logoList.add(logo);
            }

            // LogoDownloader.downloadLogos later saves this list and downloads its images.
            SdkSettings.getInstance().setLogoList(logoList);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private boolean parseServerTime(SdkCore core, JSONObject content) {
        // "yyyy-MM-dd HH:mm:ss"
        String time = JsonUtils.getString(content, "ServerTime");
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        // The text is parsed in the default time zone; trailing text after a match is ignored, and
        // a ParseException returns false without syncing the clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        long serverTime;
        try {
            serverTime = dateFormat.parse(time).getTime();
            ServerClock.syncServerTime(serverTime);
            return true;
        } catch (ParseException e) {
            // 格式不符时返回 false
        }
        return false;
    }

    private static String getChannelId(Context cxt) {

        String imei = DeviceInfo.getImei(cxt);

        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        return "";
    }

    private static String readAdId(Context cxt) {
        String androidId = DeviceInfo.getAndroidId(cxt);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }

        return "";
    }

    private static String readImsi(Context cxt) {
        // IMSI
        String imsi = DeviceInfo.getImsi(cxt);
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        return "";
    }

    /**
     * Keeps letters and digits and upper-cases them: "aa:bb:cc:11:22:33" becomes "AABBCC112233".
     */
    private static String readMac(Context cxt) {
        String mac = DeviceInfo.getMacAddress(cxt);
        if (!TextUtils.isEmpty(mac)) {
            StringBuilder builder = new StringBuilder();
            char c;
            for (int i = 0; i < mac.length(); i++) {
                c = mac.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    builder.append(c);
                }
            }
            return builder.toString().toUpperCase(Locale.getDefault());
        }

        return "";
    }

    private static String readIccid(Context cxt) {
        String iccid = DeviceInfo.getSimSerialNumber(cxt);
        // Only null is mapped to ""; putEncrypted treats an empty value the same way.
        if (iccid == null) {
            iccid = "";
        }
        return iccid;

    }

    public boolean isKeyReady() {
        return keyReady;
    }

    /**
     * Returns the same fixed endpoint given in create, because that literal is non-empty.
     */
    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("http://sdk.example/game/call")) {
            return "http://sdk.example/game/call";
        }

        return super.getRequestUrl();
    }

}
