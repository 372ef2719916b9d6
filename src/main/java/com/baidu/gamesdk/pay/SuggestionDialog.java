/*
 * Offers up to three suggested user names as buttons. If the list is null or empty, it shows a
 * short toast instead of a dialog. The static show sets the names and listener before calling
 * show, because createContentView reads them while building the view. Each click reports the
 * chosen name or a close to the listener and then dismisses; with no listener, any click only
 * dismisses.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;

public class SuggestionDialog extends BaseDialog2 {

    public static void show(Context context, List<String> names, SuggestionListener listener) {
        // A null or empty list shows the bdp_account_register_name_exist_tip toast and no dialog.
        if(null==names||names.size()<=0){
            ToastUtil.showShort(context, ResourceUtil.getStringId(context, "bdp_account_register_name_exist_tip"));
            return;
        }
        SuggestionDialog dlg = new SuggestionDialog(context);
        dlg.setNames(names);
        dlg.setListener(listener);
        dlg.show();
    }

    public interface SuggestionListener {
        void onSelect(String name);

        void onClose();
    }

    private Button nameButton1;
    private Button nameButton2;
    private Button nameButton3;
    private ImageView closeImage;
    private List<String> names;
    private SuggestionListener listener;

    /**
     * In orientation 1 the width is the full screen height minus two 10dp margins. In orientation
     * 0 it is the screen width minus those margins, and other values give 0.
     */
    @Override
    public void adjustWidth() {
        int orientation = DeviceInfo.getScreenOrientation(context);
        int pd = DeviceInfo.dpToPx(context, 10);
        int width = 0;
        if (orientation == 1) {
            int sw = DeviceInfo.getScreenHeight(context);
            width = sw - pd * 2;
        } else if (orientation == 0) {
            width = DeviceInfo.getScreenWidth(context) - pd * 2;
        }
        getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
    }

    public SuggestionDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(context,
                "bdp_dialog_suggestion_username"), null);
        nameButton1 = (Button) contentView.findViewById(ResourceUtil.getId(context, "btnName1"));
        nameButton2 = (Button) contentView.findViewById(ResourceUtil.getId(context, "btnName2"));
        nameButton3 = (Button) contentView.findViewById(ResourceUtil.getId(context, "btnName3"));
        closeImage = (ImageView) contentView.findViewById(ResourceUtil.getId(context, "imgClose"));
        // Buttons past the list size keep their layout visibility and get no click listener, and
        // names after the third are ignored.
        if (names != null && names.size() > 0) {
            nameButton1.setVisibility(View.VISIBLE);
            nameButton1.setText(names.get(0));
            // The dialog itself is the click listener, so onClick below tells the buttons apart by
            // identity.
            nameButton1.setOnClickListener(this);
            if (names.size() > 1) {
                nameButton2.setVisibility(View.VISIBLE);
                nameButton2.setText(names.get(1));
                nameButton2.setOnClickListener(this);
            }
            if (names.size() > 2) {
                nameButton3.setVisibility(View.VISIBLE);
                nameButton3.setText(names.get(2));
                nameButton3.setOnClickListener(this);
            }
        }
        closeImage.setOnClickListener(this);
        return contentView;
    }

    /**
     * Private, so only the static show can configure the dialog before it is shown.
     */
    private void setNames(List<String> names) {
        this.names = names;
    }

    private void setListener(SuggestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, every click just dismisses.
        if (listener == null) {
            dismiss();
            return;
        }
        if (v == nameButton1) {
            // Each index matches its button's position. A button gets a click listener only when
            // that index exists, so these lookups stay in range.
            listener.onSelect(names.get(0));
            dismiss();
        } else if (v == nameButton2) {
            listener.onSelect(names.get(1));
            dismiss();
        } else if (v == nameButton3) {
            listener.onSelect(names.get(2));
            dismiss();
        } else if (v == closeImage) {
            listener.onClose();
            dismiss();
        }
    }

}
