/*
 * Builds a two-button confirmation dialog telling a guest account to upgrade before paying. Button
 * A is styled as not suggested and only dismisses the dialog. Button B dismisses and then asks
 * PlatformSdk to open the account upgrade screen with the same context. Both labels come from
 * string resources looked up by name, so bdp_cancel and bdp_confirm must exist in the host
 * package.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.View;

/**
 * 游客帐号支付前的升级提示: 确定后打开帐号升级(绑定手机)页面.
 */
public class VisitorUpdateDialog extends ConfirmDialog2 {

    public VisitorUpdateDialog(Context context) {
        super(context);
    }

    public static VisitorUpdateDialog create(final Context context) {
        final VisitorUpdateDialog dialog = new VisitorUpdateDialog(context);
        dialog.setMessage("游客账号需要升级后才能支付，是否现在升级？");
        dialog.setButtonA(context.getString(ResourceUtil.getStringId(context, "bdp_cancel")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, ButtonStyle.notSuggestion);
        dialog.setButtonB(context.getString(ResourceUtil.getStringId(context, "bdp_confirm")),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PlatformSdk.getInstance().openAccountUpdate(context, 0);
                    }
                });
        return dialog;
    }
}
