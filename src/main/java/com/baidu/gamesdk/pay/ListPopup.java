/*
 * Focusable drop-down popup that holds an AmazingListView. On each show it is sized to the
 * anchor's width and to three times the anchor's height. Instances come from create, and the list
 * is built in the constructor, so setAdapter and setOnItemSelectedListener work any time after
 * creation.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.baidu.gamesdk.widget.AmazingListView;

public class ListPopup extends PopupWindow {

    private Context context;
    private AmazingListView listView;
    /**
     * Height multiplier: a 48px anchor gives a 144px popup.
     */
    private static final int ROWS_VISIBLE = 3;
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    private ListPopup(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public static ListPopup create(Context context) {
        return new ListPopup(context);
    }

    private void init() {
        setFocusable(true);
        setOutsideTouchable(true);

        createList();
    }

    private void createList() {
        listView = new AmazingListView(context);
        // The constructor calls this before any listener can be stored, so the field is null here
        // at that point.
        if (itemSelectedListener != null)
            listView.setOnItemSelectedListener(itemSelectedListener);
        setContentView(listView);
    }

    public void setAdapter(ListAdapter adater) {
        listView.setAdapter(adater);
    }

    /**
     * Reads the anchor's current size, so the anchor must already be laid out; an anchor that is
     * not laid out yet gives a 0 by 0 popup.
     */
    private void resize(View anchor) {
        setWidth(anchor.getWidth());
        setHeight(anchor.getHeight() * ROWS_VISIBLE);
    }

    @Override
    public void showAsDropDown(View anchor) {
        resize(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        resize(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.itemSelectedListener = onItemSelectedListener;
        // Kept in the field as well as applied to the list.
        listView.setOnItemSelectedListener(onItemSelectedListener);
    }
}
