/*
 * Shows a dialog that lists the bound cards of one CardType and lets the user pick one to remove,
 * with a confirm step. createView inflates the layout and calls initViews, which sets the texts
 * for the card type and then calls refreshVisibility. refreshVisibility shows either the card-list
 * panel or the empty panel, depending on whether cards is null or empty. A row's remove button
 * records that card in selectedCard and swaps the close button for the confirm/cancel bar. Confirm
 * dismisses the dialog and passes the card to the CardChangeListener. Cards set through setCards
 * before createView runs are shown; later lists need refreshCards.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BankCardManageDialog extends BaseDialog {

    /**
     * Set once in the constructor; it picks which string resources the title, the labels and the
     * removal prompt use.
     */
    private CardType cardType;

    private TextView titleView;
    private ImageView closeIcon;
    private LinearLayout bindCardParent;
    private LinearLayout unbindParent;
    private Button closeBtn;
    private Button unbindCloseBtn;
    private TextView bindedCardView;
    private TextView unbindCardView;

    /**
     * Only getSecond (formatted as the card number) and getThird (the bank name) are read here;
     * null or an empty list selects the empty panel.
     */
    private List<StringTriple> cards;
    private LinearLayout cardParent;
    private LinearLayout ensureParent;
    private TextView removeTipsView;
    private Button cancelBtn;
    private Button ensureBtn;

    /**
     * One holder per inflated row, in the same order as cards, used to grey out or re-enable the
     * remove buttons; null until the list panel has been built once.
     */
    private List<CardItemHolder> itemHolders;
    /**
     * Card whose remove button was pressed last, or null when no removal is pending; the confirm
     * button acts only while this is non-null.
     */
    private StringTriple selectedCard;
    private CardChangeListener changeListener;

    public BankCardManageDialog(Context context, CardType cardType) {
        super(context);
        this.cardType = cardType;
    }

    /**
     * Binds every view before refreshVisibility runs, since that method and the click handlers
     * read these fields.
     */
    private void initViews(View rootView) {
        closeIcon = (ImageView) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_dialog_iv_close"));
        bindCardParent = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_layout_bind_card_parent"));
        cardParent = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_layout_card_parent"));
        closeBtn = (Button) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_close"));
        ensureParent = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_layout_ensure_parent"));
        removeTipsView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_remove_tips"));
        cancelBtn = (Button) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_cancel"));
        ensureBtn = (Button) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_ensure"));
        unbindParent = (LinearLayout) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_layout_unbind_parent"));
        unbindCloseBtn = (Button) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_btn_dialog_close1"));
        titleView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_dialog_tip_title"));
        bindedCardView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_tip_title"));
        unbindCardView = (TextView) rootView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_unbind_card"));

        // For a cardType other than these two cases the three texts keep the values from the
        // layout.
        switch (cardType) {
            case creditCard:
                titleView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_credit_card_manage"));
                bindedCardView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_credit_binded_card"));
                unbindCardView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_credit_unbind_card"));
                break;
            case cashCard:
                titleView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_yibao_cash_card_manage"));
                bindedCardView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_yibao_cash_card_binded_card"));
                unbindCardView.setText(ResourceUtil.getString(context,
                        "bdp_paycenter_yibao_cash_card_unbind_card"));
                break;
        }

        // Runs after the texts are set so the correct panel is chosen from the current cards.
        refreshVisibility();

        closeIcon.setOnClickListener(this);
    }

    /**
     * Exactly one of the two panels is visible afterwards; only the shown panel's buttons get
     * click listeners, and rows are added only in the list case.
     */
    private void refreshVisibility() {
        if (cards == null || cards.size() == 0) {
            bindCardParent.setVisibility(View.GONE);
            unbindParent.setVisibility(View.VISIBLE);
            showUnbindState();
        } else {
            bindCardParent.setVisibility(View.VISIBLE);
            unbindParent.setVisibility(View.GONE);
            showBindState();
        }
    }

    /**
     * Resets to the non-confirming state: close button visible, confirm bar hidden. Rows are
     * appended to cardParent, so a rebuild must clear it first, as refreshCards does.
     */
    private void showBindState() {
        closeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        ensureBtn.setOnClickListener(this);

        closeBtn.setVisibility(View.VISIBLE);
        ensureParent.setVisibility(View.GONE);
        addCardViews();
    }

    private void showUnbindState() {
        unbindCloseBtn.setOnClickListener(this);
    }

    /**
     * itemHolders is recreated here but cardParent is only appended to. Row i gets view id i.
     */
    private void addCardViews() {
        itemHolders = new ArrayList<>();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 4dp bottom margin under each row.
        params.setMargins(0, 0, 0, DeviceInfo.dpToPx(context, 4.0F));

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < cards.size(); i++) {
            final StringTriple card = cards.get(i);

            View cardView = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_paycenter_view_bank_card_manage_item"), null);
            cardView.setId(i);
            TextView bankNameView = (TextView) cardView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_bank_name"));
            TextView cardNumView = (TextView) cardView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_tv_card_num"));
            Button removeBtn = (Button) cardView.findViewById(ResourceUtil.getId(context, "bdp_paycenter_bank_card_remove_bind"));

            bankNameView.setText(card.getThird());
            cardNumView.setText(String.format(ResourceUtil2.getString(context, "bdp_paycenter_bank_card_no"), card.getSecond()));
            // Each listener holds its own card, so the selection does not depend on the row's view
            // id or position.
            removeBtn.setOnClickListener(new RemoveClickListener(card));

            CardItemHolder itemHolder = new CardItemHolder();
            itemHolder.itemView = cardView;
            itemHolder.removeButton = removeBtn;
            itemHolders.add(itemHolder);

            cardParent.addView(cardView, params);
            // A blank 4dp-high TextView goes between rows but not after the last, so 3 cards give
            // 3 rows and 2 spacers, 5 children in total.
            if (i != cards.size() - 1) {
                cardParent.addView(new TextView(context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceInfo.dpToPx(context, 4.0F)));
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // Every click disables the clicked view for 1000 ms through handler to absorb double taps;
        // this also happens for clicks that match no branch below.
        view.setClickable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 1000);

        // All three close controls end the dialog without informing the listener.
        if (view == closeBtn || view == unbindCloseBtn || view == closeIcon) {
            dismiss();
        } else if (view == cancelBtn) {
            // Cancel leaves the confirm step: it restores the close button, clears selectedCard
            // and re-enables every remove button.
            closeBtn.setVisibility(View.VISIBLE);
            ensureParent.setVisibility(View.GONE);
            clearSelection();
        } else if (view == ensureBtn && changeListener != null
                && selectedCard != null) {
            // Reached only with both a listener and a selection; otherwise a confirm tap does
            // nothing beyond the lockout. The dialog is dismissed before the listener is called.
            dismiss();
            changeListener.onCardSelected(selectedCard);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "bdp_paycenter_layout_dialog_bank_card_manage"), null);
        initViews(view);
        return view;
    }

    public void setCards(List<StringTriple> cards) {
        this.cards = cards;
    }

    /**
     * Replaces the list and rebuilds the panel: old rows and holders are removed before
     * refreshVisibility adds new ones. cardParent is null before createView, and itemHolders is
     * null if no list was ever shown.
     */
    public void refreshCards(List<StringTriple> cards) {
        setCards(cards);

        if (cardParent != null) {
            cardParent.removeAllViews();
        }
        if (itemHolders != null) {
            itemHolders.clear();
        }

        refreshVisibility();
    }

    /**
     * 更改图标选中状态
     */
    private void updateSelection(View v) {
        // Null when the list panel has never been built.
        if (itemHolders == null) {
            return;
        }

        for (int i = 0; i < itemHolders.size(); i++) {
            Button bt = itemHolders.get(i).removeButton;

            // Buttons are matched by reference, so only the pressed button is greyed and disabled
            // and every other one is re-enabled; at most one row is marked at a time.
            if (bt == v) {
                bt.setTextColor(ResourceUtil2.getColor2(context, "bdp_dark_gray"));
                bt.setEnabled(false);
            } else {
                bt.setTextColor(ResourceUtil2.getColor2(context, "bdp_color_orangeyellow"));
                bt.setEnabled(true);
            }
        }
    }

    /**
     * 清除所有选中状态
     */
    private void clearSelection() {
        // selectedCard is cleared even when there are no rows to reset.
        selectedCard = null;

        if (itemHolders == null) {
            return;
        }

        for (int i = 0; i < itemHolders.size(); i++) {
            Button bt = itemHolders.get(i).removeButton;
            bt.setTextColor(ResourceUtil2.getColor2(context, "bdp_color_orangeyellow"));
            bt.setEnabled(true);
        }
    }

    public void setCardChangeListener(CardChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Keeps the inflated row and its remove button so the selection methods can reach them without
     * finding views again.
     */
    class CardItemHolder {
        View itemView;
        Button removeButton;

        private CardItemHolder() {}
    }

    /**
     * Per-row click handler that starts the removal confirm step for its card.
     */
    class RemoveClickListener implements View.OnClickListener {

        private StringTriple card;

        public RemoveClickListener(StringTriple card) {
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            // Pressing another row's button later moves the mark and overwrites selectedCard.
            updateSelection(v);
            selectedCard = card;

            closeBtn.setVisibility(View.GONE);
            ensureParent.setVisibility(View.VISIBLE);
            // The prompt is formatted with the card number from getSecond; for other card types
            // its text is not changed.
            switch (cardType) {
                case creditCard:
                    removeTipsView.setText(String.format(ResourceUtil2.getString(context,
                            "bdp_paycenter_credit_removebind_ensure"), card.getSecond()));
                    break;
                case cashCard:
                    removeTipsView.setText(String.format(ResourceUtil2.getString(context,
                            "bdp_paycenter_yibao_cash_card_removebind_ensure"), card.getSecond()));
                    break;
            }
        }
    }
}
