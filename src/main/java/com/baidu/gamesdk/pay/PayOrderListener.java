package com.baidu.gamesdk.pay;

/**
 * Receives a mobile card pay submitted by the user.
 */
public interface PayOrderListener {
  /**
   * Called when the user submits a mobile card pay.
   *
   * @param channel Card channel selected by user
   * @param newBalance Amount to pay
   * @param cardNumber Mobile card number on your card
   * @param password Password for your mobile card 
   */
  void onOrderReady(ConfigParam<PayChannelInfo> channel, long newBalance, String cardNumber, String password);
}
