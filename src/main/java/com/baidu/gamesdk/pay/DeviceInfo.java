/*
 * Static accessors for device identifiers, telephony and network state, screen metrics and a
 * stored OAID value. getImsi, getImei and getSimSerialNumber share one guard sequence. They return
 * an empty string on API 29 and later, and on API 23 and later when READ_PHONE_STATE is not
 * granted, and they turn an empty result into an empty string. getOperatorType builds on getImsi,
 * and getPhoneModel can take an override from a file on storage when the SDK runs in the debug
 * domain.
 */
package com.baidu.gamesdk.pay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.ActivityCompat;

import com.baidu.android.common.util.CommonParam;
import com.baidu.gamesdk.BDPlatformSetting;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DeviceInfo {
    public static final int ORIENTATION_LANDSCAPE = 1; // 横屏
    public static final int ORIENTATION_PORTRAIT = 0; // 竖屏

    public static String getImsi(Context context) {
        if (context == null || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        String imsi;
        // Below API 23, permissions are granted at install time, so the id is read without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imsi = "";
            } else {
                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = phoneManager.getSubscriberId();
            }
        } else {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            imsi = phoneManager.getSubscriberId();
        }

        if (TextUtils.isEmpty(imsi)) {
            return "";
        }
        return imsi;
    }

    public static String getImei(Context context) {
        TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (context == null || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        String imei;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                imei = "";
            } else {
                imei = phoneManager.getDeviceId();
            }
        } else {
            imei = phoneManager.getDeviceId();
        }
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        return imei;
    }

    /**
     * The same device id (CUID) that every request sends in its Devid header.
     */
    public static String getDeviceId(Context context) {
        return CommonParam.getCUID(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns an empty string when the Wi-Fi service or its connection info is unavailable;
     * otherwise it returns the address as WifiInfo reports it.
     */
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        } else {
            WifiInfo info = wifi.getConnectionInfo();
            if (info == null) {
                return "";
            } else {
                return info.getMacAddress();
            }
        }
    }

    public static String getSimSerialNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (context == null || Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        String serialNumber;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                serialNumber = "";
            } else {
                serialNumber = telephonyManager.getSimSerialNumber();
            }
        } else {
            serialNumber = telephonyManager.getSimSerialNumber();
        }
        if (TextUtils.isEmpty(serialNumber)) {
            return "";
        }
        return serialNumber;
    }

    // 检测当前屏幕方向
    public static int getScreenOrientation(Context context) {
        DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();

        int width = curMetrics.widthPixels;
        int height = curMetrics.heightPixels;

        if (height > width) {
            return ORIENTATION_PORTRAIT;
        } else {
            return ORIENTATION_LANDSCAPE;
        }

    }

    // 获取屏幕的宽度
    public static int getScreenWidth(Context context) {
        DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();

        return curMetrics.widthPixels;
    }

    // 获取屏幕的高度
    public static int getScreenHeight(Context context) {
        DisplayMetrics curMetrics = context.getResources().getDisplayMetrics();

        return curMetrics.heightPixels;
    }

    // dp与px之间的转换
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 10 dp
        // at density 2.75 gives 27.5 + 0.5, cast to 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, cast to 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    // sim卡是否就绪
    public static boolean isSimReady(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Any SIM state other than SIM_STATE_READY yields false.
        if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }

        return false;
    }

    /**
     * 获取MCC，Mobile Country Code，移动国家代码（中国的为460）
     */
    public static String getMcc(Context context) {
        String mcc = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            try {
                // 取得前三位[获取mcc，Mobile Country Code，移动国家代码（中国的为460）]
                mcc = String.valueOf(Integer.parseInt(operator.substring(0, 3)));
            } catch (Exception e) {
                mcc = "";
            }
        }
        return mcc;
    }

    /**
     * 获取MNC，Mobile Network Code，移动网络代码
     */
    public static String getMnc(Context context) {
        String mnc = "";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            try {
                // Everything after the first three characters is the network code, and parsing
                // drops leading zeros, so "46001" gives "1". An empty remainder, a non-number or a
                // value longer than three digits leaves the result empty.
                int int_mnc = Integer.parseInt(operator.substring(3));
                if (String.valueOf(int_mnc).length() <= 3) {
                    mnc = String.valueOf(int_mnc);
                }
            } catch (Exception e) {
                mnc = "";
            }
        }
        return mnc;
    }

    public static String getPhoneModel(Context context) {
        // Only the debug domain consults the override file; an empty or missing override falls
        // back to Build.MODEL.
        if (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
            String debugPhoneModel = getDebugPhoneModel();

            if (!TextUtils.isEmpty(debugPhoneModel)) {
                return debugPhoneModel;
            }
        }

        return android.os.Build.MODEL;
    }

    /**
     * Reads the BDPhonetype element from bd_phone_type.xml under PathUtil's storage path. Returns
     * null when storage is unavailable or parsing fails.
     */
    private static String getDebugPhoneModel() {
        if (!PathUtil.isStorageAvailable()) {
            return null;
        }

        StringBuilder xmlPath = new StringBuilder(PathUtil.getStoragePath()).append(
                File.separator).append("bd_phone_type.xml");

        File xmlNetStatus = new File(xmlPath.toString());

        String debugPhoneModel = null;
        try {
            debugPhoneModel = XmlParser.getXmlElementText(xmlNetStatus,
                    "BDPhonetype");
        } catch (XmlPullParserException e) {
            return debugPhoneModel;
        } catch (IOException e) {
            return debugPhoneModel;
        }

        return debugPhoneModel;
    }

    // 获取运营商类型
    public static String getOperatorType(Context context) {
        if (context == null) {
            return "unknow";
        }
        String providersName = null;
        String imsi = getImsi(context);
        if (imsi == null) {
            return "unknow";
        }
        // Prefixes 46000 and 46002 both report "46000". An IMSI that matches none of the prefixes
        // yields null rather than "unknow". This includes the empty IMSI returned on API 29 and
        // later or without permission.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            providersName = "46000";

        } else if (imsi.startsWith("46001")) {
            providersName = "46001";

        } else if (imsi.startsWith("46003")) {
            providersName = "46003";

        }
        return providersName;
    }

    // 获取网络状态
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "unknow";
        }
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connMgr == null) {
            return "unknow";
        }

        NetworkInfo network = connMgr.getActiveNetworkInfo();
        if (network == null || !network.isAvailable()) {
            return "unknow";
        }

        NetworkInfo.State state = null;
        // 优先判断wifi
        NetworkInfo networkInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null) {
            state = networkInfo.getState();
            if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return "wifi";
            }
        }

        networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo == null) {
            return "unknow";
        }

        state = networkInfo.getState();
        String subTypeName = networkInfo.getSubtypeName();

        if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
            // The generation comes from the active network's subtype, while the connected check
            // above uses the mobile network info.
            int i = network.getSubtype();
            if (i == TelephonyManager.NETWORK_TYPE_1xRTT
                    || i == TelephonyManager.NETWORK_TYPE_CDMA
                    || i == TelephonyManager.NETWORK_TYPE_EDGE
                    || i == TelephonyManager.NETWORK_TYPE_GPRS
                    || i == TelephonyManager.NETWORK_TYPE_IDEN) {
                return "2g";
            } else if (i == TelephonyManager.NETWORK_TYPE_HSPA
                    || i == TelephonyManager.NETWORK_TYPE_UMTS
                    || i == TelephonyManager.NETWORK_TYPE_HSDPA
                    || i == TelephonyManager.NETWORK_TYPE_HSUPA
                    || i == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || i == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || i == TelephonyManager.NETWORK_TYPE_HSPAP
                    || i == TelephonyManager.NETWORK_TYPE_EHRPD
                    || i == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                return "3g";
            } else if (i == TelephonyManager.NETWORK_TYPE_LTE) {
                return "4g";
            } else {

                // Subtypes not listed above are classified by the mobile subtype name, and only
                // these three names map to "3g"; anything else falls through to "unknow".
                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                        || subTypeName.equalsIgnoreCase("WCDMA")
                        || subTypeName.equalsIgnoreCase("CDMA2000")) {
                    return "3g";
                }
            }
        }

        return "unknow";
    }


    /**
     * Stores the value under the OAID preference that getStoredString reads back.
     */
    public static void saveStoredString(String data, Context context) {
        SharedPrefs.setOaid(context, data);
    }

    public static String getStoredString(Context context) {
        // A null or empty stored value is returned as an empty string, so callers never get null.
        String oaid = SharedPrefs.getOaid(context);
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return "";
    }
}
