/*
 * Ties a pay flow to one channel id given at construction; it is ready only when that id names an
 * entry in the channel list, and that entry then becomes selectedChannel.
 */
package com.baidu.gamesdk.pay;

public abstract class AbstractSingleChannelPay extends AbstractPayFlowController {

	private String channelId;

	public AbstractSingleChannelPay(String channelId) {
		this.channelId = channelId;
	}

	@Override
	protected boolean isChannelReady() {
		ConfigParam param = findChannelById(channelId);
		if (param == null) {
			return false;
		}
		this.selectedChannel = param;
		Logger.log(AliPayChannel.class.getSimpleName(), "paychannel ok");
		return true;
	}

	

}
