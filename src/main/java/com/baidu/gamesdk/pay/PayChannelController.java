/*
 * Loads, filters and answers questions about the payment channels shown in the pay center.
 * loadChannels first queries the account balance so that balance-dependent channels can be judged,
 * and then fetches channel data. applyChannelData filters the recommended channel and the list
 * against that balance and may fold the recommended channel into the list. It then builds the
 * combined visible list and hands it to ActivityDispatcher, whose callback reinitialises the host.
 * PayChannelView and PayChannelAdapter read the channel fields through the getters, and reset
 * drops them all.
 */
package com.baidu.gamesdk.pay;

import com.baidu.gamesdk.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理支付方式列表及其相关逻辑
 */
public class PayChannelController {
    /**
     * Channels shown apart from the recommended one, after filtering; it may also hold the
     * recommended channel after a merge.
     */
    private List<PayChannel> channelList;
    /**
     * Recommended channel (while still separate) followed by channelList; rebuilt on each
     * applyChannelData.
     */
    private List<PayChannel> visibleChannels;
    private PayChannel recommendedChannel;
    private PayCenterViewController host;
    private PayChannel selectedChannel;

    public PayChannelController(PayCenterViewController controller) {
        host = controller;
    }

    public void loadChannels() {
        // 余额类支付方式要有余额: 先查账户余额(act 301), 再取支付方式列表
        boolean sent = OrderRequester.queryAccount(host.getContext(), new ICallback<PayState>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, PayState state) {
                if (resultCode == 0 && state != null) {
                    // On failure or a null state the balance stays unchanged; the amount is
                    // converted through AmountConverter before it is stored.
                    host.getAccountInfo().setBeanBalance(AmountConverter.toCents(state.getAmount()));
                }
                fetchChannels();
            }
        });
        if (!sent) {
            fetchChannels();
        }
    }

    private void fetchChannels() {
        ChannelPolicy.fetchChannels(host.getContext(), new ICallback<ChannelData>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, ChannelData content) {
                handleResult(resultCode, resultDesc, content);
            }

            public void handleResult(int resultCode, String resultDesc, ChannelData content) {
                // Three outcomes: 0 applies the data, a code that ErrorCodes rejects as invalid
                // loads the host with an empty tip, and a recognised error code loads it with the
                // localised fetch-failure text.
                if (resultCode == 0) {
                    applyChannelData(content);
                } else if (!ErrorCodes.isValidCode(resultCode)) {
                    host.setPartDataAndLoad("");
                } else {
                    host.setPartDataAndLoad(
                            ResourceUtil2.getString(host.getContext(), "bdp_paycenter_tips_paychannel_get_fail")
                    );
                }
            }
        });
    }

    private void applyChannelData(ChannelData data) {
        // The selected channel is kept as delivered, while the recommended channel and the list
        // pass through the same block and availability filters.
        setSelectedChannel(data.getSelectedChannel());
        setRecommendedChannel(filterChannel(data.getRecommendedChannel()));
        setChannelList(filterChannels(data.getChannelList()));

        // Only a fixed account with ActivityDispatcher's flag set keeps the recommended channel
        // separate. Otherwise it moves to the front of the list and is cleared. For example, a
        // non-fixed account with AliPay recommended ends with the list [AliPay, ...] and no
        // recommended channel, so the view shows no separate recommended section.
        if (!(host.isFixedAccount() && isConnected())) {
            if (getRecommendedChannel() != null) {
                getChannelList().add(0, getRecommendedChannel());
                setRecommendedChannel(null);
            }
        }

        // Built after the merge so that the recommended channel appears once in the visible list,
        // not both as the head item and inside the list.
        buildVisibleChannels();
        requestPaymentCheck();
    }

    /**
     * Order is the recommended channel first, when still separate, then the list; if both are
     * absent the result is an empty, non-null list.
     */
    private void buildVisibleChannels() {
        visibleChannels = new ArrayList<>();
        if (getRecommendedChannel() != null) {
            visibleChannels.add(getRecommendedChannel());
        }

        if (getChannelList() != null && !getChannelList().isEmpty()) {
            visibleChannels.addAll(getChannelList());
        }
    }

    private void notifyHostChanged() {
        host.initHandler();
    }

    /**
     * A new ActivityDispatcher is created for each call, and the host is reinitialised through
     * initHandler whatever result code it reports.
     */
    private void requestPaymentCheck() {
        ActivityDispatcher dispatcher = new ActivityDispatcher();
        dispatcher.dispatch(host, getVisibleChannels(), new ICallback<List<PayChannel>>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, List<PayChannel> content) {
                notifyHostChanged();
            }
        });
    }

    public void selectChannel(PayChannel channel) {
        host.handlePayEvent(channel);
    }

    /**
     * True only for a fixed account that has a recommended channel and the dispatcher flag, the
     * same condition under which applyChannelData kept the channel separate.
     */
    public boolean canUseRecommended() {
        if (!host.isFixedAccount()) {
            return false;
        }

        if (getRecommendedChannel() == null) {
            return false;
        }

        return isConnected();
    }

    public boolean isConnected() {
        return ActivityDispatcher.hasFlag(host.getContext());
    }

    private PayChannel filterChannel(PayChannel channel) {
        if (channel == null) {
            return null;
        }

        // Blocked channels are dropped only for non-fixed accounts; fixed accounts keep them, and
        // isChannelEnabled later judges them with isEnabledByBean.
        if (!host.isFixedAccount() && ChannelPolicy.isBlocked(host.getContext(), channel)) {
            return null;
        }

        // Availability uses the balance stored by loadChannels' account query, so the query must
        // finish before the fetch.
        if (ChannelPolicy.isAvailable(host.getContext(), channel, host.getAccountInfo().getBeanBalance())) {
            return channel;
        }

        return null;
    }

    /**
     * Returns a new list and leaves the input untouched. It applies the same rules as
     * filterChannel to each element: null in gives null out, and an input with nothing available
     * gives an empty list.
     */
    private List<PayChannel> filterChannels(List<PayChannel> list) {
        if (list == null) {
            return null;
        }

        List<PayChannel> filtered = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PayChannel channel = list.get(i);
            if (!host.isFixedAccount() && ChannelPolicy.isBlocked(host.getContext(), channel)) {
                continue;
            }

            if (ChannelPolicy.isAvailable(host.getContext(), channel, host.getAccountInfo().getBeanBalance())) {
                filtered.add(channel);
            }
        }

        return filtered;
    }

    /**
     * Non-fixed accounts see every channel as enabled. For fixed accounts the balance source
     * depends on orientation. Landscape uses host.getBalance() and first rejects restricted,
     * excluded or hidden channels, while portrait uses the account-info bean balance. Both then
     * judge blocked channels with isEnabledByBean and all others with isEnabledByBalance.
     */
    public boolean isChannelEnabled(PayChannel channel) {
        if (!host.isFixedAccount()) {
            return true;
        }

        if (host.isLandscape()) {
            if (isChannelBlocked(channel)) {
                return false;
            }

            long beanBalance = host.getBalance();
            if (ChannelPolicy.isBlocked(host.getContext(), channel)) {
                return ChannelPolicy.isEnabledByBean(host.getContext(), channel, beanBalance);
            } else {
                return ChannelPolicy.isEnabledByBalance(host.getContext(), channel, beanBalance);
            }
        }

        long beanBalance = host.getAccountInfo().getBeanBalance();
        if (ChannelPolicy.isBlocked(host.getContext(), channel)) {
            return ChannelPolicy.isEnabledByBean(host.getContext(), channel, beanBalance);
        } else {
            return ChannelPolicy.isEnabledByBalance(host.getContext(), channel, beanBalance);
        }
    }

    /**
     * True if any one of the three policy checks matches; within this class only the landscape
     * path of isChannelEnabled calls it.
     */
    private boolean isChannelBlocked(PayChannel channel) {
        return ChannelPolicy.isRestricted(host.getContext(), channel)
                || ChannelPolicy.isExcluded(host.getContext(), channel)
                || ChannelPolicy.isHidden(host.getContext(), channel);
    }

    /**
     * Card types are GameCardPay and RechargeCardPay only; the constant is the receiver of equals,
     * so a null type yields false.
     */
    public boolean isCardChannel(PayChannel channel) {
        return PayConstants.PayChannelTypes.GAME_CARD_PAY.equals(channel.getType())
                || PayConstants.PayChannelTypes.RECHARGE_CARD_PAY.equals(channel.getType());
    }

    /**
     * Prefers the recommended channel when its type is BaiduPay, otherwise returns the first
     * BaiduPay entry in the list, or null. After a merge the recommended channel is null, so the
     * list search finds it.
     */
    public PayChannel findBaiduPay() {
        PayChannel result = null;
        if (getRecommendedChannel() != null && getRecommendedChannel().getType().equals(PayConstants.PayChannelTypes.BAIDU_PAY)) {
            result = getRecommendedChannel();
        }

        if (result != null || getChannelList() == null) {
            return result;
        }

        for (int i = 0; i < getChannelList().size(); i++) {
            if (getChannelList().get(i).getType().equals(PayConstants.PayChannelTypes.BAIDU_PAY)) {
                return getChannelList().get(i);
            }
        }
        return result;
    }

    /**
     * Same search as findBaiduPay, for the AliPay type.
     */
    public PayChannel findAliPay() {
        PayChannel aliPay = null;
        if (getRecommendedChannel() != null
                && getRecommendedChannel().getType().equals(PayConstants.PayChannelTypes.ALI_PAY)) {
            aliPay = getRecommendedChannel();
        }

        if (aliPay != null || getChannelList() == null) {
            return aliPay;
        }

        for (int i = 0; i < getChannelList().size(); i++) {
            if (getChannelList().get(i).getType().equals(PayConstants.PayChannelTypes.ALI_PAY)) {
                return getChannelList().get(i);
            }
        }
        return aliPay;
    }

    public PayChannel getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(PayChannel selectedChannel) {
        this.selectedChannel = selectedChannel;
    }

    public boolean hasRecommendedChannel() {
        return recommendedChannel != null;
    }

    public PayChannel getRecommendedChannel() {
        return recommendedChannel;
    }

    public void setRecommendedChannel(PayChannel recommendedChannel) {
        this.recommendedChannel = recommendedChannel;
    }

    public List<PayChannel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<PayChannel> channelList) {
        this.channelList = channelList;
    }

    public List<PayChannel> getVisibleChannels() {
        return visibleChannels;
    }

    public void setVisibleChannels(List<PayChannel> visibleChannels) {
        this.visibleChannels = visibleChannels;
    }

    /**
     * Clears the lists before dropping the references, so any adapter still holding channelList,
     * or anything holding the visible list, now sees them empty.
     */
    public void reset() {
        selectedChannel = null;
        recommendedChannel = null;
        if (channelList != null) {
            channelList.clear();
            channelList = null;
        }
        if (visibleChannels != null) {
            visibleChannels.clear();
            visibleChannels = null;
        }
    }
}
