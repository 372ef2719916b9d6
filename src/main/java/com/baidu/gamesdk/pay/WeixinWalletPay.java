/*
 * Pays through a wallet app plugin. doPay records a tag and creates a PayController. A fixed
 * amount requests the order at once; otherwise an amount selector runs first and its callback
 * stores the amount and then requests. requestOrder sends the collected plugin and app versions
 * and stores the OrderResponse for every result. Success calls performPay, which hands the
 * Parameter string to PayHelper2.pay and maps its code to a PayStatus. Two special codes show a
 * plugin install/update dialog or a toast; other valid codes end the order as failed.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;

public class WeixinWalletPay extends AbstractSingleChannelPay {

    private static final String CHANNEL_NAME = "WeixinWallet";

    private OrderResponse orderResponse;


    public WeixinWalletPay() {
        super(CHANNEL_NAME);
    }

    /**
     * Created on every doPay and shared by the selector, requestOrder, the dialogs and the plugin
     * calls.
     */
    private PayController payController;

    @Override
    public void doPay() {
        // Tag 81 is recorded on every payment start, before the fixed or select path is chosen.
        TagRecorder.onTag(controllerManager.getActivity(), PerformanceTag.create(81));

        payController = new PayController(controllerManager);

        if (exchangeRate.isAmountFixed()) {
            Logger.log(WeixinWalletPay.class.getSimpleName(), "fix pay");
            startFixedPay();
        } else {
            Logger.log(WeixinWalletPay.class.getSimpleName(), "nofix pay");
            startSelectPay();
        }
    }

    private void startFixedPay() {
        notifyPayResult();
        requestOrder();
    }

    private void startSelectPay() {
        showPayMoneySelectView();
    }

    private void requestOrder() {
        payController.showLoadingTips();

        PayErrorHandler.logPayStart(getClass(), exchangeRate);

        // Collected once per request; the callback reads versionInfo later to word the plugin
        // dialog.
        PayVersionInfo versionInfo = PayHelper2.collectVersions(payController.getContext());

        // Version numbers are turned into strings by concatenation before being sent.
        boolean cashRequested = OrderRequester.requestOrderVariant2(payController.getContext(), selectedChannel, payCallback,
                payProcessor, channelChecker, exchangeRate, "" + versionInfo.getSdkVersion(),
                "" + versionInfo.getWxpayVersion(), "" + versionInfo.getWechatVersion(), new ICallback() {
                    @Override
                    public void onCallback(int action, String msg, Object extra) {
                        onOrderResult(action, msg, (OrderResponse) extra);
                    }

                    public void onOrderResult(int resultCode, String msg, OrderResponse response) {
                        Logger.log(WeixinWalletPay.class.getSimpleName(), "requestOrder .. onCallback resultCode:" + resultCode);

                        payController.hideLoading();

                        // Stored for every result, even failures or null, so performPay and
                        // downloadPlugin read this attempt's response.
                        orderResponse = response;
                        if (resultCode == 0) {
                            performPay();
                        } else if (resultCode == 386101) {
                            Context context = payController.getContext();

                            final String alert;
                            String button;

                            if (versionInfo.getWxpayVersion() > 0) {
                                alert = ResourceUtil2.getString(context, "bdp_paycenter_weixin_app_need_update");
                                button = ResourceUtil2.getString(context, "bdp_paycenter_weixin_app_update");
                            } else {
                                alert = ResourceUtil2.getString(context, "bdp_paycenter_weixin_app_not_installed");
                                button = ResourceUtil2.getString(context, "bdp_paycenter_weixin_app_install");
                            }

                            final ConfirmDialog2 dialog = new ConfirmDialog2(payController.getActivity());
                            dialog.setButtonA(ResourceUtil2.getString(context, "bdp_paycenter_weixin_pay_by_others"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // Only the select flow shows payController through
                                            // showNext, so only that flow navigates back to the
                                            // selector.
                                            if (!exchangeRate.isAmountFixed()) {
                                                payController.showPrevious(null);
                                            }
                                        }
                                    }, ConfirmDialog2.ButtonStyle.notSuggestion)
                                    .setButtonB(button, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            downloadPlugin();
                                        }
                                    })
                                    .setMessage(alert);

                            dialog.show();
                        } else if (resultCode == 386102) {
                            // 提示框控件
                            ToastUtil.showShort(payController.getContext(), msg);

                            // The server message is shown as a toast, then the same
                            // back-navigation rule applies as for the plugin dialog.
                            if (!exchangeRate.isAmountFixed()) {
                                payController.showPrevious(null);
                            }
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            // Remaining valid codes end the order as failed, with the serial from
                            // this response or empty.
                            startPayOrder(PayStatus.fail, msg,
                                    orderResponse == null ? "" : orderResponse.getCashOrderSerial());
                        } else {
                            PayErrorHandler.showUnknownError(payController.getContext());
                        }
                    }
                });

        if (!cashRequested) {
            payController.hideLoading();
            PayErrorHandler.showRequestError(payController.getContext());
        }
    }

    private void downloadPlugin() {
        Logger.log(WeixinWalletPay.class.getSimpleName(), "downloadPlugin .");
        // Without a response or an upgrade URL, the order ends as failed with whatever serial is
        // known.
        if (orderResponse == null || TextUtils.isEmpty(orderResponse.getUpgradeUrl())) {
            startPayOrder(PayStatus.fail, null,
                    orderResponse == null ? "" : orderResponse.getCashOrderSerial());
            return;
        }

        // The status indicator stays up until the download reports back; the result code is not
        // used and the payment is not retried here.
        payController.loadStatusShow(null);
        PayHelper2.downloadPlugin(payController.getContext(), orderResponse.getUpgradeVersion(),
                orderResponse.getUpgradeUrl(), new PayCallback() {
                    @Override
                    public void onPayResult(int resultCode, String extra) {
                        payController.loadStatusHide();
                    }
                });
    }

    protected void performPay() {
        Logger.log(WeixinWalletPay.class.getSimpleName(), "performPay .");
        // A missing Parameter string ends the order as failed instead of calling PayHelper2.pay.
        if (orderResponse == null || TextUtils.isEmpty(orderResponse.getParameter())) {
            startPayOrder(PayStatus.fail, null,
                    orderResponse == null ? "" : orderResponse.getCashOrderSerial());
            return;
        }

        PayHelper2.pay(payController.getActivity(),
                orderResponse.getParameter(), new PayCallback() {
                    @Override
                    public void onPayResult(int resultCode, String extra) {
                        // The serial is read when the callback fires, from the response stored by
                        // the latest request.
                        startPayOrder(toPayStatus(resultCode), extra,
                                orderResponse == null ? "" : orderResponse.getCashOrderSerial());
                    }
                });
    }

    /**
     * 0 gives success, 2 fail and 3 cancel; any other code gives submit. The numbering differs
     * from TencentWapPay.toPayStatus, where 0 means fail.
     */
    protected PayStatus toPayStatus(int resultCode) {
        PayStatus payStatus;
        switch (resultCode) {
            case 0:
                payStatus = PayStatus.success;
                break;
            case 2:
                payStatus = PayStatus.fail;
                break;
            case 3:
                payStatus = PayStatus.cancel;
                break;
            default:
                payStatus = PayStatus.submit;
                break;
        }
        return payStatus;
    }

    private void showPayMoneySelectView() {
        Logger.log(WeixinWalletPay.class.getSimpleName(), "showPayMoneySelectView .");
        // Tag 88 marks that the amount selector is shown.
        TagRecorder.onTag(payController.getContext(), PerformanceTag.create(88));

        payController.setCallback(new MoneySelectListener() {
            @Override
            public void onMoneySelected(long money) {
                exchangeRate.setAmount(money);
                exchangeRate.setAdjustedAmount(money);

                Logger.log(WeixinWalletPay.class.getSimpleName(), "onPayMoney ." + money);
                requestOrder();
            }
        });

        // The selector is limited to the channel's ids and its min and max amounts, then pushed
        // with showNext.
        payController.setAmountRange(selectedChannel.getIds(), selectedChannel.getMinAmount(), selectedChannel.getMaxAmount());
        payController.setExchangeRate(exchangeRate);
        payController.setPayModeTitle(channelList.getName());
        controllerManager.showNext(payController, null);
    }
}
