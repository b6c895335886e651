/*
 * Delivers a payment's outcome as a code with a message: 0 for success, -1 for failure, -2 for
 * cancel, each paired with a name string.
 */
package com.abc.sdk.pay;

/**
 * 支付结果回调
 */
public interface ABCPayListener {

	public static final int PAY_SUCCEEDED     = 0;
	public static final String PAY_SUCCEEDED_DES  = "PAY_SUCCEEDED";
	public static final int PAY_FAILED     = -1;
	public static final String PAY_FAILED_DES  = "PAY_FAIL" ;
	public static final int PAY_CANCEL     = -2;
	public static final String PAY_CANCEL_DES  = "PAY_CANCEL" ;

	/**
	 * @param code 结果码，0表示支付成功
	 * @param msg 明细信息
	 */
	void callback(int code, String msg);
}
