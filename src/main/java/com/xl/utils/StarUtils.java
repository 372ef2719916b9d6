/*
 * Reads app settings from the application meta-data in the manifest. It also reads the app label
 * and the current orientation, and shows an exit confirmation dialog.
 */
package com.xl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

public class StarUtils 
{
	/**
	 * The raw application meta-data value (a number arrives as Integer), or null.
	 */
	public static Object getObjectFromApplicationMetaData(Context context, String key)
	{
		try
		{
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			// A manifest without meta-data leaves the bundle null, and any key then gives null.
			return meta != null ? meta.get(key) : null;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// When the package lookup fails, the stack trace is printed and null returned.
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getMeta(Context context, String key)
	{
		Object value = getObjectFromApplicationMetaData(context, key);
		// Non-string values become text. For example, Integer 1 gives "1".
		return value != null ? value.toString() : null;
	}
	
	//游戏名: 应用名称
	public static String getGameName(Context context)
	{
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
	
	//渠道id
	public static String getACId(Context context)
	{
		return getMeta(context, "Star_ACID");
	}
	
	public static boolean isShowSDKLogin(Context context)
	{
		// Only "1" enables the option, so a missing key or any other value gives false.
		return "1".equals(getMeta(context, "Star_isShowSDKLogin"));
	}
	
	public static String getPlatformType(Context context)
	{
		return getMeta(context, "Star_PlatformType");
	}
	
	public static boolean getLandscape(Context context)
	{
		// Reads the current configuration, so an undefined orientation also gives false.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	
	//退出确认框
	public static void ShowExitDialog(Activity activity, DialogInterface.OnClickListener listener)
	{
		// Only the OK button runs the listener. Cancel passes null, so it just dismisses the
		// dialog.
		new AlertDialog.Builder(activity)
			.setMessage("确定要退出游戏吗?")
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
