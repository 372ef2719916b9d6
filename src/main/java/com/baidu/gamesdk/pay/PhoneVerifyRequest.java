/*
 * Sends a phone verification under action code 11 and, on a zero reply, marks the current session
 * as verified. Three factories feed one private builder and differ only in SecurityType. The
 * options are no security step (sent as "0" with no code), "1" with an SMS code, or "2" with a
 * security code plus a masked phone. Only the last sets maskedPhone, so only it can rewrite the
 * session's nickname and account name, and only when the stored nickname fits the mask.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerifyRequest extends ApiRequest<Void> {
    private static final short requestCode = 11;
    private String accessToken;
    private String maskedPhone;
    private String phoneCode;
    private String phoneNo;
    private String securityCode;
    /**
     * null means no security step, so buildRequestJson sends "0" and omits SecurityCode.
     */
    private String securityType;

    public static PhoneVerifyRequest createBasicVerify(Context context, String accessToken, String phoneNo, String phoneCode) {
        return build(context, accessToken, phoneNo, phoneCode, null, null);
    }

    public static PhoneVerifyRequest createPhoneVerify(Context context, String accessToken, String phoneNo, String phoneCode, String smsCode) {
        return build(context, accessToken, phoneNo, phoneCode, "1", smsCode);
    }

    public static PhoneVerifyRequest createSecurityVerify(Context context, String accessToken, String phoneNo, String phoneCode, String maskedPhone, String securityCode) {
        // maskedPhone is set after build because the shared builder has no parameter for it; the
        // other factories leave it null.
        PhoneVerifyRequest request = build(context, accessToken, phoneNo, phoneCode, "2", securityCode);
        request.maskedPhone = maskedPhone;
        return request;
    }

    private static PhoneVerifyRequest build(Context context, String accessToken, String phoneNo, String phoneCode, String securityType, String securityCode) {
        PhoneVerifyRequest request = new PhoneVerifyRequest(context, "http://passport.login.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(requestCode);
        request.accessToken = accessToken;
        request.phoneNo = phoneNo;
        request.phoneCode = phoneCode;
        request.securityType = securityType;
        request.securityCode = securityCode;
        return request;
    }

    private PhoneVerifyRequest(Context context, String url, SdkCore core) {
        super(context, url, core);
        this.securityType = null;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore core) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("AccessToken", this.accessToken);
        obj.put("PhoneNo", this.phoneNo);
        obj.put("PhoneCode", this.phoneCode);
        if (this.securityType == null) {
            obj.put("SecurityType", "0");
        } else {
            obj.put("SecurityType", this.securityType);
            obj.put("SecurityCode", this.securityCode);
        }
        return obj;
    }

    /**
     * Returns true for every code. Only code 0 sets result.first to "ok" and touches the session;
     * with no session, only the message changes.
     */
    @Override
    protected boolean parseResult(SdkCore core, int km, Pair2<String, Void> result, JSONObject json) {
        super.parseResult(core, km, result, json);
        if (km == 0) {
            UserInfo user = SessionManager2.getInstance().getSession();
            if (user != null) {
                user.setVerified(true);
                // For example, maskedPhone "12****89" and nickname "12345689" match outside
                // positions 2 to 5, so both names become "12****89" and the session is saved
                // asynchronously.
                if (encodePayload(user.getNickname())) {
                    user.setNickname(this.maskedPhone);
                    user.setAccountName(this.maskedPhone);
                    SdkApi.asyncSaveSession(getContext(), user);
                }
            }
            result.first = "ok";
        }
        return true;
    }

    // True when the nickname has the masked phone's length and matches it outside the masked middle part.
    private boolean encodePayload(String nickname) {
        if (TextUtils.isEmpty(this.maskedPhone) || TextUtils.isEmpty(nickname) || this.maskedPhone.length() != nickname.length()) {
            return false;
        }
        // Every non-digit becomes 'a', so from and to bracket the masked span between the first
        // and last non-digit.
        String digits = this.maskedPhone.replaceAll("[^0-9]", "a");
        int from = digits.indexOf("a");
        int to = digits.lastIndexOf("a");
        // If maskedPhone has no non-digit, from and to are -1 and every index is compared, so the
        // nickname must equal it exactly.
        for (int i = 0; i < digits.length(); i++) {
            if (i < from || i > to) {
                char c = digits.charAt(i);
                if (nickname.charAt(i) != c) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Because the tested string is a non-empty literal, this returns that fixed endpoint and the
     * superclass URL is not used.
     */
    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("http://passport.login.example/game/call")) {
            return "http://passport.login.example/game/call";
        }
        return super.getRequestUrl();
    }
}
