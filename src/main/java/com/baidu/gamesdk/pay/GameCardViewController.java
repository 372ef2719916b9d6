/*
 * Builds and drives the game-card page's views for CardPayPage. fillContent adds one button per
 * card, and fillList looks up the amount panel, the texts and the inputs. onContentReady wires the
 * pay button and calls showCard, which redraws everything that depends on selectedCardIndex. The
 * selection lives in the two index fields, and on rotation the indexes and inputs travel through a
 * CardPayState stored on the page.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.BDPFlowLayout;

/**
 * View of the game-card page (CardPayPage): the card list, then for the selected card its
 * amounts, labels and description, and the card number and password inputs. Pay hands the
 * choice to CardPayPage.openPayDialog.
 */
public class GameCardViewController extends PayCenterDetailController {
    private CardPayPage page;
    private ViewGroup cardListLayout;
    private BDPFlowLayout amountLayout;
    private TextView titleView, contentView, tipView;
    private EditText cardNumberInput, cardPasswordInput;
    private Button payButton;
    /**
     * Indexes into the page's cards and into the selected card's amount labels; both start at the
     * first card.
     */
    private int selectedCardIndex = 0, selectedAmountIndex = 0;

    public GameCardViewController(ViewControllerManager manager, CardPayPage page) {
        super(manager, page);
        this.page = page;
    }

    @Override
    protected int getLandscapeLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body_game_card_landscape");
    }

    @Override
    protected int getLayoutRes() {
        return ResourceUtil.getLayoutId(activity, "bdp_paycenter_pay_body");
    }

    @Override
    protected void fillContent(ViewGroup content) {
        cardListLayout = (ViewGroup) content.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_game_card_list"));
        for (int i = 0; i < page.getCardCount(); i++) {
            TextView card = (TextView) inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_card"), null);
            // The view id doubles as the card index and is read back in the click handler.
            card.setId(i);
            card.setText(page.getCardName(i));
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedCardIndex = view.getId();
                    // Switching card resets the amount to that card's default, since the old index
                    // may not fit the new card's amounts.
                    selectedAmountIndex = page.findDefaultIndex(selectedCardIndex);
                    showCard();
                }
            });
            cardListLayout.addView(card);
        }
    }

    @Override
    protected void fillList(ViewGroup list) {
        amountLayout = (BDPFlowLayout) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
        titleView = (TextView) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_title"));
        contentView = (TextView) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"));
        tipView = (TextView) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_sweet_info"));
        cardNumberInput = (EditText) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_card_number"));
        cardPasswordInput = (EditText) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_card_password"));
        payButton = (Button) list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_game_card_pay"));
    }

    @Override
    protected void fillFooter(ViewGroup footer) {
    }

    @Override
    protected void onPrepare() {
        // The default amount for the initially selected card is computed before the views are
        // filled.
        selectedAmountIndex = page.findDefaultIndex(selectedCardIndex);
    }

    @Override
    protected void onContentReady() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableClickBriefly(v);
                // 同充值卡页面: 没有卡号时提示, 不下单
                if (TextUtils.isEmpty(cardNumberInput.getText().toString().trim())) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity, "bdp_paycenter_pay_card_number_error"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both inputs are trimmed; only the card number is checked, so the password may
                // still be empty here.
                page.openPayDialog(selectedCardIndex, selectedAmountIndex,
                        cardNumberInput.getText().toString().trim(), cardPasswordInput.getText().toString().trim());
            }
        });
        // Runs after the listener is set so that the initial card and amount show as selected.
        showCard();
    }

    /**
     * Marks the selected card and rebuilds its amount buttons and texts.
     */
    private void showCard() {
        for (int i = 0; i < cardListLayout.getChildCount(); i++) {
            // Child position i matches card index i, because fillContent adds the cards in order.
            cardListLayout.getChildAt(i).setSelected(i == selectedCardIndex);
        }
        titleView.setText(page.getCurrentPayLabel(selectedCardIndex));
        contentView.setText(page.getMoneyLabel(selectedCardIndex));
        tipView.setText(page.getCardDesc(selectedCardIndex));
        String[] amounts = page.getAmountLabels(selectedCardIndex);
        // Old amount buttons are removed first, because showCard runs again on every card switch.
        amountLayout.removeAllViews();
        for (int i = 0; i < amounts.length; i++) {
            TextView button = (TextView) inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
            // As with the cards, the view id carries the amount index.
            button.setId(i);
            button.setText(String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_money_unit"), amounts[i]));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedAmountIndex = view.getId();
                    amountLayout.selectView(view);
                }
            });
            amountLayout.addView(button);
        }
        // Highlights the current index, which is either a default from findDefaultIndex or a value
        // restored after rotation.
        amountLayout.selectIndex(selectedAmountIndex);
    }

    @Override
    public void onEnterNewScreenOrientation() {
        super.onEnterNewScreenOrientation();
        // Restores only when the views exist and a state was saved; the indexes are set before
        // showCard so that it draws the saved selection.
        if (isInited() && page.getPayModeInfo() != null) {
            CardPayState state = page.getPayModeInfo();
            selectedCardIndex = state.cardIndex;
            selectedAmountIndex = state.amountIndex;
            showCard();
            cardNumberInput.setText(state.cardNumber);
            cardPasswordInput.setText(state.cardPassword);
        }
    }

    @Override
    public void onExitOldScreenOrientation() {
        super.onExitOldScreenOrientation();
        CardPayState state = new CardPayState();
        // Text is saved untrimmed so the inputs come back exactly as typed.
        state.cardNumber = cardNumberInput.getText().toString();
        state.cardPassword = cardPasswordInput.getText().toString();
        state.cardIndex = selectedCardIndex;
        state.amountIndex = selectedAmountIndex;
        // The page holds the state between leaving the old orientation and entering the new one.
        page.setPayModeInfo(state);
    }
}
