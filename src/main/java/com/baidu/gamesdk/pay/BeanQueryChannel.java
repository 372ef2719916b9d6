/*
 * Sends a discounted payment request for channelList's first parameter at the current exchange
 * rate, showing loading on the host until the reply. Code 0 ends the order as success, codes
 * ErrorCodes accepts as failure, and others go to handleRequestError; the result's serial, or an
 * empty string, tags the order.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

public class BeanQueryChannel extends AbstractSingleChannelPay {

	private static final String CHANNEL_NAME = "BaiduBean";
	private PayCenterViewController payHost = null;
	private AccountPayResult response = null;

	public BeanQueryChannel(final PayCenterViewController payHost) {
		super(CHANNEL_NAME);
		this.payHost = payHost;
	}

	@Override
	public void doPay() {
		payHost.showLoadingTips();

		PayErrorHandler.recordRequest(BeanQueryChannel.this.getClass(), exchangeRate);

		boolean startSuc = OrderRequester.payDiscounted(payHost.getContext(),
				channelList.getParams().get(0), exchangeRate, payProcessor,
				channelChecker, new ICallback() {

					@Override
					public void onCallback(final int resultCode,
							final String resultDesc, final Object returnVal) {
						handleResult(resultCode, resultDesc,
								(AccountPayResult) returnVal);
					}

					public void handleResult(final int resultCode,
							final String resultDesc,
							final AccountPayResult returnVal) {
						payHost.hideLoading();
						// A null result with code 0 still reports success, with an empty serial.
						if (resultCode == 0) {
							response = returnVal;
							startPayOrder(
									PayStatus.success,
									resultDesc,
									response == null ? "" : response
											.getSerial());
						} else if (ErrorCodes.isValidCode(resultCode)) {
							startPayOrder(
									PayStatus.fail,
									resultDesc,
									returnVal == null ? "" : returnVal
											.getSerial());
						} else {
							PayErrorHandler.handleRequestError(payHost.getContext());
						}
					}

				});

		if (!startSuc) {
			payHost.hideLoading();
			PayErrorHandler.handleStartFailure(payHost.getContext());
		}
	}
}
