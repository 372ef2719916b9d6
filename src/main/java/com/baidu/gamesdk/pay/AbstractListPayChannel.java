/*
 * Ready whenever the channel list has at least one entry; no channel is selected.
 */
package com.baidu.gamesdk.pay;

public abstract class AbstractListPayChannel extends AbstractPayFlowController {

	@Override
	protected boolean isChannelReady() {
		return channelList.getParams().size() > 0;
	}

}
