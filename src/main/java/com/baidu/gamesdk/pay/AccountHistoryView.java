/*
 * Renders a list of saved login accounts as rows inside a container the caller supplies. Each row
 * is inflated per entry and has a name, a delete icon and a divider, which shows on every row but
 * the last. attach must run first: it stores the container and the empty listener and does the
 * first render, and each deletion re-renders from the shared list. Tapping a row reports that
 * entry. Tapping the delete icon asks for confirmation, then removes the entry, re-renders, calls
 * SdkApi.asyncLoginWith with the entry's login token and reports the deletion.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AccountHistoryView {

    public interface ItemClickListener {
        void onItemClick(LoginParams account);
    }

    public interface DeleteListener {
        void onDelete(LoginParams account);
    }

    public interface EmptyListener {
        void onEmpty();
    }

    private Context context;
    /**
     * Holds the caller's list by reference, so removals made here are visible to whoever passed it
     * in.
     */
    private List<LoginParams> accounts;
    private ViewGroup container;
    private ItemClickListener itemClickListener;
    private DeleteListener deleteListener;
    private EmptyListener emptyListener;

    public AccountHistoryView(Context ctx, List<LoginParams> accounts) {
        this.context = ctx;
        this.accounts = accounts;
    }

    /**
     * index must be valid for accounts. When hasDiv is false the divider is made INVISIBLE rather
     * than GONE, so it keeps its space.
     */
    private View createItemView(int index, boolean hasDiv) {
        final LoginParams entry = accounts.get(index);
        View itemView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,
                "bdp_adapter_account_history_list_item"), null);
        TextView txtAccount = (TextView) itemView.findViewById(ResourceUtil.getId(context,
                "txt_account"));
        txtAccount.setText(entry.getDisplayName());
        ImageView imgDel = (ImageView) itemView
                .findViewById(ResourceUtil.getId(context, "img_del"));
        imgDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Falls back to the mobile number when the user name is empty, so the prompt names
                // the account either way.
                String name = TextUtils.isEmpty(entry.getUserName()) ? entry.getMobile() : entry.getUserName();
                AccountSelectDialog.DialogBuilder builder = new AccountSelectDialog.DialogBuilder(context);
                // build returns the same dialog the builder keeps configuring, so the setters
                // below still apply to it.
                final BaseDialog2 dialog = builder.build();
                builder.setContent("确定删除账号" + name + "吗？");
                builder.setLeftListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                }).setLeftText("取消");
                builder.setRightListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Removes the captured entry by equality, then rebuilds every row so the
                        // dividers match the shorter list. When the list becomes empty, the empty
                        // listener fires instead.
                        accounts.remove(entry);
                        refresh();
                        SdkApi.asyncLoginWith(context, entry.getLoginToken());
                        if (deleteListener != null) {
                            deleteListener.onDelete(entry);
                        }
                        dialog.dismiss();
                    }
                }).setRightText("确定");
                dialog.show();
            }
        });
        View vDiv = itemView.findViewById(ResourceUtil.getId(context, "v_divider"));
        vDiv.setVisibility(hasDiv ? View.VISIBLE : View.INVISIBLE);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entry);
                }
            }
        });
        return itemView;
    }

    private void refresh() {
        // Clears the old rows first; without this, each refresh would append a second copy of the
        // list.
        container.removeAllViews();
        container.setBackgroundResource(ResourceUtil.getDrawableId(context,
                "bdp_bg_white_round_border"));
        int pd = DeviceInfo.dpToPx(context, 6);
        container.setPadding(pd, pd, pd, pd);
        if (accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                // The divider is off only for the last index. With three accounts, rows 0 and 1
                // show it and row 2 does not.
                container.addView(createItemView(i, i == accounts.size() - 1 ? false : true));
            }
        } else {
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
        }
    }

    /**
     * Must run before any refresh, because refresh uses container. The empty listener fires at
     * once if the list is already empty.
     */
    public void attach(ViewGroup container, EmptyListener listener) {
        this.container = container;
        emptyListener = listener;
        refresh();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

}
