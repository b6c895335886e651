/*
 * Keeps the signed-in user's ID and account in one private preferences file, which every accessor
 * opens through prefs. Writes use commit, so they finish before the call returns.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录用户信息，保存在 SharedPreferences
 */
public class SessionStore {

	public static final String PREFS_NAME = "abc_sdk_session";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_USER_ACCOUNT = "userAccount";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未登录时为 Integer.MIN_VALUE
	 */
	public static int getUserId(Context context) {
		// Callers such as DeviceInfo.getUserUniqueId compare the result with Integer.MIN_VALUE to
		// detect that there is no session.
		return prefs(context).getInt(KEY_USER_ID, Integer.MIN_VALUE);
	}

	public static String getUserAccount(Context context) {
		return prefs(context).getString(KEY_USER_ACCOUNT, "");
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Removes both the ID and the account. Afterwards getUserId returns Integer.MIN_VALUE and
	 * getUserAccount returns an empty string.
	 */
	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}
}
