/*
 * Concrete adapter over one list of PayChannel objects, where each position maps straight to the
 * list entry. Icons and marks come from ChannelIcons, while clicks and enabled state are delegated
 * to the PayChannelController passed in. PayChannelView builds one adapter for the recommended
 * channel and one for the rest.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import java.util.List;

public class PayChannelAdapter extends BaseChannelAdapter {
    private List<PayChannel> channels;
    /**
     * PayChannelView passes its column count here, so getMode reports the number of columns.
     */
    private int mode;
    private PayChannelController selector;

    public PayChannelAdapter(Context context, List<PayChannel> channels, int mode, PayChannelController selector) {
        super(context);
        this.channels = channels;
        this.mode = mode;
        this.selector = selector;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so clearing or changing the controller's list changes the
        // count on the next call.
        return channels.size();
    }

    @Override
    public String getIconKey(int position) {
        return ChannelIcons.getChannelIcon(channels.get(position).getType());
    }

    @Override
    public String getItemTitle(int position) {
        return channels.get(position).getName();
    }

    @Override
    public void onItemClick(int position) {
        selector.selectChannel(channels.get(position));
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public int getMarkResId(int position) {
        return ChannelIcons.getMarkResId(getContext(), channels.get(position));
    }

    @Override
    public boolean isItemEnabled(int position) {
        return selector.isChannelEnabled(channels.get(position));
    }

    @Override
    public PayChannel getItem(int position) {
        return channels.get(position);
    }
}
