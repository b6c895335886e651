package com.abc.sdk.login.service;

/**
 * 内存中的登录会话
 */
public class LoginSession {

	public static String userId = null;
	public static String account = null;
	public static String token = null;

	public static synchronized void set(String userId, String account, String token) {
		LoginSession.userId = userId;
		LoginSession.account = account;
		LoginSession.token = token;
	}

	public static synchronized void clear() {
		userId = null;
		account = null;
		token = null;
	}
}
