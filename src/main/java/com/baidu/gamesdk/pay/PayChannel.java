/*
 * One selectable payment method: display name, a type string matching
 * PayConstants.PayChannelTypes, a mark type matching ChannelCodes, and its config parameters.
 * ChannelIcons picks icons by type and marks by markType, and PayChannelController filters and
 * looks up channels by type.
 */
package com.baidu.gamesdk.pay;

import java.util.List;

/**
 * 描述支付方式的配置
 */
public class PayChannel {
    // 支付方式名称
    private String name;
    // 支付方式类型
    private String type;
    // 支付方式的标注 0-无 1-优惠 2-返利 3-推荐 99 减免
    private int markType = 0;
    // 支付渠道的描述
    private List<ConfigParam<?>> params;

    public String getName() {
        return name;
    }

    public void setName(String channelName) {
        this.name = channelName;
    }

    public String getType() {
        return type;
    }

    public void setType(String channelType) {
        this.type = channelType;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public List<ConfigParam<?>> getParams() {
        return params;
    }

    /**
     * Stores the caller's list itself, so later edits to that list change this channel's params.
     */
    public void setParams(List<ConfigParam<?>> channelParams) {
        this.params = channelParams;
    }
}
