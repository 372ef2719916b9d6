/*
 * Pays through one fixed channel with no selection step. doPay shows loading, logs the start and
 * asks OrderRequester for a cash order. The callback hides loading and passes the result to
 * startPayOrderWithChannel tagged with CHANNEL_ID; unknown codes only show an error.
 * isChannelReady always returns true.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

public class DirectPay extends AbstractSingleChannelPay {
    private static final String CHANNEL_ID = "10001";

    private CashOrderResult3 orderResult;

    private PayCenterViewController payCenter;

    public DirectPay(PayCenterViewController pc) {
        super(null);
        payCenter = pc;
    }

    @Override
    public void doPay() {
        payCenter.showLoadingTips();

        PayErrorHandler.logPayStart(getClass(), exchangeRate);

        // A false return means the request was not sent; that case is handled after the call.
        boolean cashRequested = OrderRequester.requestCashOrder3(payCenter.getContext(), payProcessor,
                channelChecker, exchangeRate, new ICallback() {
                    @Override
                    public void onCallback(int action, String msg, Object extra) {
                        onOrderResult(action, msg, (CashOrderResult3) extra);
                    }

                    public void onOrderResult(int resultCode, String msg, CashOrderResult3 cr) {
                        payCenter.hideLoading();

                        // The response is stored only on success. On failure the serial comes from
                        // this attempt's result, or is empty.
                        if (resultCode == 0) {
                            orderResult = cr;
                            startPayOrderWithChannel(PayStatus.success, msg,
                                    orderResult != null ? orderResult.getCashOrderSerial() : "", CHANNEL_ID);
                        } else if (ErrorCodes.isValidCode(resultCode)) {
                            startPayOrderWithChannel(PayStatus.fail, msg,
                                    cr != null ? cr.getCashOrderSerial() : "", CHANNEL_ID);
                        } else {
                            // Codes that isValidCode rejects show a generic error and do not start
                            // the order flow.
                            PayErrorHandler.showUnknownError(payCenter.getContext());
                        }
                    }
                });

        // Without this, the loading tips would stay up when the request could not be sent.
        if (!cashRequested) {
            payCenter.hideLoading();
            PayErrorHandler.showRequestError(payCenter.getContext());
        }
    }

    @Override
    protected boolean isChannelReady() {
        return true;
    }
}
