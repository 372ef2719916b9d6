/*
 * Drives the mobile card pay page for one orientation. It reads all card and amount data from the
 * CardPayScreen it was given and hands a validated submit back through startPay. fillContent
 * builds the card list and fillList looks up the input and tip views. onContentReady then wires
 * the pay button and calls setupContent, which redraws everything from selectedCardIndex and
 * selectedAmountIndex. On an orientation change, these two indices and the typed inputs are stored
 * in the screen's CardPayState and restored by the controller for the new orientation.
 */
package com.baidu.gamesdk.pay;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.controller.ViewControllerManager;
import com.baidu.gamesdk.pay.widget.BDPFlowLayout;

import java.util.List;

/**
 * Controller of the mobile card pay page: the card list, the amount list and the card inputs.
 */
public class CardRechargeController extends PayCenterDetailController {
  private BDPFlowLayout amountLayout;
  private EditText cardNumberInput, cardPasswordInput;
  private Button payButton;
  private TextView tipView, titleView2, contentView;
  private LinearLayout surplusInfoLayout;
  private TextView surplusInfoView;
  private ViewGroup cardListLayout;
  /**
   * Labels for the selected card's amounts; a label's position here is also the view id of its
   * amount button.
   */
  private String[] amounts;
  /**
   * selectedCardIndex is both an index into the screen's filtered card list and the view id of
   * that card's TextView. selectedAmountIndex is an index into that card's amount list and the
   * view id of its amount button.
   */
  private int selectedCardIndex = 0, selectedAmountIndex = 0;
  private CardPayScreen screen;

  public CardRechargeController(ViewControllerManager manager, CardPayScreen screen) {
    super(manager, screen);
    this.screen = screen;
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
    // The card list must exist before setupContent runs, because setupContent walks its children
    // to highlight the selected card.
    cardListLayout = (ViewGroup)content.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_game_card_list"));
    populateCardList(cardListLayout);
  }
  @Override
  protected void fillList(ViewGroup list) {
    // Every view used later by setupContent, the validators and the state snapshot is looked up
    // here, so this must run before onContentReady.
    amountLayout = (BDPFlowLayout)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_line_feed_panel"));
    titleView2 = (TextView)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_title"));
    contentView = (TextView)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_select_content"));
    surplusInfoLayout = (LinearLayout)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_layout_tip_pay_surplus_info"));
    surplusInfoView = (TextView)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_pay_surplus_info"));
    tipView = (TextView)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_tv_tip_sweet_info"));
    cardNumberInput = (EditText)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_card_number"));
    cardPasswordInput = (EditText)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_et_card_password"));
    payButton = (Button)list.findViewById(ResourceUtil.getId(activity, "bdp_paycenter_btn_game_card_pay"));
  }
  @Override
  protected void fillFooter(ViewGroup footer) {
  }
  @Override
  protected void onContentReady() {
    addContentView();
    payButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          disableClickBriefly(v);
          findViews();
        }
      });
    // On first show selectedCardIndex is 0, so the first card and its amounts are drawn.
    setupContent();
  }
  /**
   * Reads the trimmed inputs, validates them and passes them to screen.startPay. In landscape that
   * shows a confirm dialog first; in portrait it sends the order straight to the order listener.
   */
  private void findViews() {
    String number = cardNumberInput.getText().toString().trim();
    String pwd = cardPasswordInput.getText().toString().trim();
    // The checks short-circuit, so when both inputs are wrong only the card number error is shown.
    if(!validateCardNumber(number) || !validatePassword(pwd)) {
      return ;
    }
    screen.startPay(selectedCardIndex, selectedAmountIndex, number, pwd);
  }
  /** Change title and description of the panel */
  private void updateTitle() {
    titleView2.setText(screen.getPayTipText(selectedCardIndex));
    contentView.setText(screen.getExchangeRateText(selectedCardIndex));
  }
  private void addContentView() {
    if(!screen.isLandscape()) {
      surplusInfoLayout.setVisibility(View.GONE);
    } else {
      surplusInfoLayout.setVisibility(View.VISIBLE);
    }
  }
  /** Check card number's validity */
  private boolean validateCardNumber(String text) {
    // isCodeInList is given the text length and the selected card's allowed number lengths. An
    // empty text and a rejected length show the same error message.
    List<Integer> availableLengths = screen.
      getCardNumberLengths(selectedCardIndex);
    if(TextUtils.isEmpty(text)) {
      Toast.makeText(activity, ResourceUtil.
                     getStringId(activity, "bdp_paycenter_pay_card_number_error"),
                     Toast.LENGTH_SHORT).show();
      return false;
    }     
    if(!ErrorCodes.isCodeInList(text.length(), availableLengths)) {
      Toast.makeText(activity, ResourceUtil.
                     getStringId(activity, "bdp_paycenter_pay_card_number_error"),
                     Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }
  /** Check password's validity */
  private boolean validatePassword(String text) {
    // The password check has the same shape as the number check, but uses the card's password
    // lengths and its own error message.
    List<Integer> availableLengths = screen.
      getPasswordLengths(selectedCardIndex);
    if(TextUtils.isEmpty(text)) {
      Toast.makeText(activity, ResourceUtil.
                     getStringId(activity, "bdp_paycenter_pay_card_pwd_error"),
                     Toast.LENGTH_SHORT).show();
      return false;
    } 
    if(!ErrorCodes.isCodeInList(text.length(), availableLengths)) {
      Toast.makeText(activity, ResourceUtil.
                     getStringId(activity, "bdp_paycenter_pay_card_pwd_error"),
                     Toast.LENGTH_SHORT).show();
      return false;
    }
    return true;
  }
  @Override
  protected void onPrepare() {
    // Resets the amount to the screen's default for the current card. In landscape that is always
    // 0. In portrait it is the amount nearest 5000: for amounts 1000, 3000 and 10000, 10000 is
    // 5000 away and 3000 is 2000 away, so index 1 is chosen. An empty list yields -1.
    selectedAmountIndex = screen.getDefaultAmountIndex(selectedCardIndex);
  }
  /** Add card list to the panel */
  protected void populateCardList(ViewGroup layout) {
    // Each card view gets its list index as view id. The click listener reads that id back as
    // selectedCardIndex, and setupContent compares ids against it to pick the highlighted card.
    for(int i = 0; i < screen.getCardCount(); i++) {
      TextView textView =
        (TextView) inflater.inflate(ResourceUtil.getLayoutId(activity,
                                                   "bdp_paycenter_item_game_card"), null);
      textView.setId(i);
      textView.setText(screen.getCardName(i));
      textView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Switching card resets the amount to that card's default and redraws the whole panel,
            // which also clears both inputs.
            selectedCardIndex = view.getId();
            selectedAmountIndex = screen.
              getDefaultAmountIndex(selectedCardIndex);
            setupContent();
          }
        });
      layout.addView(textView);
    }
  }
  /** Refreshes the card selection, the amount list, the tips and the inputs */
  protected void setupContent() {
    // The padding is read first and set back afterwards, because changing a view's background can
    // replace its padding with the background's own.
    for (int i = 0; i < cardListLayout.getChildCount(); i++) {
      TextView card = (TextView)cardListLayout.getChildAt(i);
      int paddingBottom = card.getPaddingBottom();
      int paddingTop = card.getPaddingTop();
      int paddingRight = card.getPaddingRight();
      int paddingLeft = card.getPaddingLeft();
      // The selected card gets white text on the selector drawable; every other card gets black
      // text on a transparent background.
      if (card.getId() == selectedCardIndex) {
        card.setTextColor(0xffffffff);
        card.setBackgroundResource(ResourceUtil.
                                   getDrawableId(activity, "bdp_paycenter_selector_info"));
        card.setGravity(Gravity.CENTER);
        card.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      } else {
        card.setTextColor(0xff000000);
        card.setBackgroundColor(0x0);
        card.setGravity(Gravity.CENTER);
        card.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
      }
    }
    // populateAmounts relies on selectedAmountIndex being set already. resetInputHints clears both
    // inputs, so a caller restoring typed text must set it after this method returns.
    populateAmounts();
    updateTipText(selectedCardIndex);
    resetInputHints();
    updateTitle();
    clearContent();
  }
  // reapplies the input style on devices of type 1
  private void clearContent() {
    if (DeviceInfo.getScreenOrientation(activity) == 1) {
      InputViewHelper.applyStyle(cardNumberInput, activity);
      InputViewHelper.applyStyle(cardPasswordInput, activity);
    }
  }
  /** Add amount list to the panel */
  private void populateAmounts() {
    //Set amount
    amounts = screen.getAmountLabels(selectedCardIndex);
    
    // Old buttons are removed so that switching cards replaces the amount list instead of
    // appending to it.
    amountLayout.removeAllViews();
    for(int i = 0; i < amounts.length; i++) {
      TextView button =
        (TextView)inflater.inflate(ResourceUtil.
                                   getLayoutId(activity, "bdp_paycenter_item_game_amount"), null);
      // The id is the amount's index, which selectAmount reads back. When selectedAmountIndex is
      // outside the list, for example -1 for a card with no amounts, no button is selected here.
      button.setId(i);
      String amount = String.format(ResourceUtil2.getString(activity, "bdp_paycenter_pay_money_unit"), amounts[i]);
      button.setText(amount);
      button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            selectAmount(view);
          }
        });
      amountLayout.addView(button);
      if(i == selectedAmountIndex) {
        selectAmount(button);
      }
    }
  }
  /** Change tip of card infomation */
  private void updateTipText(int index) {
    String title = ResourceUtil2.getString(activity, "bdp_paycenter_tip_card_info_title");
    // Only the title prefix, from 0 to the title's length, is coloured; the card's tip follows in
    // the default colour.
    String tip = title + screen.getCardTip(index);
    PayErrorHandler.setColoredText(tipView, tip,
                      ResourceUtil2.getColor2(activity, "bdp_color_ff3300"), 0, title.length());
  }
  /** On card changed, we change hint of card number and password */
  private void resetInputHints() {
    setCardNumberHint();
    setPasswordHint();
  }
  /** Change card number's hint based on card type */
  private void setCardNumberHint() {
    // The typed number is cleared whenever the hint is rebuilt, that is on every card change.
    cardNumberInput.setText("");
    List<Integer> availableLengths =
      screen.getCardNumberLengths(selectedCardIndex);
    StringBuffer hint = new StringBuffer(ResourceUtil2.
                                         getString(activity, "bdp_paycenter_pay_card_number_limit"));
    // A length is added to the hint only when the card allows exactly one; for an allowed list of
    // just 16, the formatted tip with 16 is appended in brackets. A null list or a list with
    // several lengths leaves the base hint.
    if (hasSingleOption(availableLengths)) {
      String tip = String.format(ResourceUtil2.
                                 getString(activity, "bdp_paycenter_tip_card_number"), 
                                 availableLengths.get(0));
      hint.append("(" + tip + ")");
    }
    cardNumberInput.setHint(hint);
    cardNumberInput.setHintTextColor(ResourceUtil2.
                                     getColor2(activity, "bdp_color_text_hint"));
  }
  /** Change password's hint based on card type */
  private void setPasswordHint() {
    cardPasswordInput.setText("");
    List<Integer> availableLengths =
      screen.getPasswordLengths(selectedCardIndex);
    StringBuffer hint = new StringBuffer(ResourceUtil2.
                                         getString(activity, "bdp_paycenter_pay_card_pwd_limit"));
    if (hasSingleOption(availableLengths)) {
      String tip = String.format(ResourceUtil2.
                                 getString(activity, "bdp_paycenter_tip_card_pass"), 
                                 availableLengths.get(0));
      hint.append("(" + tip + ")");
    }
    cardPasswordInput.setHint(hint);
    cardPasswordInput.setHintTextColor(ResourceUtil2.
                                       getColor2(activity, "bdp_color_text_hint"));
  }
  // check the size of a list has only one integer
  private boolean hasSingleOption(List<Integer> options) {
    return options != null && options.size() == 1;
  }
  /** On amount selected, we need change the style of string view */
  private void selectAmount(View view) {
    // This runs both on a tap and while populateAmounts builds the list, so the index and the
    // highlight always change together.
    selectedAmountIndex = view.getId();
    amountLayout.selectView(view);
    //After select amount, we should change the tip of the panel
    String amount;
    // canAfford compares the amount value with the screen's minimum amount. An index past the
    // card's list counts as 0, so it is affordable only when that minimum is 0 or less.
    if (screen.canAfford(selectedCardIndex, view.getId())) {
      amount = ResourceUtil2.getString(activity, "bdp_paycenter_tip_pay_info_inaccount");
    } else {
      amount = ResourceUtil2.getString(activity, "bdp_paycenter_tip_unpay_info_inaccount");
    }
    // The span from 1 to length - 1 leaves the first and last characters of the message out of the
    // colour.
    PayErrorHandler.setColoredTextSpan(surplusInfoView, amount,
                      ResourceUtil2.getColor2(activity, "bdp_color_666666"), 1, amount.length() - 1);
  }

  @Override
  public void onEnterNewScreenOrientation() {
    super.onEnterNewScreenOrientation();
    // Restores only after the views exist and when a snapshot was saved. setupContent runs before
    // the inputs are refilled, because it clears them.
    if(isInited() && screen.getSavedState() != null) {
      CardPayState state = screen.getSavedState();
      selectedCardIndex = state.cardIndex;
      selectedAmountIndex = state.amountIndex;
      setupContent();
      cardNumberInput.setText(state.cardNumber);
      cardPasswordInput.setText(state.cardPassword);
    }
  }
  
  @Override
  public void onExitOldScreenOrientation() {
    super.onExitOldScreenOrientation();
    // The raw, untrimmed input is saved on the shared screen so that the controller for the other
    // orientation can restore it.
    CardPayState state = new CardPayState();
    state.cardNumber = cardNumberInput.getText().toString();
    state.cardPassword = cardPasswordInput.getText().toString();
    state.cardIndex = selectedCardIndex;
    state.amountIndex = selectedAmountIndex;
    screen.setSavedState(state);
  }
}
