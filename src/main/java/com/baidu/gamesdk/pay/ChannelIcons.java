/*
 * Maps payment-channel data to image resources in two ways. getChannelIcon looks up a drawable
 * name by channel type in a static table that is filled once when the class loads. getMarkResId
 * turns a channel's mark type into a drawable id through ResourceUtil. PayChannelAdapter uses
 * both: the name becomes the item icon through BaseChannelAdapter, and the id becomes the item's
 * mark.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 各个支付方式的图标
 */
public class ChannelIcons {
    /**
     * Maps a channel type to a drawable name. Several types share one icon: the free AliPay and
     * WeChat types reuse the paid ones, three WeChat types share one image, and the paid and
     * free Baidu bean types share the bean image.
     */
    private static Map<String, String> CHANNEL_ICONS = new HashMap<String, String>();
    static {
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.ALI_PAY, "bdp_paycenter_img_zhifubao");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.RECHARGE_CARD_PAY, "bdp_paycenter_img_chongzhika");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.QUICK_PAY, "bdp_paycenter_img_credit");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.BANK_CARD_PAY, "bdp_paycenter_img_yinhangka");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.MO9_PAY, "bdp_paycenter_img_mo9");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.TENCENT_PAY, "bdp_paycenter_img_caifutong");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.GAME_CARD_PAY, "bdp_paycenter_img_youxika");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.KUBI_PAY, "bdp_paycenter_img_kubi");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.BEAN91_PAY, "bdp_paycenter_img_91bi");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.BAIDU_PAY, "bdp_paycenter_img_baifubao");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.FREE_BAIDU_BEAN, "bdp_paycenter_img_freebaidubean");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.BAIDU_BEAN_PAY, "bdp_paycenter_img_freebaidubean");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.QQ_WALLET_PAY, "bdp_paycenter_img_qwallet");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.WEIXIN_WALLET, "bdp_paycenter_img_weixin");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.YIBAO_CASH_CARD_PAY, "bdp_paycenter_img_cashcard");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.FREE_ALI_PAY, "bdp_paycenter_img_zhifubao");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.FREE_WEIXIN_WALLET, "bdp_paycenter_img_weixin");
        CHANNEL_ICONS.put(PayConstants.PayChannelTypes.WEIXIN_PAY, "bdp_paycenter_img_weixin");
    }

    public static String getChannelIcon(String type) {
        // Returns null for any type missing from the table, including a null type, since no null
        // key is ever put.
        return CHANNEL_ICONS.get(type);
    }

    /**
     * 根据支付渠道的标注类型获取对应标注图标的id
     */
    public static int getMarkResId(Context context, PayChannel channel) {
        // Values follow PayConstants.ChannelCodes. For example, markType 99 matches MINUS and
        // returns the minus drawable, while NONE (0) or an unlisted value such as 4 falls to the
        // default and yields 0, Android's "no resource" id.
        int mark = channel.getMarkType();
        switch (mark) {
            // 折扣
            case PayConstants.ChannelCodes.DISCOUNT:
                return ResourceUtil.getDrawableId(context, "bdp_bg_pay_icon_mark_discount");
            // 返利
            case PayConstants.ChannelCodes.REBATE:
                return ResourceUtil.getDrawableId(context, "bdp_bg_pay_icon_mark_rebate");
            // 推荐
            case PayConstants.ChannelCodes.RECOMMEND:
                return ResourceUtil.getDrawableId(context, "bdp_bg_pay_icon_mark_recommend");
            // 减免
            case PayConstants.ChannelCodes.MINUS:
                return ResourceUtil.getDrawableId(context, "bdp_bg_pay_icon_mark_minus");
            default:
                return 0;
        }
    }
}
