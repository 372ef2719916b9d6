/*
 * Two-part payment channel list view: an optional recommended section holding a single channel,
 * and a collapsible section holding the rest. bind must run before refresh or updateChannelIcon.
 * It stores the controller, reads whether the recommended channel may be used, builds both
 * sections from the controller's current data and sets the expand state. With a usable
 * recommendation the other channels start collapsed behind a clickable tip row; otherwise the list
 * stays expanded and the toggle image is hidden.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.pay.cashier.paychannel.PayChannelItem;
import com.baidu.gamesdk.pay.cashier.paychannel.PayChannelListLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表
 */
public class PayChannelView extends LinearLayout {
    private LinearLayout recommendContent;
    private LinearLayout adapterLayout;
    private PayChannelListLayout recommendList;
    private PayChannelListLayout channelList;
    private PayChannelController controller;
    private TextView tipsText;
    private View recommendView;
    private View payModeView;
    private ImageView selectImage;
    private View tipLayout;

    /**
     * Passed to each PayChannelAdapter as its mode; stays 2 until bind supplies a value.
     */
    private int columns = 2;
    /**
     * Set from controller.canUseRecommended() in bind; updateExpandState can only turn it off.
     */
    private boolean recommendEnabled;

    /* 收起/展开状态 */
    private boolean expanded = false;

    public PayChannelView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent and then added with explicit match-parent width and
        // wrap-content height, because inflating without a parent discards the root's own layout
        // params.
        View view = inflater.inflate(
                ResourceUtil.getLayoutId(context, "bdp_paycenter_layout_channel"), null);
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Lookups run after addView so that findViewById on this layout reaches the inflated
        // children.
        bindViews();
    }

    private void bindViews() {
        recommendView = findViewById(ResourceUtil.getId(getContext(),
                "bdp_paycenter_layout_recommend_payment"));
        recommendContent = ((LinearLayout) findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_layout_recommend_content")));
        payModeView = findViewById(ResourceUtil.getId(getContext(),
                "bdp_paycenter_layout_paymode"));

        tipLayout = findViewById(ResourceUtil.getId(getContext(),
                "bdp_paycenter_channel_tip_layout"));
        tipsText = ((TextView) findViewById(ResourceUtil.getId(getContext(),
                "bdp_paycenter_channel_select_tips")));
        selectImage = (ImageView) findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_channel_select_image"));
        adapterLayout = ((LinearLayout) findViewById(ResourceUtil.getId(getContext(), "bdp_paycenter_channel_adapter_layout")));
    }

    public void bind(PayChannelController selector, int numOfColumns) {
        controller = selector;
        columns = numOfColumns;
        // Read before the lists are built; updateExpandState clears it if the recommended channel
        // is missing or not enabled.
        recommendEnabled = selector.canUseRecommended();
        buildRecommendList();
        buildChannelList();
        updateExpandState();
    }

    /**
     * Refreshes only the layouts that bind created; when bind found no channels, no list layout
     * exists and only the expand state is recomputed.
     */
    public void refresh() {
        if (recommendList != null) {
            recommendList.refresh();
        }

        if (channelList != null) {
            channelList.refresh();
        }
        updateExpandState();
    }

    /**
     * 更新展开/收起状态
     */
    private void updateExpandState() {
        // Once cleared, recommendEnabled stays false for this view even if the channel becomes
        // enabled later, because only bind sets it.
        if(controller.getRecommendedChannel()==null||!controller.isChannelEnabled(controller.getRecommendedChannel())){
            recommendEnabled = false;
        }
        if (recommendEnabled) {
            // Collapses only when not already expanded, so a list the user opened stays open
            // across refresh.
            if (!expanded) {
                collapse();
                selectImage.setImageResource(ResourceUtil.getDrawableId(getContext(),
                        "bdp_account_icon_unfold_selector"));
            }
            // Each call registers a new listener on the tip row, replacing the previous one.
            setTipClickable(true);
        } else {
            // Without a usable recommendation the full list must stay visible, so the tip row
            // stops toggling and the toggle image is hidden.
            expand();
            setTipClickable(false);
            selectImage.setVisibility(View.GONE);
        }
    }

    private void setTipClickable(boolean clickable) {
        tipLayout.setClickable(clickable);
        if (clickable) {
            tipLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!expanded) {
                        expand();
                    } else {
                        collapse();
                    }
                }
            });
        }
    }

    /**
     * expand and collapse keep the image and the expanded flag in step with the list's visibility;
     * the tip listener decides its action from that flag.
     */
    private void expand() {
        adapterLayout.setVisibility(View.VISIBLE);
        selectImage.setImageResource(ResourceUtil.getDrawableId(getContext(),
                "bdp_account_icon_fold_selector"));
        expanded = true;
    }

    private void collapse() {
        adapterLayout.setVisibility(View.GONE);
        selectImage.setImageResource(ResourceUtil.getDrawableId(getContext(),
                "bdp_account_icon_unfold_selector"));
        expanded = false;
    }

    /**
     * Wraps the single recommended channel in its own list and adapter so it renders like other
     * items, and switches the tip text to a prompt for choosing another method.
     */
    private void buildRecommendList() {
        if (controller.getRecommendedChannel() != null) {
            recommendList = new PayChannelListLayout(getContext());
            List<PayChannel> list = new ArrayList<PayChannel>();
            list.add(controller.getRecommendedChannel());

            recommendList.setAdapter(new PayChannelAdapter(getContext(), list,
                    columns, controller));
            recommendContent.addView(recommendList, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            recommendView.setVisibility(View.VISIBLE);
            tipsText.setText(ResourceUtil2.getString(getContext(),
                    "bdp_paycenter_recommend_pay_other_mode_select"));
        } else {
            tipsText.setText(ResourceUtil2.getString(getContext(),
                    "bdp_paycenter_pay_mode_select"));
            recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list still shows the pay-mode section, but it gets a grey notice instead of
     * a list layout, and channelList stays null.
     */
    private void buildChannelList() {
        if (controller.getChannelList() != null && !controller.getChannelList().isEmpty()) {
            channelList = new PayChannelListLayout(getContext());
            channelList.setAdapter(new PayChannelAdapter(getContext(),
                    controller.getChannelList(), columns, controller));
            adapterLayout.addView(channelList, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            payModeView.setVisibility(View.VISIBLE);
        } else {
            // 当前列表为空
            payModeView.setVisibility(View.VISIBLE);
            // Overwrites the tip set by buildRecommendList, which runs first in bind.
            tipsText.setTextColor(Color.parseColor("#bab5ab"));
            tipsText.setText("暂无可用支付方式");
        }
    }

    /**
     * Looks in the recommended layout first and then the main list for an item tagged with this
     * channel, and ignores a channel found in neither. The mark is recomputed from the channel's
     * current markType, so call this after changing that value.
     */
    public void updateChannelIcon(PayChannel channel) {
        if (channel == null) {
            return;
        }

        PayChannelItem item = null;
        if (recommendList != null) {
            item = recommendList.findItemByTag(channel);
        }

        if (item == null && channelList != null) {
            item = channelList.findItemByTag(channel);
        }

        if (item == null) {
            return;
        }

        item.setMarkResource(ChannelIcons.getMarkResId(getContext(), channel));
    }
}
