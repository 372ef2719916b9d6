/*
 * Persists SDK settings as key-value pairs in one private SharedPreferences file, with a typed
 * getter and setter per key. Each setter opens an editor, writes one value and calls commit(),
 * which writes synchronously and whose boolean result is ignored. Getters return a fixed default
 * when a key is absent, so callers cannot tell an unset value from one stored equal to that
 * default. Only the pkm value passes through DesCodec on the way in and out, and the abandon-date
 * and authenticate-state entries are kept per user by appending the user id to a key prefix.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPrefs
{
    /**
     * Every accessor shares this file name; changing it leaves all values already stored
     * unreachable.
     */
    private static final String PREFS_NAME = "bdp_pref";
    /**
     * These string values are the keys actually written to disk; editing one makes data saved
     * under the old key unreadable.
     */
    private static final String KEY_PKM = "pkm";
    private static final String KEY_AL = "al";
    private static final String KEY_LPCG = "lpcg";
    private static final String KEY_CEV = "cev";
    private static final String KEY_BCV = "bcv";
	private static final String KEY_LLAT = "llat";
	private static final String KEY_LARM = "larm";
	private static final String KEY_IS_OPEN_PRIOR_CHANNEL = "isOpenPriorChannel";
	/**
	 * Used as a prefix: the user id is appended to form one key per user.
	 */
	private static final String KEY_ALI_FAST_PAY_ABANDON_DATE = "aliFastPayAbandonDate";
	private static final String KEY_IS_OPEN_DK_LOGIN_ENTRANCE = "is_open_dk_login_entrance";
	private static final String KEY_IS_OPEN_91DK_LOGIN_ENTRANCE = "is_open_91dk_login_entrance";
	private static final String KEY_AUTHENTICATE_VERSION = "authenticate_version";
	private static final String KEY_AUTHENTICATE_STATE = "authenticate_state";
	private static final String KEY_OAID = "oaid";

	/**
	 * Returns -1 when nothing has been stored, so -1 marks the unset state.
	 */
	public static int getLlat(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_LLAT, -1);
	}

	public static void setLlat(Context context, int llat) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_LLAT, llat);
		editor.commit();
	}	
	
	/**
	 * A missing or empty entry returns null before decoding, so DesCodec.decryptFromHex only
	 * receives non-empty stored text.
	 */
	public static String getPkm(Context context)
    {
        String s = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PKM, null);
        if (TextUtils.isEmpty(s))
            return null;
        return DesCodec.decryptFromHex(s);
    }

    public static void setPkm(Context context, String pkm)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Stores the DesCodec.encryptToHex form rather than pkm itself; getPkm reverses it with
        // decryptFromHex.
        editor.putString(KEY_PKM, DesCodec.encryptToHex(pkm));
        editor.commit();
    }

    public static boolean getAl(Context context)
    {
        // Defaults to true, unlike the other boolean flags in this class, which default to false.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AL, true);
    }

    /**
     * bl is unboxed for putBoolean, so passing null throws NullPointerException.
     */
    public static void setAl(Context context, Boolean bl)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_AL, bl);
        editor.commit();
    }

    public static String getCev(Context context)
    {
        // An unset value reads as the string "0", the same default getBcv uses.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_CEV, "0");
    }

    public static void setCev(Context context, String cev)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CEV, cev);
        editor.commit();
    }

    public static void setLpcg(Context context, String cg)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LPCG, cg);
        editor.commit();
    }

    public static String getLpcg(Context context)
    {
        // Returns an empty string when unset, not null.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LPCG, "");
    }

    public static String getBcv(Context context)
    {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_BCV, "0");
    }

    public static void setLarm(Context context, long times)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_LARM, times);
        editor.commit();
    }

    public static long getLarm(Context context)
    {
        // Returns 0 when no value has ever been stored.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LARM, 0L);
    }

    public static void setBcv(Context context, String bcv)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_BCV, bcv);
        editor.commit();
    }

	public static void setOpenPriorChannel(Context context, boolean isOpen) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_IS_OPEN_PRIOR_CHANNEL, isOpen);
		editor.commit();
	}

	public static boolean isOpenPriorChannel(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_IS_OPEN_PRIOR_CHANNEL, false);
	}

	public static void setAliFastPayAbandonDate(Context context, String userId,
			long date) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		// The key is the prefix plus userId, e.g. userId "42" gives "aliFastPayAbandonDate42"; a
		// null userId yields the literal suffix "null" through string concatenation.
		editor.putLong(KEY_ALI_FAST_PAY_ABANDON_DATE + userId, date);
		editor.commit();
	}

	/**
	 * Reads the per-user key built the same way as the setter, defaulting to 0 when that user has
	 * no entry.
	 */
	public static long getAliFastPayAbandonDate(Context context, String userId) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getLong(KEY_ALI_FAST_PAY_ABANDON_DATE + userId, 0L);
	}

	public static void setOpenDkLoginEntrance(Context context, boolean isOpen) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_IS_OPEN_DK_LOGIN_ENTRANCE, isOpen);
		editor.commit();
	}

	public static boolean isOpenDkLoginEntrance(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_IS_OPEN_DK_LOGIN_ENTRANCE, false);
	}
	
	public static void setOpen91dkLoginEntrance(Context context, boolean isOpen) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(KEY_IS_OPEN_91DK_LOGIN_ENTRANCE, isOpen);
		editor.commit();
	}

	public static boolean isOpen91dkLoginEntrance(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_IS_OPEN_91DK_LOGIN_ENTRANCE, false);
	}
	
	public static void setAuthenticateVersion(Context context, int version) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(KEY_AUTHENTICATE_VERSION, version);
		editor.commit();
	}

	/**
	 * Returns 0 when no version has been stored.
	 */
	public static int getAuthenticateVersion(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getInt(KEY_AUTHENTICATE_VERSION, 0);
	}

	public static void setAuthenticateState(Context context, String userId, String state) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		// A per-user key, built like the abandon-date key by appending userId directly to the
		// prefix.
		editor.putString(KEY_AUTHENTICATE_STATE+userId, state);
		editor.commit();
	}

	public static String getAuthenticateState(Context context, String userId) {
		// Returns null for a user with no stored state, so callers must handle null.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AUTHENTICATE_STATE+userId,
				null);

	}

	public static void setOaid(Context context, String oaid) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_OAID, oaid);
		editor.commit();
	}

	public static String getOaid(Context context) {
		// Returns an empty string when the key is missing, unlike getAuthenticateState, which
		// returns null in that case.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_OAID,
				"");
	}
	
}
