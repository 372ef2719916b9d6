package com.ixvinia.advertising;

/**
 * Codes of the rewarded-ad status message to the game.
 */
public class AdCode {
    public static final int Finish = 0;          //看完广告, 发放奖励
    public static final int LoadFail = 1;        //加载或播放失败
    public static final int Close = 2;           //未看完关闭
    public static final int OrderCreateFail = 3; //广告订单生成失败
}
