/*
 * Parses the share node, whose keys a, b and c hold the URL, title and content. It immediately
 * copies the three values into AppConfig under the SDK_EXT_SHARE_* keys, using the Context last
 * set by LoginRequester.with.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.core.LoginRequester;

import org.json.JSONObject;

/**
 * 分享信息（节点"p"）
 */
public class ShareConfig implements JsonEntity {

	private String url = "";
	private String title = "";
	private String content = "";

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
			url = jo.optString("a", "");
			title = jo.optString("b", "");
			content = jo.optString("c", "");
			if (!url.startsWith("http")) {
				url = "";
			}
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_SHARE_URL", url);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_SHARE_TITLE", title);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_SHARE_CONTENT", content);
		}
	}
}
