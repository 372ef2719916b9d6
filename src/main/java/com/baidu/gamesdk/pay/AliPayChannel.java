/*
 * Runs an Alipay payment for the current exchange rate, choosing between the AliFast and AliKuai
 * entries of channelList. doPay builds a PayController and preselects AliKuai. A fixed amount goes
 * straight to selectAliPayMode; a free amount first shows an amount selection view whose listener
 * writes the amount into exchangeRate and then calls selectAliPayMode. The AliFast path queries
 * requestCashJump and, by the returned status, offers to open fast mode, confirms a fast payment,
 * or pays with the returned params; doAliPay instead fetches parameters and hands them to
 * AlipayPaymentTask. Each branch that reaches a final outcome ends in startPayOrder with a status,
 * message and order serial.
 */
package com.baidu.gamesdk.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.gamesdk.ICallback;
import com.baidu.gamesdk.analytics.TagRecorder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayChannel extends AbstractListPayChannel {

    /**
     * Scheme URL that opens the Alipay app; launchAliPayApp appends the URL-encoded jump info as
     * the value of the trailing url= parameter.
     */
    private static final String ALIPAY_URL_PREFIX = "alipays://platformapi/startapp?appId=20000067&url=";
    /**
     * Replaced on each doPay call; every later step reads its context or activity, so none of them
     * may run before doPay.
     */
    private PayController payView = null;

    @Override
    public void doPay() {
        payView = new PayController(controllerManager);
        // Later steps read this entry's name and amount range, so channelList is expected to hold
        // an entry named exactly AliKuai; findChannel gives null otherwise.
        selectedChannel = findChannel("AliKuai");

        TagRecorder.onTag(payView.getContext(), PerformanceTag.create(77));

        // With a fixed amount no selection screen is shown; otherwise the amount listener later
        // continues into the same selectAliPayMode call.
        if (exchangeRate.isFixedAmount()) {
            Logger.debug(AliPayChannel.class.getSimpleName(), "fix pay");
            startFixPay();
        } else {
            Logger.debug(AliPayChannel.class.getSimpleName(), "nofix pay");
            startUnfixedPay();
        }
    }

    private void startFixPay() {

        notifyPayResult();
        selectAliPayMode();
    }

    private void startUnfixedPay() {
        showPayMoneySelectView();
    }

    /**
     * Linear scan for the first param whose name equals channelId exactly, case-sensitive; returns
     * null when none match. Each call rescans the list, so the repeated lookups of AliFast stay
     * consistent with channelList.
     */
    private ConfigParam findChannel(String channelId) {
        ConfigParam selectedChannel = null;
        for (int i = 0; i < channelList.getParams().size(); i++) {
            ConfigParam current = channelList.getParams().get(i);
            if (current.getName().equals(channelId)) {
                selectedChannel = current;
                break;
            }
        }

        return selectedChannel;
    }

    /**
     * Fast pay is tried only when channelList offers AliFast and the Alipay app is installed; if
     * either check fails, the parameter-based doAliPay path runs with the current selectedChannel.
     */
    private void selectAliPayMode() {
        if (findChannel("AliFast") != null
                && AppInfo.isAppInstalled(payView.getContext(), "com.eg.android.AlipayGphone")) {
            queryFastPay();
        } else {
            doAliPay();
        }
    }

    private void queryFastPay() {
        payView.showLoadingTips();

        PayErrorHandler.recordRequest(AliPayChannel.this.getClass(), exchangeRate);

        // The callback below receives a CashJumpResult; a false return means the request did not
        // start and is handled after the call.
        boolean startSuc = OrderRequester.requestCashJump(payView.getContext(), findChannel("AliFast"),
                payCallback, payProcessor, channelChecker, exchangeRate,
                new ICallback() {

                    @Override
                    public void onCallback(final int resultCode, final String resultDesc,
                                           final Object returnVal) {
                        handleResult(resultCode, resultDesc, (CashJumpResult) returnVal);
                    }

                    public void handleResult(final int resultCode, final String resultDesc,
                                             final CashJumpResult returnVal) {
                        Logger.debug(AliPayChannel.class.getSimpleName(),
                                "fastQuery .. onCallback resultCode:" + resultCode);
                        payView.hideLoading();
                        // Code 0 passes the jump result on to choose the next step. For a code
                        // ErrorCodes accepts, the order ends as failed, with the params' order
                        // serial when present, else an empty string. Any other code goes to
                        // handleRequestError without calling startPayOrder.
                        if (resultCode == 0) {
                            handleFastResult(returnVal);
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            startPayOrder(PayStatus.fail, resultDesc, (returnVal == null
                                    || returnVal.getParams() == null) ? ""
                                    : returnVal.getParams().getOrderSerial());
                        } else {
                            PayErrorHandler.handleRequestError(payView.getContext());
                        }
                    }
                });

        // Loading was shown before the request, so a request that never starts must hide it here
        // as well as report the failure.
        if (!startSuc) {
            payView.hideLoading();
            PayErrorHandler.handleStartFailure(payView.getContext());
        }
    }

    /**
     * Loading is already hidden by the caller. Status 2 may show the offer to open fast mode, 1
     * shows a pay confirmation, 0 pays at once through performKuaiPay with the returned params;
     * any other status does nothing, so no order result is reported for it.
     */
    protected void handleFastResult(final CashJumpResult cashJumpResult) {
        final Context context = payView.getContext();
        final int status = cashJumpResult.getStatus();
        switch (status) {
            case 2:
                // open fast mode confirm
                final UserInfo userInfo = SessionManager2.getInstance().getSession();
                // The abandon date is stored per user id, so without a signed-in user id the pay
                // activity is closed instead of asking.
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
                    payView.finishActivityFromController();
                    break;
                }

                final String userId = userInfo.getUserId();
                // Time the user last declined opening fast mode, kept per user id.
                long lastShowTime = SharedPrefs.getAliFastPayAbandonDate(context, userId);
                // 60 days
                if (System.currentTimeMillis() - lastShowTime < 3600L * 24 * 60 * 1000) {
                    doAliPay();
                } else {
                    final ConfirmDialog2 dialog = new ConfirmDialog2(payView.getActivity());
                    dialog.setMessage(
                            ResourceUtil2.getString(context, "bdp_paycenter_alifast_confirm_open_content"))
                            .setButtonA(
                                    ResourceUtil2.getString(context, "bdp_paycenter_alifast_confirm_open_no"),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(final View v) {
                                            dialog.dismiss();
                                            // Declining stores now as the abandon date, which
                                            // suppresses this dialog for the window above, then
                                            // falls back to doAliPay.
                                            SharedPrefs.setAliFastPayAbandonDate(context, userId,
                                                    System.currentTimeMillis());
                                            doAliPay();
                                            TagRecorder.onTag(context, PerformanceTag.create(80));
                                        }
                                    }, ConfirmDialog2.ButtonStyle.notSuggestion)
                            .setButtonB(
                                    ResourceUtil2.getString(context, "bdp_paycenter_alifast_confirm_open_yes"),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(final View v) {
                                            dialog.dismiss();
                                            // Accepting requests an AliFast cash order; for a free
                                            // amount the controller also steps back to its
                                            // previous view.
                                            performAgreement();
                                            if (!exchangeRate.isFixedAmount()) {
                                                payView.showPrevious(null);
                                            }
                                            TagRecorder.onTag(context, PerformanceTag.create(79));
                                        }
                                    });

                    dialog.show();
                    TagRecorder.onTag(context, PerformanceTag.create(78));
                }
                break;

            case 1:
                // confirm fast mode pay
                final ConfirmDialog2 dialog2 = new ConfirmDialog2(payView.getActivity());
                dialog2.setMessage(
                        ResourceUtil2.getString(context, "bdp_paycenter_alifast_confirm_pay_content"))
                        .setButtonA(ResourceUtil2.getString(context, "bdp_no"),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(final View v) {
                                        // Declining falls back to doAliPay, which uses the
                                        // selectedChannel set in doPay.
                                        dialog2.dismiss();
                                        doAliPay();
                                    }
                                }, ConfirmDialog2.ButtonStyle.notSuggestion)
                        .setButtonB(ResourceUtil2.getString(context, "bdp_yes"), new View.OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                dialog2.dismiss();
                                // Confirming starts a new cash order request in performFastPay
                                // rather than paying from this jump result.
                                performFastPay(cashJumpResult);
                            }
                        });
                dialog2.show();
                break;

            case 0:
                // performKuaiPay acts only if selectedChannel is AliKuai and the params are
                // non-null; otherwise nothing happens.
                performKuaiPay(cashJumpResult.getParams());
                break;

            default:
                break;
        }
    }

    /**
     * Requests an AliFast cash order and, on success, opens the Alipay app with its jump info; the
     * final status then arrives through the broadcast receiver rather than through this callback.
     */
    private void performAgreement() {
        Logger.debug("BaiduPlatformSDK", "performAgreement .");

        // Overwrites the AliKuai choice made in doPay; every later step that reads selectedChannel
        // sees AliFast.
        this.selectedChannel = findChannel("AliFast");
        payView.showLoadingTips();

        boolean startSuc = OrderRequester.requestCashOrder(payView.getContext(), selectedChannel,
                payCallback, payProcessor, channelChecker, exchangeRate,
                new ICallback() {

                    @Override
                    public void onCallback(final int resultCode, final String resultDesc,
                                           final Object returnVal) {
                        handleResult(resultCode, resultDesc, (CashOrderResult) returnVal);
                    }

                    public void handleResult(final int resultCode, final String resultDesc,
                                             final CashOrderResult returnVal) {
                        Logger.debug("BaiduPlatformSDK",
                                "performAgreement .. onCallback resultCode:" + resultCode);
                        payView.hideLoading();
                        // Success needs both code 0 and a result object; code 0 with a null result
                        // is judged by the ErrorCodes check like any other code.
                        if (resultCode == 0 && returnVal != null) {
                            launchAliPayApp(returnVal);
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            startPayOrder(PayStatus.fail, resultDesc,
                                    returnVal == null ? "" : returnVal.getSerial());
                        } else {
                            PayErrorHandler.handleRequestError(payView.getContext());
                        }
                    }

                });

        if (!startSuc) {
            payView.hideLoading();
            PayErrorHandler.handleStartFailure(payView.getContext());
        }
    }

    /**
     * Ends the order as failed with the not-installed text when the Alipay app is absent;
     * otherwise opens the app through the scheme URL and registers a receiver for its result.
     */
    private void launchAliPayApp(final CashOrderResult cashOrderResult) {
        if (!AppInfo.isAppInstalled(payView.getContext(), "com.eg.android.AlipayGphone")) {
            startPayOrder(PayStatus.fail, ResourceUtil2.getString(payView.getContext(),
                    "bdp_paycenter_alifast_confirm_not_installed"),
                    cashOrderResult == null ? "" : cashOrderResult.getSerial());
            return;
        }

        final StringBuilder sb = new StringBuilder();
        try {
            sb.append(ALIPAY_URL_PREFIX);
            // The jump info is URL-encoded as UTF-8 so it stays intact as the value of the url=
            // query parameter.
            sb.append(URLEncoder.encode(cashOrderResult.getJumpInfo(), "utf-8"));
        } catch (final UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        final Intent intent = new Intent();
        // Setting the package limits delivery to the Alipay app, not any other app that handles
        // the alipays scheme.
        intent.setPackage("com.eg.android.AlipayGphone");
        intent.setData(Uri.parse(sb.toString()));
        payView.getActivity().startActivity(intent);
        // One receiver is registered per launch, right after the app is started; it removes itself
        // on the first broadcast.
        registerPayResultReceiver(cashOrderResult);
    }

    /**
     * Waits for a broadcast with this action carrying a PayStatus under RESULT_STATUS and turns it
     * into startPayOrder with the cash order's serial.
     */
    private void registerPayResultReceiver(final CashOrderResult cashOrderResult) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.bdgame.sdk.ali.action");
        final BroadcastReceiver br = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Unregisters on the first broadcast, so each launch reports at most once and
                // later broadcasts are not seen.
                controllerManager.unregisterBroadcastReceiver(this);
                final PayStatus payStatus = (PayStatus) intent
                        .getSerializableExtra("RESULT_STATUS");

                // Only a cancel status gets a message text; every other status is reported with an
                // empty string.
                final String result = payStatus == PayStatus.cancel ? ResourceUtil2.getString(context,
                        "bdp_passport_pay_cancel") : "";
                startPayOrder(payStatus, result, cashOrderResult != null ? cashOrderResult.getSerial()
                        : "");
            }
        };

        controllerManager.registerBroadcastReceiver(br, filter);
    }

    /**
     * Runs only when selectedChannel is AliKuai and params are non-null; otherwise it returns
     * without ending the order. The parameter string goes to AlipayPaymentTask, whose callbacks
     * show and hide the load status and finally end the order with the parsed status and the
     * params' order serial.
     */
    private void performKuaiPay(final CashOrderParams params) {
        Logger.debug("BaiduPlatformSDK", "performKuaiPay .");
        if ("AliKuai".equals(this.selectedChannel.getName()) && params != null) {
            Logger.debug(AliPayChannel.class.getSimpleName(), "paychannel id .AliKuai");

            AlipayPaymentTask.pay2(payView.getActivity(), params.getParameter(),
                    new ResultCallback<String>() {

                        @Override
                        protected void onStart() {
                            // Fires when the SDK reply reaches AlipayPaymentTask's handler, so the
                            // paying text from onMessage is hidden before the result is reported.
                            payView.loadStatusHide();
                        }

                        @Override
                        protected void onResult(final PayStatus payStatus, final String message) {
                            startPayOrder(payStatus, message, params == null ? "" : params.getOrderSerial());
                        }

                        @Override
                        protected void onMessage(final String message) {
                            payView.loadStatusShow(message);
                        }
                    });
            // Called right after the task starts, before any Alipay result arrives.
            returnSubmitCancel();
        }
    }

    /**
     * Switches to AliFast and requests a cash order; the result's status decides the outcome: 0
     * reports success at once, 1 opens the Alipay app and waits for its broadcast, any other value
     * ends the order as failed and also shows resultDesc as a toast.
     */
    private void performFastPay(final CashJumpResult cashJumpResult) {
        Logger.debug("BaiduPlatformSDK", "performFastPay .");

        this.selectedChannel = findChannel("AliFast");
        payView.showLoadingTips();

        boolean startSuc = OrderRequester.requestCashOrder(payView.getContext(), selectedChannel,
                payCallback, payProcessor, channelChecker, exchangeRate,
                new ICallback() {

                    @Override
                    public void onCallback(final int resultCode, final String resultDesc,
                                           final Object returnVal) {
                        handleResult(resultCode, resultDesc, (CashOrderResult) returnVal);
                    }

                    public void handleResult(final int resultCode, final String resultDesc,
                                             final CashOrderResult returnVal) {
                        Logger.debug("BaiduPlatformSDK",
                                "performFastPay .. onCallback resultCode:" + resultCode);
                        payView.hideLoading();
                        if (resultCode == 0 && returnVal != null) {
                            switch (returnVal.getStatus()) {
                                case 0:
                                    startPayOrder(PayStatus.success, resultDesc, returnVal.getSerial());
                                    break;

                                case 1: {
                                    launchAliPayApp(returnVal);
                                }
                                    break;

                                default: {
                                    startPayOrder(PayStatus.fail, resultDesc, returnVal.getSerial());
                                    ToastUtil.showShort(payView.getContext(), resultDesc);
                                }
                                    break;
                            }
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            startPayOrder(PayStatus.fail, resultDesc,
                                    returnVal == null ? "" : returnVal.getSerial());
                        } else {
                            PayErrorHandler.handleRequestError(payView.getContext());
                        }
                    }
                });

        if (!startSuc) {
            payView.hideLoading();
            PayErrorHandler.handleStartFailure(payView.getContext());
        }
    }

    /**
     * Requests payment parameters for whatever selectedChannel holds and passes them to
     * performKuaiPay on code 0; a null result with code 0 reaches performKuaiPay, which then does
     * nothing.
     */
    private void doAliPay() {
        payView.showLoadingTips();

        PayErrorHandler.recordRequest(AliPayChannel.this.getClass(), exchangeRate);

        boolean startSuc = OrderRequester.requestCashParameter(payView.getContext(), selectedChannel,
                payCallback, payProcessor, channelChecker, exchangeRate,
                new ICallback() {

                    @Override
                    public void onCallback(final int resultCode, final String resultDesc,
                                           final Object returnVal) {
                        handleResult(resultCode, resultDesc, (CashOrderParams) returnVal);
                    }

                    public void handleResult(final int resultCode, final String resultDesc,
                                             final CashOrderParams returnVal) {
                        Logger.debug("BaiduPlatformSDK",
                                "doAliPay .. onCallback resultCode:" + resultCode);
                        payView.hideLoading();
                        if (resultCode == 0) {
                            performKuaiPay(returnVal);
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            startPayOrder(PayStatus.fail, resultDesc,
                                    returnVal == null ? "" : returnVal.getOrderSerial());
                        } else {
                            PayErrorHandler.handleRequestError(payView.getContext());
                        }
                    }

                });

        if (!startSuc) {
            payView.hideLoading();
            PayErrorHandler.handleStartFailure(payView.getContext());
        }
    }

    /**
     * Configures payView with the selected channel's ids and min/max amounts, the exchange rate
     * and the list name, then pushes it with showNext. The listener copies the chosen amount into
     * both amount and pay amount and reenters selectAliPayMode, so from there a free amount
     * follows the fixed-amount route, without the notifyPayResult call made on the fixed path.
     */
    private void showPayMoneySelectView() {

        TagRecorder.onTag(payView.getContext(), PerformanceTag.create(87));

        Logger.debug(AliPayChannel.class.getSimpleName(), "showPayMoneySelectView .");

        payView.setCallback(new MoneySelectListener() {

            @Override
            public void onMoneySelected(final long money) {
                exchangeRate.setAmount(money);
                exchangeRate.setPayAmount(money);
                Logger.debug(AliPayChannel.class.getSimpleName(), "onPayMoney ." + money);

                selectAliPayMode();
            }

        });

        payView.setAmountRange(selectedChannel.getIds(), selectedChannel.getMinAmount(),
                selectedChannel.getMaxAmount());
        payView.setExchangeRate(exchangeRate);
        payView.setPayModeTitle(channelList.getName());

        controllerManager.showNext(payView, null);
    }
}
