/*
 * Base class for one exchange over a binary request and response protocol: a subclass sets the
 * action code and payload encoding, supplies its JSON body through buildRequestJson and reads the
 * reply in parseResult. buildRequestBytes lays out a 64-byte header followed by the encoded body,
 * and applyHeaders adds device and SDK details to an HttpURLConnection. handleResponse
 * Base64-decodes the reply, reads its 32-byte header, routes server status codes to SdkCore,
 * checks the digest, decodes the body and stores code, description and data. deliver then hands
 * these to the callback and the onResult hook. Session token and key are fetched from the shared
 * SdkCore on each use, so a session change affects requests that are already built.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.baidu.android.common.util.CommonParam;
import com.baidu.gamesdk.BDPlatformSetting;
import com.baidu.gamesdk.ICallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T> {
    /**
     * Encoding codes are written into request header byte 34 and read back from response byte 0;
     * setEncryptType accepts only 0, 1 and 4.
     */
    public static final int ENCRYPT_AES = 4;
    private static final String CHARSET = "utf-8";
    public static final int ENCRYPT_GZIP = 1;
    public static final int ENCRYPT_NONE = 0;
    private static final int PAYLOAD_HEADER_SIZE = 32;
    /**
     * buildHeader fills bytes 0..45 of this header and leaves bytes 46..63 zero.
     */
    private static final int REQUEST_HEADER_SIZE = 64;
    /**
     * Also the number of session-token bytes copied into the start of the request header.
     */
    private static final int RESPONSE_HEADER_SIZE = 32;
    /**
     * A value of -1 marks the field unset; buildHeader skips unset fields, so their header bytes
     * stay zero.
     */
    private int appId = -1;
    private short actCode = -1;
    private String actionName;
    private int encryptType = -1;
    private int resultCode;
    private String resultDesc;
    private T resultData;
    private Context context;
    private SdkCore sdkCore;

    /**
     * The app id is copied once here, so a later SdkCore.init with a different id does not reach
     * this request.
     */
    protected ApiRequest(Context context, String action, SdkCore sdkCore) {
        this.actionName = action;
        this.context = context.getApplicationContext();
        this.sdkCore = sdkCore;
        this.appId = sdkCore.getAppId();
    }

    final String getActionName() {
        return this.actionName;
    }

    /**
     * Only logs; the callback is not invoked and the stored result is unchanged.
     */
    final void cancel(ICallback<T> cb) {
        Logger.info("BaiduPlatformSDK", "request cancel");
    }

    /**
     * The order is log, then the caller's callback, then the subclass hook; an exception from any
     * step is printed and swallowed, so onResult is skipped when the callback throws.
     */
    final void deliver(ICallback<T> cb) {
        try {
            logResult(this.resultCode, this.resultDesc, this.resultData);
            if (cb != null) {
                cb.onCallback(this.resultCode, this.resultDesc, this.resultData);
            }
            onResult(this.resultCode, this.resultDesc, this.resultData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResult(int resultCode, String resultDesc, T resultData) {
    }

    protected void logResult(int resultCode, String resultDesc, T resultData) {
        Logger.info("BaiduPlatformSDK", "ACT:" + this.actCode + ",resultCode:" + resultCode + ",resultDesc:"
                + resultDesc);
    }

    /**
     * resultData is left alone, so data from an earlier setResultWithData survives an error code
     * set afterwards.
     */
    final void setResult(int resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    final void setResultWithData(int resultCode, String resultDesc, T resultData) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.resultData = resultData;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final String getResultDesc() {
        return this.resultDesc;
    }

    public final T getResultData() {
        return this.resultData;
    }

    protected final Context getContext() {
        return this.context;
    }

    /**
     * Returns null when no session is active; buildHeader then leaves the 32 token bytes zero.
     */
    private final byte[] getSessionToken() {
        SessionKeys session = this.sdkCore.getSession();
        if (session == null) {
            return null;
        }
        return session.getSessionToken();
    }

    protected byte[] getSessionKey() {
        SessionKeys session = this.sdkCore.getSession();
        if (session == null) {
            return null;
        }
        return session.getSessionKey();
    }

    protected final void setEncryptType(int type) {
        this.encryptType = type;
        switch (type) {
            case ENCRYPT_NONE /*0*/:
            case ENCRYPT_GZIP /*1*/:
            case ENCRYPT_AES /*4*/:
                return;
            default:
                throw new RuntimeException("unknown et.");
        }
    }

    protected final void setActCode(short actCode) {
        this.actCode = actCode;
    }

    short getActCode() {
        return this.actCode;
    }

    /**
     * Byte 0 of the response header selects the decoding. An unknown code makes transformPayload
     * return null, and any exception, such as a missing session key, also yields null; the caller
     * reports both as a decrypt error.
     */
    private byte[] decryptBody(byte[] responseData) {
        int encryptType = readEncryptType(responseData);
        try {
            return transformPayload(encryptType, responseData, RESPONSE_HEADER_SIZE, responseData.length
                    - RESPONSE_HEADER_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Byte 7 holds an offset into the payload digest; bytes 8..11 hold the four digest characters found there.
    private boolean verifyChecksum(byte[] responseData) {
        boolean matched = false;
        try {
            byte[] payload = new byte[(responseData.length - RESPONSE_HEADER_SIZE)];
            System.arraycopy(responseData, RESPONSE_HEADER_SIZE, payload, 0, payload.length);
            String md5 = Md5Util.md5DigestHex(payload);
            if (md5 == null) {
                return matched;
            }
            // Example: if byte 7 is 5, response bytes 8..11 are compared with digest characters
            // 5..8. An end past the digest returns false, and a negative byte makes substring
            // throw, which the catch also turns into false.
            int offset = responseData[7];
            int end = offset + 4;
            if (end > md5.length()) {
                return matched;
            }
            String sub = md5.substring(offset, end);
            // The comparison ignores case, so upper- and lowercase hex digests both match.
            if (new String(responseData, 8, 4, CHARSET).equalsIgnoreCase(sub)) {
                matched = true;
            }
            return matched;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private byte[] decodeBase64(byte[] encoded) {
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws, and the catch maps that to null.
            return Base64.decode(encoded, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private JSONObject parseJson(byte[] decrypted) {
        try {
            // If the parsed value is not a JSON object, the cast throws and null is returned.
            return (JSONObject) JsonUtils.parse(decrypted, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures before the JSON is read all set code -2 with the generic data-error string. A
     * non-zero status in the header is handed to SdkCore instead, and a header with no payload
     * leaves the result as it was.
     */
    final void handleResponse(byte[] data) {
        if (data.length == 0) {
            setResult(-2, getRawMessage("receive size error"));
            return;
        }
        byte[] decoded = decodeBase64(data);
        if (decoded == null) {
            setResult(-2, getRawMessage("decrypt error"));
            return;
        } else if (decoded.length < RESPONSE_HEADER_SIZE) {
            setResult(-2, getRawMessage("receive size error"));
            return;
        } else {
            // Bytes 3..6 are read as a little-endian int. handleErrorCode treats any non-zero
            // value as a server error, and only 2 and 18 also reset session state; the result code
            // and text then come from loadSession.
            int sessionId = readSessionId(decoded);
            if (handleErrorCode(sessionId)) {
                Pair2<Integer, String> result = this.sdkCore.loadSession(getContext(), sessionId);
                setResult(result.first.intValue(), result.second);
                return;
            } else if (decoded.length == RESPONSE_HEADER_SIZE) {
                return;
            } else {
                // The digest covers the still-encoded payload, so the check runs before
                // decryption.
                if (!verifyChecksum(decoded)) {
                    setResult(-2, getRawMessage("checksum error"));
                    return;
                }
                byte[] decrypted = decryptBody(decoded);
                if (decrypted == null) {
                    setResult(-2, getRawMessage("decrypt error"));
                    return;
                }
                JSONObject resultJson = parseJson(decrypted);
                Logger.debugClass(ApiRequest.class, "Post: 下行 : ACT = " + this.actCode + (resultJson == null ? "" : resultJson));
                if (resultJson == null) {
                    setResult(-2, getRawMessage("json error"));
                    return;
                }
                String resultCodeStr = resultJson.optString("ResultCode", null);
                if (TextUtils.isEmpty(resultCodeStr)) {
                    setResult(-2, getAbsentMessage("ResultCode"));
                    return;
                }
                int resultCode;
                try {
                    resultCode = Integer.parseInt(resultCodeStr);
                } catch (NumberFormatException e) {
                    setResult(-2, getFormatMessage("ResultCode"));
                    return;
                }
                String desc;
                String resultStr = resultJson.optString("Result", null);
                if (resultCode != 0) {
                    setResult(resultCode, resultStr);
                }
                // parseResult puts a description in parsed.first and data in parsed.second. On
                // success the server's Result text takes precedence over parsed.first; on failure
                // parsed.first becomes the description under code -2, replacing any code set just
                // above.
                Pair2<String, T> parsed = new Pair2<String, T>(null, null);
                if (parseResult(this.sdkCore, resultCode, parsed, resultJson)) {
                    if (TextUtils.isEmpty(resultStr)) {
                        desc = parsed.first;
                    } else {
                        desc = resultStr;
                    }
                    setResultWithData(resultCode, desc, parsed.second);
                    return;
                }
                setResult(-2, parsed.first);
                return;
            }
        }
    }

    /**
     * The default rejects every reply, so a subclass that expects data must override this and
     * return true.
     */
    protected boolean parseResult(SdkCore sdkCore, int resultCode, Pair2<String, T> data, JSONObject resultJson) {
        return false;
    }

    /**
     * Unknown encoding codes match no case and return null; code 4 decrypts with the current
     * session key, and aesDecrypt throws when there is none.
     */
    private byte[] transformPayload(int encryptType, byte[] payload, int offset, int len) throws Exception {
        byte[] data = null;
        switch (encryptType) {
            case ENCRYPT_NONE /*0*/:
                data = new byte[len];
                System.arraycopy(payload, offset, data, 0, len);
                break;
            case ENCRYPT_GZIP /*1*/:
                data = gunzip(payload, offset, len);
                break;
            case ENCRYPT_AES /*4*/:
                data = aesDecrypt(getSessionKey(), payload, offset, len);
                break;
        }
        return data;
    }

    /**
     * Returns null on any read failure, such as a corrupt stream; the output buffer starts at the
     * compressed length and grows as needed.
     */
    private static byte[] gunzip(byte[] payload, int offset, int len) {
        GZIPInputStream gis = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(len);
            gis = new GZIPInputStream(new ByteArrayInputStream(payload, offset, len));
            byte[] buf = new byte[1024];
            int byteRead;
            while ((byteRead = gis.read(buf)) != -1) {
                baos.write(buf, 0, byteRead);
            }
            byte[] result = baos.toByteArray();
            baos.close();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * A null key throws rather than returning null, so decryptBody's catch handles it; a cipher
     * failure returns null directly.
     */
    private static byte[] aesDecrypt(byte[] key, byte[] payload, int offset, int len) {
        if (key == null) {
            throw new IllegalArgumentException("Invalid Session");
        }
        byte[] encrypted = new byte[len];
        System.arraycopy(payload, offset, encrypted, 0, len);
        try {
            return AesCipher.decryptAes(key, encrypted);
        } catch (Exception e) {
            return null;
        }
    }

    private static int readEncryptType(byte[] data) {
        return data[0];
    }

    private static int readSessionId(byte[] data) {
        byte[] int32Bytes = new byte[4];
        System.arraycopy(data, 3, int32Bytes, 0, int32Bytes.length);
        return ByteConverter.bytesToIntLittleEndian(int32Bytes);
    }

    /**
     * Returns true for every non-zero code. Only 2 and 18 also record a note in the store and let
     * SdkCore clear the session or logged-in state.
     */
    protected final boolean handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 2:
                this.sdkCore.setStoreValue(this.context, "session invalid 2");
                this.sdkCore.handleExpiredSession(getContext(), errorCode);
                break;
            case 18:
                this.sdkCore.setStoreValue(this.context, "accesstoken invalid 18");
                this.sdkCore.handleInvalidToken(getContext(), errorCode);
                break;
        }
        if (errorCode != 0) {
            return true;
        }
        return false;
    }

    protected String getRequestUrl() {
        return null;
    }

    final void applyHeaders(HttpURLConnection c) {
        addCommonHeaders(c);
    }

    protected static void addHeader(String key, String value, HttpURLConnection c) {
        // Values are URI-encoded, so spaces or non-ASCII text, for example in the device model,
        // stay legal in a header.
        c.addRequestProperty(key, Uri.encode(value));
    }

    private void addCommonHeaders(HttpURLConnection c) {
        addHeader("Platform", "2", c);
        addHeader("SDKVersion", "1.1.5", c);
        addHeader("FWVersion", Build.VERSION.RELEASE, c);
        addHeader("PhoneType", Build.MODEL, c);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        addHeader("Resolution", dm.widthPixels + "x" + dm.heightPixels, c);
        addHeader("Network", String.valueOf(isWifiConnected(this.context) ? 1 : 0), c);
        addHeader("Jailbreak", String.valueOf(isJailbroken() ? 1 : 0), c);
        addHeader("ChannelID", getChannelId(this.context), c);
        addHeader("Devid", getCuid(this.context), c);
        // The Debug header is sent only when the debug domain is configured.
        if (SdkConfig.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
            addHeader("Debug", String.valueOf(1), c);
        }
        // -1 means no SDK type was found, so the header is omitted.
        int sdkType = SdkTypeResolver.getSdkType(this.context);
        if (sdkType != -1) {
            addHeader("SDKType", String.valueOf(sdkType), c);
        }
    }

    private String getCuid(Context context) {
        String cuid = "";
        try {
            cuid = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty string so addHeader never receives null.
        return cuid == null ? "" : cuid;
    }

    private String getChannelId(Context context) {
        return this.sdkCore.getChannel(context);
    }

    public static boolean isWifiConnected(Context context) {
        // Wi-Fi counts only when its NetworkInfo exists, is available and is connected; other
        // links such as mobile data give false.
        NetworkInfo ni = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni == null || !ni.isAvailable() || !ni.isConnected()) {
            return false;
        }
        return true;
    }

    public static boolean isJailbroken() {
        return false;
    }

    /**
     * Layout: bytes 0..31 hold the token, 32..33 protocol version 3 (little-endian), 34 the
     * encoding, 35..36 the action code, 37..41 the digest check filled by appendPayload, 42..45
     * the app id, and 46..63 are zero.
     */
    private byte[] buildHeader() {
        byte[] header = new byte[REQUEST_HEADER_SIZE];
        Arrays.fill(header, (byte) 0);
        byte[] token = getSessionToken();
        if (token != null) {
            // Exactly 32 bytes are copied, so a shorter token makes arraycopy throw, which
            // buildRequestBytes turns into a null request.
            System.arraycopy(token, 0, header, 0, RESPONSE_HEADER_SIZE);
        }
        System.arraycopy(ByteConverter.shortToLittleEndianBytes((short) 3), 0, header, RESPONSE_HEADER_SIZE, 2);
        if (this.encryptType != -1) {
            header[34] = (byte) this.encryptType;
        }
        if (this.actCode != (short) -1) {
            System.arraycopy(ByteConverter.shortToLittleEndianBytes(this.actCode), 0, header, 35, 2);
        }
        if (this.appId != -1) {
            System.arraycopy(ByteConverter.intToLittleEndianBytes(this.appId), 0, header, 42, 4);
        }
        return header;
    }

    // Byte 37 gets a random offset into the payload digest, bytes 38..41 the four digest characters found there.
    private byte[] appendPayload(byte[] header, String reqBody) throws Exception {
        // Without a body the 64-byte header is sent alone, and bytes 37..41 stay zero.
        if (TextUtils.isEmpty(reqBody)) {
            return header;
        }
        byte[] contents = encodePayload(reqBody);
        // nextInt(29) gives 0..28, so the four characters end at index 32 at most. Example: mod 10
        // copies digest characters 10..13, and a digest shorter than mod+4 makes the whole request
        // null.
        int mod = new Random().nextInt(29);
        header[37] = (byte) mod;
        String md5Hex = Md5Util.md5DigestHex(contents);
        if (md5Hex == null || md5Hex.length() < mod + 4) {
            return null;
        }
        System.arraycopy(md5Hex.substring(mod, mod + 4).getBytes(CHARSET), 0, header, 38, 4);
        byte[] ret = new byte[(header.length + contents.length)];
        System.arraycopy(header, 0, ret, 0, header.length);
        System.arraycopy(contents, 0, ret, header.length, contents.length);
        return ret;
    }

    private byte[] encodePayload(String json) throws Exception {
        switch (this.encryptType) {
            case ENCRYPT_NONE /*0*/:
                return json.getBytes(CHARSET);
            case ENCRYPT_GZIP /*1*/:
                return gzipString(json);
            case ENCRYPT_AES /*4*/:
                return aesEncrypt(getSessionKey(), json.getBytes(CHARSET));
            default:
                return null;
        }
    }

    private static byte[] aesEncrypt(byte[] key, byte[] toEncrypt) throws Exception {
        if (key != null) {
            return AesCipher.encryptAes(key, toEncrypt);
        }
        throw new IllegalArgumentException("Invalid Session");
    }

    /**
     * The stream is closed before toByteArray so the gzip trailer is written; an IOException
     * returns null.
     */
    private static byte[] gzipString(String src) {
        try {
            byte[] srcByte = src.getBytes(CHARSET);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(srcByte);
            gos.flush();
            gos.close();
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The default has no body, so only the header is sent.
     */
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        return null;
    }

    /**
     * Any exception while building, such as a missing session key under encoding 4, yields null
     * instead of propagating.
     */
    final byte[] buildRequestBytes() {
        try {
            byte[] header = buildHeader();
            JSONObject bodyJson = buildRequestJson(getSdkCore());
            return appendPayload(header, bodyJson != null ? bodyJson.toString() : null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected final SdkCore getSdkCore() {
        return this.sdkCore;
    }

    final String getRawMessage(String subjectForDesc) {
        return getDataErrorMessage("%s", subjectForDesc);
    }

    protected final String getAbsentMessage(String subjectForDesc) {
        return getDataErrorMessage("%s %s", "absent", subjectForDesc);
    }

    protected final String getFormatMessage(String subjectForDesc) {
        return getDataErrorMessage("%s %s", "format", subjectForDesc);
    }

    protected final String getIllegalMessage(String subjectForDesc) {
        return getDataErrorMessage("%s %s", "illegal", subjectForDesc);
    }

    /**
     * Returns the localized bdp_request_data_error string; the format and subject arguments do not
     * change the text, so every data-error helper gives the same message.
     */
    protected final String getDataErrorMessage(String formatForDesc, Object... subjectForDesc) {
        return this.context.getString(ResourceUtil.getStringId(getContext(), "bdp_request_data_error"));
    }

    /**
     * Likewise returns bdp_request_net_error whatever arguments are passed.
     */
    protected final String getNetErrorMessage(String formatForDesc, Object... subjectForDesc) {
        return this.context.getString(ResourceUtil.getStringId(getContext(), "bdp_request_net_error"));
    }
}
