/*
 * Parses the real-name switch node, whose keys a, b and c hold the prompt flag, the game time
 * limit switch and the tourist time reset value. Only the prompt flag is persisted. init writes it
 * to a private preferences file of its own. The static isEnabled, setEnabled and reset read,
 * overwrite or wipe that file without needing a parsed instance.
 */
package com.abc.sdk.common.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 实名认证开关（节点"g"）：是否提示实名、游戏时长限制开关、游客时长重置方式
 */
public class RealNameSwitch implements JsonEntity {

	public static final String PREFS_NAME = "abc_sdk_realname_switch";
	public static final String KEY_ENABLED = "enabled";

	private int enabled = 0;
	private int gameTimeLimitSwitch = 0;
	private int resetTouristGameTime = 0;

	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void parseJson(JSONObject jo) {
		if (jo != null) {
			// Missing keys default to 0. A null object keeps the previous values.
			enabled = jo.optInt("a", 0);
			gameTimeLimitSwitch = jo.optInt("b", 0);
			resetTouristGameTime = jo.optInt("c", 0);
		}
	}

	/**
	 * 保存是否提示实名
	 */
	public void init(Context context) {
		// Any nonzero value counts as enabled, so 2 stores true. Before parseJson the default 0
		// stores false.
		setEnabled(context, enabled != 0);
	}

	public int getGameTimeLimitSwitch() {
		return gameTimeLimitSwitch;
	}

	public int getResetTouristGameTime() {
		return resetTouristGameTime;
	}

	public static boolean isEnabled(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
	}

	public static void setEnabled(Context context, boolean enabled) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).commit();
	}

	public static void reset(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
