/*
 * Plain holder for one channel-list result: an optional recommended channel, the channel marked as
 * selected, and the full list. PayChannelController filters the recommended channel and the list
 * before using them, but keeps the selected channel unchanged.
 */
package com.baidu.gamesdk.pay;

import java.util.List;

public class ChannelData {
    private PayChannel recommendedChannel;
    private PayChannel selectedChannel;
    private List<PayChannel> channelList;

    public PayChannel getRecommendedChannel() {
        return recommendedChannel;
    }

    public void setRecommendedChannel(PayChannel recommendedChannel) {
        this.recommendedChannel = recommendedChannel;
    }

    public PayChannel getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(PayChannel selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    public List<PayChannel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<PayChannel> channelList) {
        this.channelList = channelList;
    }
}
