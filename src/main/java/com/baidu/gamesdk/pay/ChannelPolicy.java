/*
 * Loads the channel list through ChannelListLoader and offers static predicates for filtering it.
 * fetchChannels separates the first recommended channel from the rest. The predicates classify a
 * channel by its type string or by whether it has params, and the availability checks combine
 * these with a balance. No method keeps any state.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表的获取和筛选规则.
 * 余额类支付方式(百度币、91豆、酷币)只用于定额订单, 且要有余额;
 * 需要第三方客户端的支付方式(微信、QQ钱包)在客户端未安装时受限;
 * 免费领取类不是支付方式; 没有支付参数的支付方式不显示.
 */
public class ChannelPolicy {

    /**
     * 从服务端取支付方式列表. 标为"推荐"的第一个支付方式单独作为推荐项, 其余按服务端顺序.
     */
    public static void fetchChannels(Context context, final ICallback<ChannelData> callback) {
        new ChannelListLoader().loadChannels(context, new ICallback<List<PayChannel>>() {
            @Override
            public void onCallback(int resultCode, String resultDesc, List<PayChannel> channels) {
                // On failure the caller gets the code and message with null data, and no
                // ChannelData is built.
                if (resultCode != 0) {
                    callback.onCallback(resultCode, resultDesc, null);
                    return;
                }
                ChannelData data = new ChannelData();
                List<PayChannel> list = new ArrayList<PayChannel>();
                // A successful answer with a null list still yields a ChannelData with an empty
                // list.
                if (channels != null) {
                    for (PayChannel channel : channels) {
                        // Only the first RECOMMEND channel is pulled out; later ones stay in the
                        // list in server order.
                        if (data.getRecommendedChannel() == null
                                && channel.getMarkType() == PayConstants.ChannelCodes.RECOMMEND) {
                            data.setRecommendedChannel(channel);
                        } else {
                            list.add(channel);
                        }
                    }
                }
                data.setChannelList(list);
                callback.onCallback(0, resultDesc, data);
            }
        });
    }

    /**
     * 余额类支付方式
     */
    public static boolean isBlocked(Context context, PayChannel channel) {
        String type = channel.getType();
        // Decided by the type string alone, so a balance-type channel counts here whatever its
        // params or balance.
        return PayConstants.PayChannelTypes.BAIDU_BEAN_PAY.equals(type)
                || PayConstants.PayChannelTypes.BEAN91_PAY.equals(type)
                || PayConstants.PayChannelTypes.KUBI_PAY.equals(type);
    }

    /**
     * 有支付参数, 余额类的还要有余额
     */
    public static boolean isAvailable(Context context, PayChannel channel, long beanBalance) {
        if (isHidden(context, channel)) {
            return false;
        }
        // A hidden channel is never available; otherwise balance matters only for balance-type
        // channels, e.g. a balance of 0 disables them but not a card channel.
        return !isBlocked(context, channel) || beanBalance > 0;
    }

    /**
     * 余额类支付方式: 有余额才可用
     */
    public static boolean isEnabledByBean(Context context, PayChannel channel, long beanBalance) {
        // Only the balance decides here: 1 enables and 0 disables.
        return beanBalance > 0;
    }

    /**
     * 其他支付方式: 有支付参数即可用, 与余额无关
     */
    public static boolean isEnabledByBalance(Context context, PayChannel channel, long balance) {
        // The balance plays no part; only the params check decides.
        return !isHidden(context, channel);
    }

    /**
     * 需要的第三方客户端未安装
     */
    public static boolean isRestricted(Context context, PayChannel channel) {
        String type = channel.getType();
        if (PayConstants.PayChannelTypes.WEIXIN_WALLET.equals(type)
                || PayConstants.PayChannelTypes.WEIXIN_PAY.equals(type)) {
            // Both wallet types depend on the same client app, looked up by package name; any type
            // not listed here is never restricted.
            return !AppInfo.isAppInstalled(context, "com.tencent.mm");
        }
        if (PayConstants.PayChannelTypes.QQ_WALLET_PAY.equals(type)) {
            return !AppInfo.isAppInstalled(context, "com.tencent.mobileqq");
        }
        return false;
    }

    /**
     * 免费领取类
     */
    public static boolean isExcluded(Context context, PayChannel channel) {
        String type = channel.getType();
        return PayConstants.PayChannelTypes.FREE_BAIDU_BEAN.equals(type)
                || PayConstants.PayChannelTypes.FREE_ALI_PAY.equals(type)
                || PayConstants.PayChannelTypes.FREE_WEIXIN_WALLET.equals(type);
    }

    /**
     * 没有支付参数
     */
    public static boolean isHidden(Context context, PayChannel channel) {
        // Null and empty params both count as hidden.
        return channel.getParams() == null || channel.getParams().isEmpty();
    }
}
