/*
 * Holds the signed-in user's id, account and token in static fields shared by the whole process;
 * set replaces all three together, and clear empties them and increments generation, both
 * synchronized on the class.
 */
package com.abc.sdk.login.service;

/**
 * 内存中的登录会话
 */
public class LoginSession {

	public static String userId = null;
	public static String account = null;
	public static String token = null;

	/**
	 * 每次 clear 加一：clear 之前发出的请求不再保存应答
	 */
	public static int generation = 0;

	public static synchronized void set(String userId, String account, String token) {
		LoginSession.userId = userId;
		LoginSession.account = account;
		LoginSession.token = token;
	}

	public static synchronized void clear() {
		userId = null;
		account = null;
		token = null;
		generation++;
	}
}
