/*
 * Reads a VIP level and validity flag, each defaulting to 0, and stores both in SessionStore under
 * the public key names.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.login.core.LoginRequester;

import org.json.JSONObject;

/**
 *登录的VIP信息类
 */
public class VipInfo implements JsonEntity {

	public final static String keyVipLevel = "vipLevel";
	public final static String keyVipValid = "vipValid";
	
	public final static int flagOn = 1;
	public final static int flagOff = 0;
	public final static int maxVipLevel = 5;
	
	private int level = 0;
	private int valid = 0;
	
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
		// With null input nothing changes and nothing is stored.
		if(jo != null) {
			level = jo.optInt("a", 0);
			valid = jo.optInt("b", 0);
			
			SessionStore.putInt(LoginRequester.instance, keyVipLevel, level);
			SessionStore.putInt(LoginRequester.instance, keyVipValid, valid);
		}
	}

}
