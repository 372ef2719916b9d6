/*
 * Shows a one-button dialog telling the user an account is blocked. Its title, description and
 * phone number come from a '#'-separated extra string, and any missing or empty piece falls back
 * to a string resource. The button dismisses the dialog and then runs the optional callback.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.View;

public class AccountForbiddenHelper {

    /**
     * Indexes into the split extra string. Each constant's ordinal is the position of its piece,
     * so the order tel, title, desc fixes the layout the extra string must follow.
     */
    enum InfoField {
        tel,
        title,
        desc
    }

    public static void show(Context context, final String extra, final ForbiddenCallback callback) {
        final ConfirmDialog dlg = new ConfirmDialog(context);
        dlg.setButton(context.getString(ResourceUtil.getStringId(context,
                "bdp_dialog_accountforbidden_ok")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        // Starts with three empty slots, so a short or absent extra leaves the defaults in place,
        // and pieces past the third are dropped. For example, "123#Blocked" fills tel and title
        // and keeps the default description.
        String[] arrStr = new String[] {"", "", ""};
        if (extra != null && !extra.isEmpty()) {
            String[] parts = split(extra);
            System.arraycopy(parts, 0, arrStr, 0, Math.min(parts.length, arrStr.length));
        }
        String tel = context.getString(ResourceUtil.getStringId(context,
                "bdp_dialog_accountforbidden_phonenumber"));
        if (arrStr[InfoField.tel.ordinal()] != null
                && !arrStr[InfoField.tel.ordinal()].isEmpty()) {
            tel = arrStr[InfoField.tel.ordinal()];
        }
        String title = context.getString(ResourceUtil.getStringId(context,
                "bdp_dialog_accountforbidden_title"));
        if (arrStr[InfoField.title.ordinal()] != null
                && !arrStr[InfoField.title.ordinal()].isEmpty()) {
            title = arrStr[InfoField.title.ordinal()];
        }
        String desc = context.getString(ResourceUtil.getStringId(context,
                "bdp_dialog_accountforbidden_desc"));
        if (arrStr[InfoField.desc.ordinal()] != null
                && !arrStr[InfoField.desc.ordinal()].isEmpty()) {
            desc = arrStr[InfoField.desc.ordinal()];
        }
        // The body is the description, a space, then the phone number.
        StringBuilder sb = new StringBuilder();
        sb.append(desc);
        sb.append(" ");
        sb.append(tel);
        String content = sb.toString();
        dlg.setTitle(title, 20f);
        dlg.setContent(content);
        dlg.show();
    }

    /**
     * String.split drops trailing empty strings, so "a##" yields one piece. A leading "#" still
     * gives an empty first piece, which falls back to the default.
     */
    private static String[] split(String extra) {
        return extra.split("#");
    }
}
