/*
 * Lists game-card pay options and their amounts for a portrait or landscape view controller, which
 * read them back by card index. bind stores the rate info and filters the channel's params into
 * cardItems, with a parallel cardAmounts list. Only cards and amounts whose ratio-scaled value
 * reaches the balance are kept, so setBalance must come before bind. The first onResume checks
 * that data is present and then refreshes. openPayDialog either asks for confirmation in balance
 * mode or passes the choice straight to the listener.
 */
package com.baidu.gamesdk.pay;

import android.os.Bundle;
import android.view.View;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.ArrayList;
import java.util.List;

public class CardPayPage extends PayCenterController {

    // The default selection is the amount closest to this value.
    private static final int BASE_AMOUNT = 5000;
    private CardPayState payModeInfo;
    /**
     * Unfiltered params from bind; filterCards derives cardItems and cardAmounts from it.
     */
    private List<ConfigParam<?>> allCards;
    /**
     * Parallel to cardItems: entry i holds card i's passing amounts. When bind receives null
     * params this list is not rebuilt.
     */
    private List<List<Long>> cardAmounts;
    private List<ConfigParam<?>> cardItems;
    private CardPayListener payListener;
    private AccountInfo4 rateInfo;
    /**
     * In balance mode a dialog comes before paying, findDefaultIndex returns 0 and the labels show
     * the balance.
     */
    private boolean balanceMode;
    /**
     * Read by filterCards and collectAmounts, so it must be set before bind to affect filtering.
     */
    private long balance;

    public CardPayPage(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    public OrientationViewController onCreateLandscapeViewController(
            ViewControllerManager manager) {
        GameCardViewController controller = new GameCardViewController(manager, this);
        controller.setLandscape(true);
        controller.setListLayoutId(ResourceUtil.getLayoutId(this.context,
                "bdp_paycenter_layout_paymode_game_card_land"));
        controller.setContentLayoutId(ResourceUtil.getLayoutId(this.context,
                "bdp_paycenter_paycontent_card_game"));
        return controller;
    }

    @Override
    public OrientationViewController onCreatePortraitViewController(
            ViewControllerManager manager) {
        GameCardViewController controller = new GameCardViewController(manager, this);
        controller.setLandscape(false);
        controller.setListLayoutId(ResourceUtil.getLayoutId(this.context,
                "bdp_paycenter_layout_paymode_game_card"));
        controller.setContentLayoutId(ResourceUtil.getLayoutId(this.context,
                "bdp_paycenter_paycontent_card_game"));
        return controller;
    }

    public void openPayDialog(final int index, final int amountIndex,
            final String payCode, final String payChannel) {
        if (isBalanceMode()) {
            showCardDialog(index, amountIndex, payCode, payChannel);
        } else {
            notifyPaySelected(index, amountIndex, payCode, payChannel);
        }
    }

    private void showCardDialog(final int index, final int amountIndex,
            final String payCode, final String payChannel) {
        long money = getAmount(index, amountIndex);
        View.OnClickListener confirmClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                notifyPaySelected(index, amountIndex, payCode, payChannel);
            }
        };
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        };

        // Truncated toward zero; for example, an amount of 5000 at ratio 0.5 gives 2500.
        long baiduMoney = (long) ((money) * getRatio(index));
        // When the scaled amount reaches the balance, a confirm dialog shows the difference; a
        // scaled 2500 with a balance of 1000 shows 1500. Otherwise an option dialog shows the
        // scaled amount itself.
        if (baiduMoney >= balance) {
            String balanceMoneyText = AmountConverter.formatMoney(baiduMoney
                    - balance);
            showConfirmDialog(ConfirmDialog.ButtonType.GameCard,
                    AmountConverter.formatMoney(money),
                    AmountConverter.formatMoney(balance),
                    balanceMoneyText, getExchangeTips(index), confirmClick,
                    cancel);
        } else {
            // The same truncated value as baiduMoney.
            String moneyText = AmountConverter.formatMoney((long) ((money)
                    * getRatio(index)));
            showOptionDialog(ConfirmDialog.ButtonType.GameCard,
                    AmountConverter.formatMoney(money),
                    AmountConverter.formatMoney(balance),
                    moneyText, getExchangeTips(index), confirmClick, cancel);
        }
    }

    private void notifyPaySelected(int dataIndex, int amountIndex,
            String payCode, String payChannel) {
        // With no listener set, the selection is dropped.
        if (payListener != null) {
            payListener.onCardPay(getCard(dataIndex),
                    getAmount(dataIndex, amountIndex), payCode, payChannel);
        }
    }

    @Override
    public void onResume(boolean isFirstResume, Bundle extras) {
        super.onResume(isFirstResume, extras);
        // Data is prepared only on the first resume; later resumes keep the current lists.
        if (isFirstResume) {
            prepareData();
        }
    }

    @Override
    protected void prepareData() {
        // Without card data or rate info, an error shows and the page leaves through back
        // navigation.
        if (hasData()) {
            refresh(null);
        } else {
            PayErrorHandler.showDataError(getActivity());
            getViewControllerManager().onBackPressed();
        }
    }

    public boolean isBalanceMode() {
        return this.balanceMode;
    }

    public int getCardCount() {
        // Counts filtered cards only, so every index given to these getters refers to cardItems,
        // not to the channel's full params.
        return cardItems.size();
    }

    public String getCardName(int index) {
        return getCard(index).getDesc();
    }

    public String[] getAmountLabels(int index) {
        return AmountConverter.toMoneyLabels(cardAmounts.get(index));
    }

    public boolean isAffordable(int dataIndex, int amountIndex) {
        // Compares the ratio-scaled amount with the balance, truncated as in the confirm dialog.
        return (long) (getAmount(dataIndex, amountIndex) * getRatio(dataIndex)) >= balance;
    }

    private long getAmount(int dataIndex, int amountIndex) {
        List<Long> amounts = cardAmounts.get(dataIndex);
        // A null list or an amountIndex past the end gives 0 instead of throwing.
        if (amounts == null || amountIndex >= amounts.size()) {
            return 0;
        } else {
            return amounts.get(amountIndex);
        }
    }

    public String getCardDesc(int index) {
        return getCard(index).getHint();
    }

    @SuppressWarnings("unchecked")
    public List<Integer> getCashValues(int index) {
        return getCard(index).getValue().getCashValues();
    }

    @SuppressWarnings("unchecked")
    public List<Integer> getGiftValues(int index) {
        return getCard(index).getValue().getGiftValues();
    }

    private String getExchangeTips(int index) {
        double cardRatio = getRatio(index);
        // For example, ratio 0.75 gives 0.25 here, so the tips read 25% and 75%; intValue drops
        // any fraction.
        Double paddingRate = AmountConverter.subtract(Double.valueOf(1.0), Double.valueOf(cardRatio)).doubleValue();
        int withdrawExchangeRate = AmountConverter.multiply(paddingRate, Double.valueOf(100)).intValue();
        int gameExchangeRate = AmountConverter.multiply(Double.valueOf(cardRatio), Double.valueOf(100)).intValue();
        String exchangeFormat = ResourceUtil2.getString(getContext(),
                "bdp_paycenter_tip_pay_dialog_exchange_tips");
        // The first placeholder gets (1 − ratio)·100 and the second ratio·100, each followed by a
        // percent sign.
        return String
                .format(exchangeFormat, withdrawExchangeRate + "%",
                        gameExchangeRate + "%");
    }

    private double getRatio(int index) {
        return getCard(index).getValue().getRatio();
    }

    @SuppressWarnings("unchecked")
    private ConfigParam<UserInfo2> getCard(int index) {
        return (ConfigParam<UserInfo2>) cardItems.get(index);
    }

    /**
     * For an ascending list, returns the amount nearest BASE_AMOUNT, with ties going to the larger
     * one. With 1000, 3000, 6000, the excess of 1000 beats the shortfall of 2000, so it returns 2;
     * with 1000, 4500, 6000 it returns 1.
     */
    public int findDefaultIndex(int index) {
        long[] amounts = toLongArray(cardAmounts.get(index));
        for (int i = 0; i < amounts.length; i++) {
            if (isBalanceMode()) {
                return 0;
            }
            if (amounts[i] == BASE_AMOUNT) {
                return i;
            }
            if (amounts[i] > BASE_AMOUNT) {
                long diffEqual = amounts[i] - BASE_AMOUNT;
                if (i > 0) {
                    long lesser = BASE_AMOUNT - amounts[i - 1];
                    return (diffEqual > lesser ? i - 1 : i);
                } else {
                    return 0;
                }
            }
        }
        // Reached when every amount is below BASE_AMOUNT; an empty list gives -1.
        return amounts.length - 1;
    }

    public String getMoneyLabel(int index) {
        String balanceText = String.format(
                ResourceUtil2.getString(getContext(), "bdp_paycenter_pay_money_unit"),
                AmountConverter.formatMoney(balance));
        String rate = String.format(
                ResourceUtil2.getString(getContext(), "bdp_paycenter_exchange_ratio"),
                rateInfo.getExchangeRatio(), rateInfo.getCurrencyName());
        // Balance mode shows the balance with its unit; otherwise the exchange ratio and currency
        // name.
        return isBalanceMode() ? balanceText : rate;
    }

    public String getCurrentPayLabel(int index) {
        String text = ResourceUtil2.getString(getContext(),
                "bdp_paycenter_current_consume_pay");
        String titleText = String.format(
                ResourceUtil2.getString(getContext(),
                        "bdp_paycenter_pay_select_card_amount_tips"),
                getCardName(index));
        return isBalanceMode() ? text : titleText;
    }

    public void bind(PayChannel channel, AccountInfo4 rate) {
        this.rateInfo = rate;
        this.allCards = channel.getParams();
        filterCards();
    }

    private void filterCards() {
        // Always replaced, so after bind hasData sees a non-null list even when the channel had no
        // params.
        this.cardItems = new ArrayList<ConfigParam<?>>();
        if (allCards == null) {
            return;
        }
        this.cardAmounts = new ArrayList<List<Long>>();
        for (ConfigParam<?> card : allCards) {
            double ratio = ((UserInfo2) card.getValue()).getRatio();
            // For example, max 10000 at ratio 0.5 against a balance of 6000 gives 5000, so that
            // card is dropped.
            if (card.getMaxAmount() * ratio >= balance) {
                cardItems.add(card);
                cardAmounts.add(collectAmounts(card));
            }
        }
    }

    private List<Long> collectAmounts(ConfigParam<?> card) {
        List<Long> passAmount = new ArrayList<Long>();
        UserInfo2 info = (UserInfo2) card.getValue();
        List<Long> amounts = info.getAmounts();
        for (int i = 0; i < amounts.size(); i++) {
            // The same test applied per amount, so a kept card can still end up with an empty
            // amount list.
            if (amounts.get(i) * info.getRatio() >= balance) {
                passAmount.add(amounts.get(i));
            }
        }
        return passAmount;
    }

    private boolean hasData() {
        return cardItems != null && rateInfo != null;
    }

    public void setPayListener(CardPayListener listener) {
        this.payListener = listener;
    }

    public void setBalanceMode(boolean balanceMode) {
        this.balanceMode = balanceMode;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    private long[] toLongArray(List<Long> list) {
        // A null list gives an empty array.
        if (list == null) {
            return new long[0];
        }
        final long[] longArray = new long[list.size()];
        for (int i = 0; i < list.size(); ++i)
            longArray[i] = list.get(i);
        return longArray;
    }

    public void setPayModeInfo(CardPayState payModeInfo) {
        this.payModeInfo = payModeInfo;
    }

    public CardPayState getPayModeInfo() {
        return payModeInfo;
    }
}
