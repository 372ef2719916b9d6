/*
 * Form input checks that show a short toast on failure. The require* methods return true when a
 * check fails, after toasting the message or string resource for the first empty entry; they
 * return false when every value is present. checkPassword and checkUsername use regular
 * expressions and return true when the input is acceptable.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Validator {

    /**
     * The result is inverted: true means str was null or empty and the toast was shown.
     */
    public static boolean requireNotEmpty(Context context, String str, String errInfo) {
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showShort(context, errInfo);
            return true;
        }

        return false;
    }

    public static boolean requireNotEmptyRes(Context context, String str, int errInfo) {
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showShort(context, errInfo);
            return true;
        }

        return false;
    }

    public static boolean requireTextNotEmpty(Context context, EditText et, String errInfo) {
        if (TextUtils.isEmpty(et.getText().toString())) {
            ToastUtil.showShort(context, errInfo);
            return true;
        }

        return false;
    }

    public static boolean requireTextNotEmptyRes(Context context, EditText et, int errInfo) {
        if (TextUtils.isEmpty(et.getText().toString())) {
            ToastUtil.showShort(context, errInfo);
            return true;
        }

        return false;
    }

    /**
     * A length mismatch between values and hints gets a fixed toast and counts as a failure.
     * Otherwise only the first empty value is toasted, so with values {"a", "", ""} only the
     * second hint appears.
     */
    public static boolean requireAllNotEmpty(Context context, String[] strs, String[] input_hints) {
        if (strs.length != input_hints.length) {
            ToastUtil.showShort(context, "内部错误");
            return true;
        }

        for (int i = 0; i < input_hints.length; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                ToastUtil.showShort(context, input_hints[i]);
                return true;
            }
        }
        return false;
    }

    public static boolean requireAllNotEmptyRes(Context context, String[] strs, int[] inputHints) {
        if (strs.length != inputHints.length) {
            ToastUtil.showShort(context, "内部错误");
            return true;
        }

        for (int i = 0; i < inputHints.length; i++) {
            if (TextUtils.isEmpty(strs[i])) {
                ToastUtil.showShort(context, inputHints[i]);
                return true;
            }
        }
        return false;
    }

    public static boolean requireAllTextNotEmpty(Context context, EditText[] ets, String[] input_hints) {
        if (ets.length != input_hints.length) {
            ToastUtil.showShort(context, "内部错误");
            return true;
        }

        for (int i = 0; i < input_hints.length; i++) {
            if (TextUtils.isEmpty(ets[i].getText().toString())) {
                ToastUtil.showShort(context, input_hints[i]);
                return true;
            }
        }
        return false;
    }

    public static boolean requireAllTextNotEmptyRes(Context context, EditText[] ets, int[] inputHints) {
        if (ets.length != inputHints.length) {
            ToastUtil.showShort(context, "内部错误");
            return true;
        }

        for (int i = 0; i < inputHints.length; i++) {
            if (TextUtils.isEmpty(ets[i].getText().toString())) {
                ToastUtil.showShort(context, inputHints[i]);
                return true;
            }
        }
        return false;
    }

    public static boolean checkPassword(String password) {
        // Accepts 6 to 16 characters of printable ASCII from 0x21 to 0x7e, a range that already
        // covers letters and digits; spaces and non-ASCII characters fail. For example, "abc12"
        // fails on length and "abc123" passes.
        Pattern p = Pattern.compile("^[0-9a-zA-Z\\x21-\\x7e]{6,16}$");
        if (p.matcher(password).matches()) {
            return true;
        }
        return false;
    }
    /**
     * The checks run in order and stop at the first failure, each with its own toast. An all-digit
     * name fails first, then any CJK ideograph from 4E00 to 9FA5, then any name that is not 4 to
     * 14 letters, digits or underscores. Example: "12345" fails the first check, while "ab_1"
     * passes all three.
     */
    public static boolean checkUsername(String userName, Context mContext) {
        Pattern p = Pattern.compile("^\\d+$");
        if (p.matcher(userName).matches()) {
            ToastUtil.showShort(mContext, ResourceUtil.getString(mContext, "bdp_usercenter_password_error_1"));
            return false;
        }

        Pattern p4 = Pattern.compile("^.*[\\u4E00-\\u9FA5].*");
        if (p4.matcher(userName).matches()) {
            ToastUtil.showShort(mContext, ResourceUtil.getString(mContext, "bdp_usercenter_password_error_2"));
            return false;
        }

        // The negative lookahead repeats the all-digit exclusion inside the pattern itself.
        Pattern p2 = Pattern.compile("(?!^\\d+$)^[0-9a-zA-Z_]{4,14}$");
        if (p2.matcher(userName).matches()) {
            return true;
        }

        ToastUtil.showShort(mContext, ResourceUtil.getString(mContext, "bdp_account_register_username_wrong"));
        return false;
    }
}
