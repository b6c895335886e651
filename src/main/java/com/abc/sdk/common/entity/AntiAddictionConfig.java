/*
 * Only parses: it saves the object's "a" field as the warning text in the app-config preferences,
 * using LoginRequester.instance as the context.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.core.LoginRequester;

import org.json.JSONObject;

/**
 * 防沉迷提示（节点"i"），文字保存给 WarningDialog
 */
public class AntiAddictionConfig implements JsonEntity {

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
		// A null object leaves the saved text unchanged, and a missing "a" saves "".
		if (jo != null) {
			AppConfig.putString(LoginRequester.instance, AppConfig.KEY_WARNING_CONTENT, jo.optString("a", ""));
		}
	}
}
