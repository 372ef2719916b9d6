/*
 * After a login, records it through SessionManager2 and shows a long toast near the top of the
 * screen that greets the user by name, with the name coloured orange. The auto flag only chooses
 * between two greeting templates.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class LoginHelper {

    /**
     * 登录成功: 保存登录记录, 再显示欢迎提示
     */
    public static void onLoginSuccess(Context context, UserInfo user, boolean auto) {
        SessionManager2.getInstance().saveLoginRecord(context, user);
        show(context, user, auto);
    }

    public static void show(Context context, UserInfo user, boolean auto) {
        // Nothing is shown without a user and that user's login record.
        if (user == null || user.getLoginRecord() == null) {
            return;
        }
        String name = user.resolveName();
        String content;
        if (auto) {
            content = context.getString(ResourceUtil.getStringId(context,
                    "bdp_account_login_come_in"), name);
        } else {
            content = context.getString(ResourceUtil.getStringId(context,
                    "bdp_account_login_welcome"), name);
        }
        // Colours the first occurrence of the name in the formatted greeting; the span covers
        // exactly name.length() characters from there.
        int idx = content.indexOf(name);
        Spannable sp = new SpannableString(content);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                ResourceUtil.getColorId(context, "bdp_orange"))), idx, idx
                + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Toast toast = new Toast(context);
        View rootView = LayoutInflater.from(context).inflate(
                ResourceUtil.getLayoutId(context, "bdp_toast_account_welcome"), null);
        TextView txtTip = (TextView) rootView.findViewById(ResourceUtil.getId(context, "txt_tip"));
        txtTip.setText(sp);
        View llbg = rootView.findViewById(ResourceUtil.getId(context, "ll_bg"));
        // When the override flag is on, the toast background uses the colour from
        // ResourceUtil2.getColor2 instead of the layout's own.
        if (SdkConfig.overrideEnabled) {
            llbg.setBackgroundColor(ResourceUtil2.getColor2(context, "bdp_bg"));
        }
        toast.setView(rootView);
        toast.setDuration(Toast.LENGTH_LONG);
        // The offset from the top comes from a dimension resource, converted to pixels and
        // truncated to an int.
        int top = (int) context.getResources().getDimension(
                ResourceUtil.getDimenId(context, "bdp_account_welcome_top"));
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, top);
        toast.show();
    }

}
