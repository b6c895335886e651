/*
 * Defines the callback that login screens use to report an outcome: a result code, a message and,
 * on success, a LoginResult.
 */
package com.abc.sdk;

/**
 * 授权结果回调函数接口定义
 *
 */
public interface ILoginCallback {

	/**
	 * Codes 0, -1, -2 and -3 each pair with a _DES string, and only 0 means success.
	 */
	public static final int SUCCEEDED     = 0;
	public static final String SUCCEEDED_DES  = "SUCCEEDED";
	public static final int USER_FAIL     = -1;
	public static final String USER_FAIL_DES  = "LOGIN_FAIL" ;
	public static final int USER_QUIT     = -2;
	public static final String USER_QUIT_DES  = "USER_QUIT" ;
	public static final int USER_LOGOUT     = -3;
	public static final String USER_LOGOUT_DES  = "LOGIN_LOGOUT" ;



	/**
	* 回调处理方法，返回成功失败等结果
	* @param errorCode 结果码，0表示登陆成功，其他为登陆失败，有具体错误码
	 * @param msg 明细信息
	* @param result 如果登陆成功,返回用户信息，详见 com.abc.sdk.LoginResult
	*/
	void callback(int errorCode, String msg, LoginResult result);
}
