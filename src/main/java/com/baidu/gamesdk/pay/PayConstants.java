/*
 * Holds the string and integer constants the pay code compares against: channel type strings that
 * key icons and lookups, mark codes for PayChannel.markType, channel name strings, and a package
 * name. The private constructor prevents instances. Fields of the nested interfaces are implicitly
 * public static final, which lets ChannelCodes values serve as switch case labels in ChannelIcons.
 */
package com.baidu.gamesdk.pay;

/**
 * 这个类为支付中提供相关常量
 */
public class PayConstants {
    private PayConstants() {
    }

    public interface PayChannelTypes {
        /**
         * 支付宝:"AliPay",
         */
        String ALI_PAY = "AliPay";

        /**
         * 腾讯:"TencentPay",
         */
        String TENCENT_PAY = "TencentPay";

        /**
         * 摩9:"Mo9Pay"
         */
        String MO9_PAY = "Mo9Pay";

        /**
         * 话费充值卡:"RechargeCardPay"
         */
        String RECHARGE_CARD_PAY = "RechargeCardPay";

        /**
         * 91币:"Bean91Pay"
         */
        String BEAN91_PAY = "Bean91Pay";

        /**
         * 酷币:"KubiPay"
         */
        String KUBI_PAY = "KubiPay";

        /**
         * 百度支付:"BaiduPay",
         */
        String BAIDU_PAY = "BaiduPay";

        /**
         * 百度币:"BaiduBeanPay",
         */
        String BAIDU_BEAN_PAY = "BaiduBeanPay";

        /**
         * 游戏卡:"GameCardPay"
         */
        String GAME_CARD_PAY = "GameCardPay";

        /**
         * 银行卡:"BankCardPay"
         */
        String BANK_CARD_PAY = "BankCardPay";

        /**
         * 快钱信用卡:"QuickPay"
         */
        String QUICK_PAY = "QuickPay";

        /**
         * 免费领取百度币:"FreeBaiduBean"
         */
        String FREE_BAIDU_BEAN = "FreeBaiduBean";

        /**
         * QQ钱包:"QQWalletPay"
         */
        String QQ_WALLET_PAY = "QQWalletPay";

        /**
         * 微信钱包:"WeixinWallet"
         */
        String WEIXIN_WALLET = "WeixinWallet";

        /**
         * 点卡宝智能支付:"YiBaoCashCardPay"
         */
        String YIBAO_CASH_CARD_PAY = "YiBaoCashCardPay";

        /**
         * ChannelIcons gives this type the same image as ALI_PAY.
         */
        String FREE_ALI_PAY = "FreeAliPay";

        /**
         * ChannelIcons gives this type the same image as WEIXIN_WALLET.
         */
        String FREE_WEIXIN_WALLET = "FreeWeixinWallet";

        /**
         * Shares the WEIXIN_WALLET image in ChannelIcons.
         */
        String WEIXIN_PAY = "WeixinPay";

    }

    /**
     * ChannelIcons.getMarkResId switches on these; NONE has no case of its own and yields 0.
     */
    public interface ChannelCodes {
        /** 无标识 */
        int NONE = 0;

        /** 折扣 */
        int DISCOUNT = 1;

        /** 返利 */
        int REBATE = 2;

        /** 推荐支付 */
        int RECOMMEND = 3;

        /** 减免 */
        int MINUS = 99;
    }

    /**
     * Some names repeat a value: ALI_KUAI_LEGACY equals ALI_KUAI, and WEIXIN_WALLET_LEGACY equals
     * WEIXIN_WALLET, so string comparisons cannot tell these apart.
     */
    public interface ChannelNames {
        String ALI_KUAI = "AliKuai";
        String TENCENT_WAP = "TencentWap";
        String MO9_CREDIT = "Mo9Credit";
        String RECHARGE_CARD = "RechargeCard";
        String BEAN_91 = "Bean91";
        String BAIDU_PAY = "BaiduPay";
        String BAIDU_BEAN = "BaiduBean";
        String KUBI = "Kubi";
        String GAME_CARD = "GameCard";
        String BANK_CARD = "BankCard";
        String CREDIT_CARD = "CreditCard";
        String QQ_WALLET = "QQWallet";
        String YIBAO_CASH_CARD = "YiBaoCashCard";
        String WEIXIN_WALLET = "WeixinWallet";
        String ALI_FAST = "AliFast";
        String ALI_KUAI_LEGACY = "AliKuai";
        String WEIXIN_WALLET_LEGACY = "WeixinWallet";
        String WEIXIN_PAY_H5 = "WeixinPayH5";
    }

    public interface PackageNames {
        String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    }
}
