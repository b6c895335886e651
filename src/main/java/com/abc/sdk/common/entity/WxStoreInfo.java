/*
 * Reads a WeChat store URL and app id and writes both through AppConfig. A URL that does not start
 * with "http" is cleared to "".
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.core.LoginRequester;

import org.json.JSONObject;

public class WxStoreInfo implements JsonEntity{
	
	public final static String keyUrl = "a";
	public final static String keyAppId = "b";
	
	private String url = "";
	
	private String appId = "";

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
		// Null input still writes the current field values, which are "" until a successful parse.
		// This way the keys always exist.
		if (jo == null) {
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_WXSTORE_URL", url);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_WXSTORE_APPID", appId);
			return;
		}
		
		try {
			url = jo.optString(keyUrl, "");
			
			appId =  jo.optString(keyAppId, "");
			/* 检查URL地址是否正确 */
			if (!url.startsWith("http")) {
				url = "";
			}
			
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_WXSTORE_URL", url);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_WXSTORE_APPID", appId);
			
		} catch (Exception e) {
			
		}
		
	}

}
