package com.baidu.gamesdk.pay;

import android.os.Bundle;
import android.view.View;

import com.baidu.gamesdk.controller.OrientationViewController;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile card pay screen; creates the controllers for portrait and landscape mode.
 */
public class CardPayScreen extends PayCenterController {
  /**
   * Target used to pick the default amount in portrait, in the same unit as the amount lists.
   */
  private static final int UNIT_AMOUNT = 5000;
  private CardPayState savedState;
  private AccountInfo4 config;
  //Card used by this user
  private List<ConfigParam<?>> items, channelItems;
  private boolean landscape = false;
  private List<List<Long>> amountLists;
  private PayOrderListener orderCallback;
  private long minAmount;

  public CardPayScreen(ViewControllerManager manager) {
    super(manager);
  }

  @Override
  public OrientationViewController onCreateLandscapeViewController(ViewControllerManager manager) {
    CardRechargeController controller = new CardRechargeController(manager, this);
    controller.setLandscape(true);
    controller.setListLayoutId(ResourceUtil.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard_land"));
    controller.setContentLayoutId(ResourceUtil.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi"));
    return controller;
  }
  
  @Override
  public OrientationViewController onCreatePortraitViewController(ViewControllerManager manager) {
    CardRechargeController controller = new CardRechargeController(manager, this);
    controller.setLandscape(false);
    controller.setListLayoutId(ResourceUtil.getLayoutId(context, "bdp_paycenter_layout_paymode_czcard"));
    controller.setContentLayoutId(ResourceUtil.getLayoutId(context, "bdp_paycenter_paycontent_card_chongzhi"));
    return controller;
  }

  /** On pay button clicked, if landscape shows dialog, otherwise, notifies the callback */
  public void startPay(int index, int amountIndex, String cardNumber, String cardPwd) {
    // Landscape asks for confirmation through a dialog first; portrait submits the order at once.
    if (isLandscape()) {
      showCardPayDialog(index, amountIndex, cardNumber, cardPwd);
    } else {
      sendOrder(index, amountIndex, cardNumber, cardPwd);
    }
  }

  /** Shows mobile card pay confirm dialog */
  private void showCardPayDialog(final int index, final int amountIndex, final String cardNumber, final String cardPwd) {
    long amount = getAmountValue(index, amountIndex);
    View.OnClickListener yescb = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
        sendOrder(index, amountIndex, cardNumber, cardPwd);
      }
    };
    View.OnClickListener nocb = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
      }
    };
    // When the amount reaches the minimum, the dialog shows the difference. For example, amount
    // 10000 and minimum 3000 show 7000.
    if (amount >= minAmount) {
      String rebate = AmountConverter.formatAmount(amount - minAmount);

      showConfirmDialog(ConfirmDialog.ButtonType.MobileCard,
                        AmountConverter.formatAmount(amount), AmountConverter.formatAmount(minAmount),
                        rebate, null, yescb, nocb);
    } else {
      String bank = AmountConverter.formatAmount(amount);

      showOptionDialog(ConfirmDialog.ButtonType.MobileCard,
                       AmountConverter.formatAmount(amount), AmountConverter.formatAmount(minAmount),
                       bank, null, yescb, nocb);
    }
  }

  private void sendOrder(int index, int amountIndex, String cardNumber, String cardPwd) {
    // Without a listener the submitted pay is dropped silently.
    if (orderCallback != null) {
      orderCallback.onOrderReady(getItem(index), getAmountValue(index, amountIndex), cardNumber, cardPwd);
    }
  }

  @Override
  public void onResume(boolean first, Bundle savedInstanceState) {
    super.onResume(first, savedInstanceState);
    // Data is checked only on the first resume; later resumes keep the current view.
    if (first) {
      prepareData();
    }
  }

  /** Refreshes if the data is ready, otherwise reports the error and goes back */
  @Override
  protected void prepareData() {
    // Ready only after bindData has run (items is never null after it) and config is set. A
    // channel with no params still counts as ready, with zero cards.
    if (isReady()) {
      refresh(null);
    } else {
      PayErrorHandler.showDataError(getActivity());
      getViewControllerManager().onBackPressed();
    }
  }

  public boolean isLandscape() {
    return landscape;
  }
  /** The amount of mobile cards we can use */
  public int getCardCount() {
    return items.size();
  }
  /** Returns card type name of a certain card */
  public String getCardName(int i) {
    return getItem(i).getDesc();
  }
  /** Returns a list of amounts as options */
  public String[] getAmountLabels(int i) {
    return AmountConverter.toLabels(amountLists.get(i));
  }
  /** Check whether or not we can afford a pay */
  public boolean canAfford(int i, int j) {
    return getAmountValue(i, j) >= minAmount;
  }
  /** Returns the amount of pay */
  private long getAmountValue(int i, int j) {
    List<Long> amounts = amountLists.get(i);
    // A missing list or an index past its end yields 0. That counts as affordable only if
    // minAmount is 0 or less.
    if (amounts == null || j >= amounts.size()) {
      return 0L;
    }
    return amounts.get(j);
  }
  /** Returns a tip shown in bottom list */
  public String getCardTip(int i) {
    return getItem(i).getHint();
  }
  /** Returns the list of lengths for card number */
  public List<Integer> getCardNumberLengths(int i) {
    return getItem(i).getValue().getCardTypes();
  }
  /** Returns the list of lengths of card password */
  public List<Integer> getPasswordLengths(int i) {
    return getItem(i).getValue().getCardLengths();
  }
  /** Returns item by a certain index */
  private ConfigParam<PayChannelInfo> getItem(int i) {
    return (ConfigParam<PayChannelInfo>)items.get(i);
  }
  /** Returns index of default amount */
  public int getDefaultAmountIndex(int cardIndex) {
    // Scans in list order. The first amount at or above UNIT_AMOUNT is compared with its lower
    // neighbour, and the closer one wins; on a tie the higher one wins. For [2000, 4500, 6000],
    // 6000 is 1000 away and 4500 is 500 away, so index 1 is picked. For [2000, 4000, 6000] the tie
    // picks index 2. If every amount is below the target, the last index is returned. An empty
    // list returns -1, in landscape too, because the loop never runs.
    long[] amounts = toLongArray(amountLists.get(cardIndex));
    for (int i = 0; i < amounts.length; i++) {
      if (isLandscape()) {
        return 0;
      }
      if (amounts[i] == UNIT_AMOUNT) {
        return i;
      }
      if (amounts[i] > UNIT_AMOUNT) {
        long gap = amounts[i] - UNIT_AMOUNT;
        // take whichever neighbour is closer to the unit amount
        if (i > 0) {
          int minus = i - 1;
          return gap > UNIT_AMOUNT - amounts[minus] ? minus : i;
        } else {
          return 0;
        }
      }
    }
    return amounts.length - 1;
  }
  /** Returns the description under the title */
  public String getExchangeRateText(int cardIndex) {
    String minAmountTemplate = ResourceUtil2.getString(getContext(), "bdp_paycenter_pay_money_unit");
    String minAmountString = String.format(minAmountTemplate, AmountConverter.formatAmount(minAmount));

    String cardTemplate = ResourceUtil2.getString(getContext(), "bdp_paycenter_exchange_ratio");
    String cardString = String.format(cardTemplate, config.getRatio(), config.getCurrencyName());

    // Landscape shows the minimum amount; portrait shows the exchange ratio and currency.
    return isLandscape() ? minAmountString : cardString;
  }
  /** Returns the title */
  public String getPayTipText(int cardIndex) {
    String generalTip = ResourceUtil2.getString(getContext(), "bdp_paycenter_current_consume_pay");
    String tipTemplate = ResourceUtil2.getString(getContext(), "bdp_paycenter_pay_select_card_amount_tips");
    String tip = String.format(tipTemplate, getCardName(cardIndex));

    return isLandscape() ? generalTip : tip;
  }
  /** Binds the server data to UI */
  public void bindData(PayChannel channel, AccountInfo4 info) {
    this.config = info;
    channelItems = channel.getParams();
    // Filtering uses minAmount, so setMinAmount must be called before this; a later change does
    // not refilter.
    rebuildItemLists();
  }
  /** Filters the data affordable to use */
  private void rebuildItemLists() {
    items = new ArrayList<ConfigParam<?>>();
    if (channelItems == null) {
      return ;
    }
    for (int i = 0; i < channelItems.size(); i++) {
      // Cards whose maximum is below the minimum are dropped. All card indexes used by the
      // controllers refer to positions in this filtered list.
      if (channelItems.get(i).getMaxAmount() >= minAmount) {
        items.add(channelItems.get(i));
      }
    }

    amountLists = new ArrayList<List<Long>>();
    for (int i = 0; i < items.size(); i++) {
      // A failure adds an empty list, so amountLists stays aligned index by index with items.
      try {
        amountLists.add(getAffordableAmounts(i));
      } catch (Exception e) {
        amountLists.add(new ArrayList<Long>());
        e.printStackTrace();
      }
    }
  }
  /** Filters out the affordable amounts */
  private List<Long> getAffordableAmounts(int i) {
    List<Long> list = new ArrayList<Long>();
    List<Long> lst = getItem(i).getValue().getAmounts();
    for (int j = 0; j < lst.size(); j++) {
      // Amounts below the minimum are removed; the remaining ones keep their order.
      if (lst.get(j) >= minAmount) {
        list.add(lst.get(j));
      }
    }
    return list;
  }

  /** Whether items are ready and config is ready */
  private boolean isReady() {
    return items != null && config != null;
  }
  /** Sets the listener that receives the submitted card pay */
  public void setOrderCallback(PayOrderListener orderCallback) {
    this.orderCallback = orderCallback;
  }
  /** Sets minimum pay amount */
  public void setMinAmount(long minAmount) {
    this.minAmount = minAmount;
  }
  public void setLandscape(boolean landscape) {
    this.landscape = landscape;
  }

  private long[] toLongArray(List<Long> list) {
    if (list == null) {
      return new long[0];
    }
    long[] array = new long[list.size()];
    for (int i = 0; i < list.size(); i++) {
      array[i] = list.get(i);
    }
    return array;
  }
  
  public void setSavedState(CardPayState state) {
    savedState = state;
  } 
  
  public CardPayState getSavedState() {
    return savedState;
  }
}
