/*
 * Stores string values under keys in a private preferences file named at construction. Writes go
 * through apply, which saves asynchronously.
 */
package com.xl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file of strings. Setting null removes the key.
 */
public class ShareData 
{
	private SharedPreferences prefs;
	
	public ShareData(Context context, String name)
	{
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public void SetShareData(String key, String value)
	{
		if(value == null)
			prefs.edit().remove(key).apply();
		else
			prefs.edit().putString(key, value).apply();
	}
	
	public String GetShareData(String key)
	{
		// Returns null for a key that was never set or was removed.
		return prefs.getString(key, null);
	}
}
