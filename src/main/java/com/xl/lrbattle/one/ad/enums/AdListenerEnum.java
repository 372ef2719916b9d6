package com.xl.lrbattle.one.ad.enums;

/**
 * 广告结果
 */
public enum AdListenerEnum {
	AdEndSuccess, //看完, 可发奖励
	AdEndFail,    //加载或播放失败
	AdCancel      //未看完关闭
}
