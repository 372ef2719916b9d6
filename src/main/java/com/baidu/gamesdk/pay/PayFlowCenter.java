package com.baidu.gamesdk.pay;

import android.widget.Toast;

import com.baidu.gamesdk.PayOrderInfo;
import com.baidu.gamesdk.pay.channel.weixin.WeiXinPayH5Flow;

/**
 * 收银台的支付流程: 用户选定支付方式后, 按支付方式类型建立对应的支付流程并开始支付.
 */
public class PayFlowCenter implements ChannelSelector {
    private PayCenterViewController host;
    private AbstractPayFlowController currentFlow;

    public void start(PayCenterViewController host) {
        this.host = host;
    }

    /**
     * 回到收银台首页: 当前支付流程的页面已经结束
     */
    public void resume() {
        if (currentFlow != null) {
            currentFlow.onPayFinished();
        }
    }

    public void release() {
        currentFlow = null;
        host = null;
    }

    @Override
    public PayCenterViewController getCurrentController() {
        return host;
    }

    /**
     * 百度币余额
     */
    public long getBalance() {
        return host.getAccountInfo().getBeanBalance();
    }

    /**
     * 为选中的支付方式建立支付流程并开始支付; 没有对应流程的支付方式提示校验失败.
     */
    public void handlePayEvent(PayChannel channel) {
        AbstractPayFlowController flow = createFlow(channel.getType());
        if (flow == null) {
            Toast.makeText(host.getActivity(), ResourceUtil.getStringId(host.getActivity(),
                    "bdp_paycenter_channel_check_fail"), Toast.LENGTH_SHORT).show();
            return;
        }
        PayOrderInfo order = host.getActivity().getIntent().getParcelableExtra("order");
        flow.setControllerManager(host.getViewControllerManager());
        flow.setExchangeRate(new AccountInfo4(order, order.getProductName()));
        flow.setChannelList(channel);
        flow.setPayProcessor(host.getUserInfo());
        flow.setChannelChecker(host.getSecondaryInfo());
        flow.setChannelSelector(this);
        currentFlow = flow;
        flow.checkAndPay();
    }

    private AbstractPayFlowController createFlow(String type) {
        if (PayConstants.PayChannelTypes.ALI_PAY.equals(type)) {
            return new AliPayChannel();
        } else if (PayConstants.PayChannelTypes.BANK_CARD_PAY.equals(type)) {
            return new BankCardChannel();
        } else if (PayConstants.PayChannelTypes.BEAN91_PAY.equals(type)) {
            return new Bean91Channel();
        } else if (PayConstants.PayChannelTypes.BAIDU_BEAN_PAY.equals(type)) {
            return new BeanPayChannel(host);
        } else if (PayConstants.PayChannelTypes.KUBI_PAY.equals(type)) {
            return new KubiPayChannel();
        } else if (PayConstants.PayChannelTypes.QQ_WALLET_PAY.equals(type)) {
            return new QqWalletChannel();
        } else if (PayConstants.PayChannelTypes.WEIXIN_WALLET.equals(type)) {
            return new WeixinWalletPay();
        } else if (PayConstants.PayChannelTypes.WEIXIN_PAY.equals(type)) {
            return new WeiXinPayH5Flow();
        } else if (PayConstants.PayChannelTypes.TENCENT_PAY.equals(type)) {
            return new TencentWapPay();
        } else if (PayConstants.PayChannelTypes.MO9_PAY.equals(type)) {
            return new Mo9CreditPayController();
        } else if (PayConstants.PayChannelTypes.RECHARGE_CARD_PAY.equals(type)) {
            return new CardNumberPayController();
        } else if (PayConstants.PayChannelTypes.BAIDU_PAY.equals(type)) {
            return new DirectPay(host);
        } else if (PayConstants.PayChannelTypes.GAME_CARD_PAY.equals(type)) {
            return new GameCardPayController();
        } else if (PayConstants.PayChannelTypes.QUICK_PAY.equals(type)) {
            return new BankCardQuickPay(CardType.creditCard);
        } else if (PayConstants.PayChannelTypes.YIBAO_CASH_CARD_PAY.equals(type)) {
            return new BankCardQuickPay(CardType.cashCard);
        }
        return null;
    }
}
