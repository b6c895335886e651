/*
 * Wraps a private SharedPreferences file for strings and ints sent by the server. Each write is
 * committed synchronously. The app id and key getters read SdkConfig, and the version getter reads
 * a constant.
 */
package com.abc.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.sdk.common.config.SdkConfig;

/**
 * 应用配置，服务端下发的地址与开关保存在 SharedPreferences
 */
public class AppConfig {

	public static final String PREFS_NAME = "abc_sdk_app_config";
	public static final String KEY_SERVICER_URL = "SDK_EXT_SERVICER_URL";
	public static final String KEY_WARNING_CONTENT = "SDK_EXT_WARNING_CONTENT";

	/**
	 * SDK版本号，埋点上报为 sdkVersion
	 */
	public static final int APP_ID = 310;

	/**
	 * 配置文件中的渠道编号(channelSortId)
	 */
	public static int channelId = 0;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	/**
	 * Clears every key in this file, including the servicer URL and warning text, which then read
	 * back as "".
	 */
	public static void clearConfig(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static String getServicerUrl(Context context) {
		return prefs(context).getString(KEY_SERVICER_URL, "");
	}

	public static String getWarningContent(Context context) {
		return prefs(context).getString(KEY_WARNING_CONTENT, "");
	}

	public static String getAppId(Context context) {
		return SdkConfig.appId;
	}

	public static String getAppName(Context context) {
		// Uses the application label from the manifest, loaded through the package manager.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getAppKey(Context context) {
		return SdkConfig.appKey;
	}

	public static String getSdkVersion(Context context) {
		// Returns the constant as text, for example 310 becomes "310".
		return String.valueOf(APP_ID);
	}
}
