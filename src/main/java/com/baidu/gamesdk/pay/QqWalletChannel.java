/*
 * Runs a QQ wallet payment. doPay takes the fixed path, which calls notifyPayResult and requests
 * the cash order at once, or the select path, which shows an amount panel and requests the order
 * once an amount is chosen. When an order arrives, its app id is stored, the QQ open API is built
 * for that id, QQ is checked to be installed and to support pay, and performPay hands the order to
 * QQ. A broadcast receiver then turns QQ's reply into startPayOrder. loadingView, orderInfo and
 * openApi are shared across these steps, and openApi exists only once an order has been received.
 */
package com.baidu.gamesdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

/**
 * Implementation of {@link AbstractSingleChannelPay} for QQ wallet.
 * It requests the cash order, launches QQ and receives the pay result from QQ.
 */
public class QqWalletChannel extends AbstractSingleChannelPay {
  /**
   * Static, so it holds the app id of the most recent successful order across all instances.
   */
  public static String appId;
  private QqOrderInfo orderInfo;
  private PayController loadingView;
  private IOpenApi openApi;
  private final static String CHANNEL_NAME = "QQWallet";
  
  public QqWalletChannel() {
    super(CHANNEL_NAME);
  }

  @Override
  public void doPay() {
    // A fresh PayController serves as loading indicator, context source and amount panel for this
    // pay.
    loadingView = new PayController(controllerManager);
    TagRecorder.onTag(loadingView.getContext(),
                      PerformanceTag.create(84));
    if (exchangeRate.isFixedAmount()){
      Logger.log(QqWalletChannel.class.getSimpleName(), "fix pay");
      startFixPay();
    } else {
      Logger.log(QqWalletChannel.class.getSimpleName(), "nofix pay");
      startSelectPay();
    }
  }

  /** Pays a fixed amount: requests for cashorder and pays */
  private void startFixPay() {
    notifyPayResult();
    requestOrderAndPay();
  }

  /** Shows amount panel to let user select pay amount */
  private void startSelectPay() {
    showMoneySelect();
  }

  /** Checks QQ wallet availability */
  private boolean checkQqAvailable() {
    // Must be called only after openApi has been built in the order callback. On failure it shows
    // a toast and returns false.
    if (!openApi.isMobileQQInstalled() || !openApi.isMobileQQSupportApi("pay")) {
      PayErrorHandler.showToast(loadingView.getContext(),
                        "bdp_paycenter_paychannel_error_qq");
      return false;
    }
    return true;
  }

  /** Requests for cashorder and pay, it will handle network error */
  private void requestOrderAndPay() {
    loadingView.showLoadingTips();
    PayErrorHandler.logPayInfo(getClass(), exchangeRate);
    // When requestQqOrder returns false, the callback is never reached: the loading state is
    // hidden and a request error is shown.
    if(!OrderRequester.requestQqOrder(loadingView.getContext(),
                                                                selectedChannel, payCallback, payProcessor,
                                                                channelChecker, exchangeRate, new ICallback() {
      @Override
      public void onCallback(int resultCode, String result1, Object response) {
        onRequestOrderResult(resultCode, result1, (QqOrderInfo)response);
      }

      public void onRequestOrderResult(int resultCode, String result, QqOrderInfo newOrderInfo) {
        Logger.log(QqWalletChannel.class.getSimpleName(), "requestOrder .. onCallback resultCode:" + resultCode);
        loadingView.hideLoading();
        // Three outcomes follow. An order with code 0 goes on to QQ. A code accepted by
        // isValidCode ends the pay as failed, with the server message. Anything else only shows a
        // network error and does not call startPayOrder. Code 0 with a null order falls through to
        // the isValidCode check.
        if (resultCode == 0 && newOrderInfo != null) {
          // cashorder requested successfully
          orderInfo = newOrderInfo;
          appId = orderInfo.getAppId();
          openApi = OpenApiFactory.getInstance(loadingView.getContext(), appId);
          if (checkQqAvailable()){
            performPay();
          } else {
            startPayOrder(PayStatus.notSupport, loadingView.getContext().getString(ResourceUtil.
              getStringId(loadingView.getContext(), "bdp_paycenter_paychannel_error_qq")), orderInfo == null ? "" : orderInfo.getSerialNumber());
          }
        } else if (ErrorCodes.isValidCode(resultCode)) {
          // cashorder requested failed
          startPayOrder(PayStatus.fail, result, newOrderInfo == null ? "" : newOrderInfo.getSerialNumber());
        } else {
          // unknown error when requesting order
          PayErrorHandler.showNetworkError(loadingView.getContext());
        }
      }
    })) {
        loadingView.hideLoading();
        // can not request for cash order
        PayErrorHandler.showRequestError(loadingView.getContext());
    }
  }

  /** Invokes QQ client to recharge */
  protected void performPay() {
    Logger.log(QqWalletChannel.class.getSimpleName(), "performPay .");
    // With no order or no token id, QQ is not called and the pay ends as failed with no message.
    if (orderInfo == null || TextUtils.isEmpty(orderInfo.getTokenId())) {
      startPayOrder(PayStatus.fail, null, orderInfo == null ? "" : orderInfo.getSerialNumber());
      return ;
    }
    PayApi api = new PayApi();
    api.appId = orderInfo.getAppId();
    api.serialNumber = orderInfo.getSerialNumber();
    // For a package named com.example.game the scheme becomes "qwalletcom.example.game".
    api.callbackScheme = "qwallet" + getControllerManager().getActivity().getPackageName();
    api.tokenId = orderInfo.getTokenId();
    api.pubAcc = orderInfo.getPubAcc();
    api.pubAccHint = "";
    api.nonce = orderInfo.getNonce();
    api.timeStamp = System.currentTimeMillis();
    api.bargainorId = orderInfo.getBargainorId();
    api.sig = orderInfo.getSig();
    api.sigType = orderInfo.getSigType();

    // execApi is called only when checkParams passes. Failing either step ends the pay as failed,
    // with the order's serial number.
    boolean callable = api.checkParams();
    boolean callResult = false;
    if(callable) {
      callResult = openApi.execApi(api);
    }
    if(callResult) {
      // After QQ has been launched, the final status arrives only through the broadcast receiver
      // registered next.
      returnSubmitCancel();
      registerResultReceiver();
    } else {
      // failed to call qq
      startPayOrder(PayStatus.fail, null, orderInfo.getSerialNumber());
    }
  }

  /** Registers QQ result from QQ intent */
  private void registerResultReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.baidu.bdgame.sdk.qq.action");

    // The receiver unregisters itself on its first broadcast, so at most one result is reported
    // per launch. A broadcast without a RESULT_STATUS extra passes a null status to startPayOrder.
    controllerManager.registerBroadcastReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        controllerManager.unregisterBroadcastReceiver(this);
        PayStatus resultStatus = (PayStatus)intent.getSerializableExtra("RESULT_STATUS");
        String resultStatusDes = intent.getStringExtra("RESULT_STATUS_DES");

        startPayOrder(resultStatus, resultStatusDes, orderInfo == null ? "" : orderInfo.getSerialNumber());
      }
    }, filter);
  }

  /** Use this when user chooses not to make a fixed amount payment */
  private void showMoneySelect() {
    Logger.log(QqWalletChannel.class.getSimpleName(), 
                "showPayMoneySelectView .");
    TagRecorder.onTag(
        loadingView.getContext(),
        PerformanceTag.create(91));
    loadingView.setCallback(new MoneySelectListener() {
      @Override
      public void onMoneySelected(long amount) {
        // The chosen amount becomes both the amount and the pay amount before the same order path
        // as the fixed pay runs.
        exchangeRate.setAmount(amount);
        exchangeRate.setPayAmount(amount);
        Logger.log(QqWalletChannel.class.getSimpleName(),
                    "onPayMoney ." + amount);
        requestOrderAndPay();
      }
    });
    // The panel offers amounts bounded by the selected channel's minimum and maximum.
    loadingView.setAmountRange(selectedChannel.getIds(), 
                               selectedChannel.getMinAmount(),
                               selectedChannel.getMaxAmount());
    loadingView.setExchangeRate(exchangeRate);
    loadingView.setPayModeTitle(channelList.getName());

    // Only the panel is shown here; the order request starts when onMoneySelected fires.
    controllerManager.showNext(loadingView, null);
  }
}
