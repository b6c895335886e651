/*
 * Copies the anti-addiction limits and their messages from a JSON object into the AddictionConfig
 * held in addictionConfig. parseJson reads eleven keys: a missing number becomes 0 and a missing
 * text becomes null. A partial object therefore resets the absent fields rather than keeping their
 * earlier values.
 */
package com.abc.sdk.login.model;

import com.abc.plugin.addiction.entity.AddictionConfig;

import org.json.JSONObject;

/**
 * 登录控制信息（节点"z"），其中的防沉迷限制与文案
 */
public class LoginSettings {

	/**
	 * Created together with the object, so parseJson always has a target; a null JSON leaves it at
	 * its initial values.
	 */
	public AddictionConfig addictionConfig = new AddictionConfig();

	public void parseJson(JSONObject jo) {
		if (jo == null) {
			return;
		}
		addictionConfig.juvenileLimitDatetime = jo.optLong("juvenileLimitDatetime", 0);
		addictionConfig.textWhenKickJuvenileForDateTime = jo.optString("textWhenKickJuvenileForDateTime", null);
		addictionConfig.juvenileLimitGameTime = jo.optInt("juvenileLimitGameTime", 0);
		addictionConfig.textWhenKickJuvenileForGameTime = jo.optString("textWhenKickJuvenileForGameTime", null);
		addictionConfig.touristAlertGameTime = jo.optInt("touristAlertGameTime", 0);
		addictionConfig.textBeforeKickTouristForGameTime = jo.optString("textBeforeKickTouristForGameTime", null);
		addictionConfig.touristLimitGameTime = jo.optInt("touristLimitGameTime", 0);
		addictionConfig.textWhenKickTouristForGameTime = jo.optString("textWhenKickTouristForGameTime", null);
		addictionConfig.gameTimeReportInterval = jo.optInt("gameTimeReportInterval", 0);
		addictionConfig.textWhenTouristLogin = jo.optString("textWhenTouristLogin", null);
		addictionConfig.textWhenJuvenileLogin = jo.optString("textWhenJuvenileLogin", null);
	}
}
