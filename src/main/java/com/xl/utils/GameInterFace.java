/*
 * Each constant is the method name a message is addressed to on the game side, one per SDK event.
 * Sender and receiver must spell the names identically, since a mismatch means the message reaches
 * no method.
 */
package com.xl.utils;

/**
 * Method names of the Unity object that receives StarSDK messages.
 */
public class GameInterFace 
{
	public static final String STARSDK_INIT_CALLBACK = "StarSDKInitCallBack";
	public static final String STARSDK_LOGIN_CALLBACK = "StarSDKLoginCallBack";
	public static final String STARSDK_LOGOUT_CALLBACK = "StarSDKLogoutCallBack";
	public static final String STARSDK_SKUDETAILS_CALLBACK = "StarSDKSkuDetailsCallBack";
	public static final String STARSDK_PAY_CALLBACK = "StarSDKPayCallBack";
	public static final String STARSDK_PAYCANCEL_CALLBACK = "StarSDKPayCancelCallBack";
	public static final String STARSDK_DOEXIT_CALLBACK = "StarSDKDoExitCallBack";
	public static final String STARSDK_CHECKORDER_CALLBACK = "StarSDKCheckOrderCallBack";
	public static final String STARSDK_SHARE_CALLBACK = "StarSDKShareCallBack";
	public static final String STARSDK_REWARDED_STATUS_CALLBACK = "StarSDKRewardedStatusCallBack";
}
