package com.abc.sdk;

/**
 * 绑定手机号结果回调
 */
public interface IBindPhoneCallback {

	public static final int SUCCEEDED     = 0;
	public static final String SUCCEEDED_DES  = "BIND_SUCCEEDED";
	public static final int FAILED     = -1;
	public static final String FAILED_DES  = "BIND_FAIL" ;

	/**
	 * @param code 结果码，0表示绑定成功
	 * @param msg 明细信息
	 */
	void callback(int code, String msg);
}
