/*
 * String constants naming the login types the game can pass; each value is a plain name such as
 * "Guest".
 */
package com.xl.data;

public class StarSDKLoginType 
{
	public static final String LoginType_None = "None";          //未指定
	public static final String LoginType_Others = "Others";      //渠道登陆界面
	public static final String LoginType_Guest = "Guest";        //游客
	public static final String LoginType_Google = "Google";
	public static final String LoginType_Facebook = "Facebook";
}
