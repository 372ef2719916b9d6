/*
 * Shows a vertical list of bank-card rows, one per StringTriple, and keeps exactly one row checked
 * after each tap. setBankCards rebuilds the rows and checks the first one. Each row's click
 * listener calls updateSelection, which checks the tapped row and unchecks the rest. Selection
 * lives only in each row's CheckBox, and getSelectedCard and getSelectedIndex scan cardItems in
 * order for the first checked row.
 */
package com.baidu.gamesdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.pay.DeviceInfo;
import com.baidu.gamesdk.pay.Marker;
import com.baidu.gamesdk.pay.ResourceUtil;
import com.baidu.gamesdk.pay.StringTriple;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡选择项
 */
public class BankCardChooseLayout extends LinearLayout implements Marker {

    /**
     * Rows in display order. Index i matches both the child position and the id assigned in
     * setBankCards.
     */
    private List<CardItemView> cardItems;

    public BankCardChooseLayout(Context context) {
        super(context);
        initView();
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        cardItems = new ArrayList<CardItemView>();
    }

    /**
     * 设置银行卡列表
     */
    public void setBankCards(List<StringTriple> bankCards) {
        // Null or empty input returns before anything is cleared, so the previously shown rows and
        // selection stay in place.
        if (bankCards == null || bankCards.size() <= 0) {
            return;
        }
        removeAllViews();
        cardItems.clear();

        // One LayoutParams instance with an 8dp top margin is shared by every row after the first.
        // The first row is added with default params and no margin.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = DeviceInfo.dpToPx(getContext(), 8.0F);
        lp.setMargins(0, margin, 0, 0);
        for (int i = 0; i < bankCards.size(); i++) {
            StringTriple st = bankCards.get(i);

            CardItemView cardItemView = new CardItemView(getContext());
            cardItemView.bind(st);

            // Ids run from 0 to n-1 in list order.
            cardItemView.setId(i);

            if (i == 0) {
                // The first card starts selected, so a freshly built list always has a selection.
                cardItemView.setSelected(true);
            }

            cardItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked row itself; updateSelection matches it by reference.
                    updateSelection((CardItemView) v);
                }
            });
            cardItems.add(cardItemView);

            if (i == 0) {
                addView(cardItemView);
            } else {
                addView(cardItemView, lp);
            }
        }
    }

    private void updateSelection(CardItemView cardItemView) {
        if (cardItems == null || cardItems.size() == 0) {
            return;
        }

        for (CardItemView view : cardItems) {
            if (view == cardItemView) {
                view.setSelected(true);
                continue;
            }
            view.setSelected(false);
        }

    }

    /**
     * 选中位置
     */
    public void selectIndex(int index) {
        if (cardItems == null || cardItems.size() == 0) {
            return;
        }
        // Negative indexes are ignored and keep the current selection. An index at or past the end
        // unchecks every row.
        if (index < 0) {
            return;
        }
        for (int i = 0; i < cardItems.size(); i++) {
            CardItemView cardItemView = cardItems.get(i);
            if (i == index) {
                cardItemView.setSelected(true);
            } else {
                cardItemView.setSelected(false);
            }
        }

    }

    /**
     * 获取选择的银行卡
     */
    public StringTriple getSelectedCard() {
        if (cardItems == null || cardItems.size() == 0) {
            return null;
        }
        for (CardItemView item : cardItems) {
            if (item.isSelected()) {
                // The tag holds the StringTriple set in bind.
                return (StringTriple) item.getTag();
            }
        }
        return null;
    }

    /**
     * 获取记录的银行卡的索引
     */
    public int getSelectedIndex() {
        if (cardItems == null || cardItems.size() == 0) {
            return -1;
        }
        for (int i = 0; i < cardItems.size(); i++) {
            if (cardItems.get(i).isSelected()) {
                // Returns the first checked row. The result is -1 when there are no rows or none
                // is checked.
                return i;
            }
        }
        return -1;
    }

    /**
     * One selectable row: an inflated item layout with a name label, and a CheckBox that serves as
     * the row's selected state.
     */
    class CardItemView extends LinearLayout {

        TextView nameView;
        CheckBox checkBox;

        public CardItemView(Context context) {
            super(context);
            View rootView = LayoutInflater.from(context).inflate(
                    ResourceUtil.getLayoutId(context, "bdp_paycenter_view_bank_card_item"), null);
            setGravity(Gravity.CENTER_VERTICAL);
            nameView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_card_name"));
            checkBox = (CheckBox) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_cb_select"));
            // Stops the CheckBox from handling taps itself, so the tap reaches the row's listener
            // and updateSelection decides the checked state.
            checkBox.setClickable(false);
            addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /**
         * holder与数据的绑定
         */
        public void bind(StringTriple st) {
            setTag(st);
            // Formats the string resource with the triple's third value first and its second value
            // next.
            nameView.setText(getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_paycenter_bank_card_choose"),
                    st.getThird(), st.getSecond()));
            checkBox.setChecked(false);
        }

        @Override
        public void setSelected(boolean selected) {
            // Does not call the superclass, so the View's own selected state never changes.
            // isSelected reads the CheckBox instead.
            checkBox.setChecked(selected);
        }

        @Override
        public boolean isSelected() {
            return checkBox.isChecked();
        }
    }
}
