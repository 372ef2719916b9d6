/*
 * Builds account-balance payment requests and turns their responses into an AccountPayResult. Each
 * factory method creates an anonymous subclass whose configureAmount sets the ratio and amount
 * type, then sets the action code, AES encryption and the notify type that the base CashRequest
 * uses. buildRequestJson adds an optional password to the base fields. parseResult reads the
 * serial and account money, and rescales the money into a value and divisor pair with trailing
 * zeros removed.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPayRequest extends CashRequest<AccountPayResult> {
    /**
     * Set only by createWithPassword; when it is null or empty, buildRequestJson leaves the
     * PayPassword key out.
     */
    private String payPassword;

    private AccountPayRequest(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        super(context, payParams, orderInfo);
    }

    /**
     * Amount type 0, action code 350 and notify type 11, which CashRequest posts after a zero
     * error code.
     */
    public static AccountPayRequest createStandard(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        AccountPayRequest request = new AccountPayRequest(context, payParams, orderInfo) {
            @Override
            protected void configureAmount(AccountInfo3 amount) {
                amount.setRatio(1.0F);
                amount.setAmountType(0);
            };
        };

        request.setActCode((short) 350);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(11);
        return request;
    }

    /**
     * Same amount settings and notify type as createStandard; only the action code differs.
     */
    public static AccountPayRequest createDiscounted(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        AccountPayRequest request = new AccountPayRequest(context, payParams, orderInfo) {
            @Override
            protected void configureAmount(AccountInfo3 amount) {
                amount.setRatio(1.0F);
                amount.setAmountType(0);
            };
        };

        request.setActCode((short) 376);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(11);
        return request;
    }

    /**
     * Amount type 2 with notify type 10.
     */
    public static AccountPayRequest createCoupon(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        AccountPayRequest request = new AccountPayRequest(context, payParams, orderInfo) {
            @Override
            protected void configureAmount(AccountInfo3 amount) {
                amount.setRatio(1.0F);
                amount.setAmountType(2);
            };
        };

        request.setActCode((short) 365);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(10);
        return request;
    }

    /**
     * Same amount settings and notify type as createCoupon, and also stores the password that
     * buildRequestJson sends.
     */
    public static AccountPayRequest createWithPassword(Context context, String payPassword, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        AccountPayRequest request = new AccountPayRequest(context, payParams, orderInfo) {
            @Override
            protected void configureAmount(AccountInfo3 amount) {
                amount.setRatio(1.0F);
                amount.setAmountType(2);
            };
        };

        request.setActCode((short) 368);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(10);
        request.payPassword = payPassword;
        return request;
    }

    /**
     * Amount type 1 with notify type 1.
     */
    public static AccountPayRequest createSimple(Context context, ConfigParam<?> payParams, AccountInfo4 orderInfo) {
        AccountPayRequest request = new AccountPayRequest(context, payParams, orderInfo) {
            @Override
            protected void configureAmount(AccountInfo3 amount) {
                amount.setRatio(1.0F);
                amount.setAmountType(1);
            };
        };

        request.setActCode((short) 366);
        request.setEncryptType(ENCRYPT_AES);
        request.setNotifyType(1);
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        // Starts from the base request map, so the password is only an extra key on top of those
        // fields.
        JSONObject objData = super.buildRequestJson(sdkCore);
        if (!TextUtils.isEmpty(payPassword)) {
            objData.put("PayPassword", payPassword);
        }
        return objData;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int responseCode, Pair2<String, AccountPayResult> errorAndResult,
            JSONObject mapData) {
        // A non-zero response code returns true without reading mapData, so errorAndResult.second
        // stays unset.
        if (responseCode != 0)
            return true;

        String cashOrderSerial = JsonUtils.getString(mapData, "CashOrderSerial");
        if (TextUtils.isEmpty(cashOrderSerial)) {
            errorAndResult.first = getAbsentMessage("CashOrderSerial");
            return false;
        }

        // The empty check runs before trimming, so whitespace-only money passes here, then fails
        // parseDouble and reaches the format error below.
        String accountMoney = JsonUtils.getString(mapData, "AccountMoney");
        if (TextUtils.isEmpty(accountMoney)) {
            errorAndResult.first = getAbsentMessage("AccountMoney");
            return false;
        } else
            accountMoney = accountMoney.trim();

        AccountPayResult result = new AccountPayResult();
        result.setSerial(cashOrderSerial);

        AccountInfo3 amount = new AccountInfo3();
        // Runs before value and divisor are set, so an override only contributes the ratio and
        // amount type.
        configureAmount(amount);
        // Worked example: a converted value of 1500 becomes 150 with divisor 10, then 15 with
        // divisor 1 and stops. A value of 1230 becomes 123 with divisor 10. A value of 0 skips the
        // loop and keeps divisor 100.
        int divisor = 100;
        long value = 0;
        try {
            // Any exception from parsing or converting is reported as a format error for
            // AccountMoney instead of being thrown on.
            value = AmountConverter.convert(Double.parseDouble(accountMoney));
            // strip trailing zeros from the value while shrinking the divisor accordingly
            while (value != 0 && value % 10 == 0) {
                value /= 10;
                divisor /= 10;
                // Stopping at divisor 1 keeps the divisor from reaching zero, even when the value
                // still ends in zero.
                if (divisor == 1)
                    break;
            }
            amount.setValue(value);
            amount.setDivisor(divisor);
        } catch (Exception e) {
            errorAndResult.first = getFormatMessage("AccountMoney");
            return false;
        }

        result.setAmount(amount);

        errorAndResult.second = result;
        return true;
    }

    /**
     * Does nothing by default; every factory above overrides it.
     */
    protected void configureAmount(AccountInfo3 amount) {
    }

}
