/*
 * Parses a server reply: code and msg are always read, and the session is read only when the code
 * is 0.
 */
package com.abc.sdk.common.entity;

import org.json.JSONObject;

/**
 * SDK服务器的应答：code 为0表示成功，此时 session 不为空（未登录时其中的 userId 为空）
 */
public class InitResponse {

	public int code = -1;
	public String errorMessage = null;
	public Session session = null;
	/**
	 * 完整应答，供二维码、支付等读取其它字段
	 */
	public JSONObject json;

	public InitResponse(JSONObject json) {
		this.json = json;
		// A missing code becomes -1, so the reply is treated as a failure.
		code = json.optInt("code", -1);
		errorMessage = json.optString("msg", "");
		if (code == 0) {
			// With no "session" object, the Session keeps all its defaults, so session is still
			// non-null whenever the code is 0.
			session = new Session(json.optJSONObject("session"));
		}
	}

	public static class Session {
		public String userId = null;
		public String token = null;
		public String account = null;
		public String phone = null;
		public boolean realName = false;
		public int age = 0;
		public int vip = 0;

		Session(JSONObject jo) {
			// Absent keys leave the defaults: null strings, false and 0.
			if (jo != null) {
				userId = jo.optString("userId", null);
				token = jo.optString("token", null);
				account = jo.optString("account", null);
				phone = jo.optString("phone", null);
				realName = jo.optBoolean("realName", false);
				age = jo.optInt("age", 0);
				vip = jo.optInt("vip", 0);
			}
		}
	}
}
