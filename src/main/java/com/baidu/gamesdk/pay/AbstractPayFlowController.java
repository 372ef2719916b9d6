/*
 * Base for a payment flow that checks a channel is ready, runs the subclass's payment, then starts
 * polling for the order result. checkAndPay calls isChannelReady and, only when it passes, doPay;
 * subclasses decide readiness and may set selectedChannel as a side effect, which startPayOrder
 * later reads for the view type and URL. Both start methods create a PayResultPage, begin its
 * polling and then call the onPayStarted hook. Results go out through exchangeRate in
 * notifyPayResult or, for a cancelled submission, through the controller manager.
 */
package com.baidu.gamesdk.pay;

import android.widget.Toast;

import com.baidu.gamesdk.PayOrderInfo;
import com.baidu.gamesdk.controller.ViewControllerManager;

import java.util.List;

public abstract class AbstractPayFlowController {
	public ViewControllerManager controllerManager;
	protected ChannelSelector channelSelector;
	protected PayChannel channelList;
	protected PayResultPage currentOrderTask;
	protected ConfigParam<?> selectedChannel;
	protected StatusListener payCallback;
	protected CallbackInfo payProcessor;
	protected long timeout;
	protected ActionDetail channelChecker;
	
	/**
	 * Chooses which value notifyPayResult posts: the timeout when set, otherwise exchangeRate's
	 * default result.
	 */
	private boolean silentMode;
	public AccountInfo4 exchangeRate;

	public void setControllerManager(ViewControllerManager controllerManager) {
		this.controllerManager = controllerManager;
	}

	public ViewControllerManager getControllerManager() {
		return controllerManager;
	}

	public void setExchangeRate(AccountInfo4 exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setChannelList(PayChannel channelList) {
		this.channelList = channelList;
	}

	public void setPayProcessor(CallbackInfo payProcessor) {
		this.payProcessor = payProcessor;
	}

	public void setChannelChecker(ActionDetail channelChecker) {
		this.channelChecker = channelChecker;
	}

	public void setPayCallback(StatusListener payCallback) {
		this.payCallback = payCallback;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setSilentMode(boolean silentMode) {
		this.silentMode = silentMode;
	}

	protected boolean isSilentMode() {
		return silentMode;
	}

	/**
	 * exchangeRate must be set before this runs, since both branches dereference it.
	 */
	protected void notifyPayResult() {
		if (isSilentMode()) {
			exchangeRate.postResult(timeout);
		} else {
			exchangeRate.postResult(exchangeRate.getDefaultResult());
		}
	}

	/**
	 * Linear search of the channel list by name, returning the first entry whose name equals id,
	 * or null when none does; with duplicate names the earlier one wins. id must be non-null
	 * because equals is called on it; e.g. id "b" over names ["a", "b"] returns the second entry.
	 */
	protected ConfigParam<?> findChannelById(String id) {
		List<ConfigParam<?>> configItems = channelList.getParams();
		if (configItems.size() == 0) {
			return null;
		}
		for (int i = 0; i < configItems.size(); i++) {
			if (id.equals(configItems.get(i).getName())) {
				return configItems.get(i);
			}
		}
		return null;
	}

	public void checkAndPay() {
		// When not ready, a short toast from the string resource is shown and doPay is skipped, so
		// no order is started.
		if (!isChannelReady()) {
			Toast.makeText(
					controllerManager.getActivity(),
					ResourceUtil.getStringId(controllerManager.getActivity(),
							"bdp_paycenter_channel_check_fail"),
							Toast.LENGTH_SHORT).show();
			return;
		}
		doPay();
	}

	protected abstract boolean isChannelReady();


	protected abstract void doPay();

	public void setChannelSelector(ChannelSelector channelSelector) {
		this.channelSelector = channelSelector;
	}

	protected void onPayStarted(PayStatus payStatus, String message,
			String channel) {

	}

	public void onPayFinished() {

	}

	public void startPayOrder(PayStatus payStatus, String message,
			String orderSerial) {
		// selectedChannel must already be set, for example by
		// AbstractSingleChannelPay.isChannelReady; onPayStarted receives the channel URL, not
		// orderSerial.
		currentOrderTask= new PayResultPage(controllerManager, payStatus,
				exchangeRate, channelList, selectedChannel.getViewType(),
				message, orderSerial);
		currentOrderTask.startPolling();
		onPayStarted(payStatus, message, selectedChannel.getUrl());
	}

	protected void startPayOrderWithChannel(PayStatus payStatus,
			String message, String orderSerial, String channelId) {
		// No channel list and a fixed view type; the channel id is passed in by the caller.
		currentOrderTask = new PayResultPage(controllerManager,
				payStatus, exchangeRate, null, 10,
				message, orderSerial);
		currentOrderTask.startPolling();
		onPayStarted(payStatus, message, channelId);
	}

	protected void returnSubmitCancel() {
		// The order is read back from the activity's launching intent under the "order" extra and
		// returned with result code -3003 and the localized submit message.
		PayOrderInfo payOrderInfo = (PayOrderInfo) controllerManager.getActivity()
				.getIntent().getParcelableExtra("order");
		String message = controllerManager
				.getActivity()
				.getString(
						ResourceUtil.getStringId(controllerManager.getActivity(),
								"bdp_passport_pay_submit"));
		controllerManager.setActivityCallbackResult(-3003,
				message, payOrderInfo);
	}
}
