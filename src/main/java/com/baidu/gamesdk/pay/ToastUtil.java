/*
 * Shows short or long toasts from either a text string or a string resource id, plus instance
 * methods for a short toast centred on screen.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showShort(Context context, String text) {
        // Null or empty text is silently ignored; the resource-id overloads have no such check.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int stringID) {

        Toast.makeText(context, stringID, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int stringID) {

        Toast.makeText(context, stringID, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the other methods, the centred variants are instance methods and need a ToastUtil
     * object.
     */
    public void showCenteredShort(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centre gravity with zero x and y offsets places the toast in the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showCenteredShort(Context context, int stringID) {

        Toast toast = Toast.makeText(context, stringID, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
