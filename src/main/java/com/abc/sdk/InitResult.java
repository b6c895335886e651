/*
 * Carries an init outcome as a code and a message, with shared constants for success (0), failure
 * (-1) and already initialized (-2).
 */
package com.abc.sdk;

/**
 * 初始化结果返回类
 *
 */
public class InitResult {

    public static int  SUCCEEDED        = 0; //初试化成功
    public static String  SUCCEEDED_DES = "INIT_SUCCEEDED";
    public static int  ALREADY_INIT     = -2;
    public static String   ALREADY_INIT_DES = "INIT_ALREADY ";
    public static int  FAILED           = -1; //初试化失败
    public static String   FAILED_DES        = "INTT_FAILED";
    public static String NETWORK_ERROR_DES = "INIT_NETWORK_OR_SERVER_ERROR";

    /**
     * The MIN_VALUE and empty defaults are placeholders, because the only constructor sets both
     * fields.
     */
    public int    code    = Integer.MIN_VALUE;
    public String message = "";

    public InitResult(int code, String message) {
        this.code    = code;
        this.message = message;
    }
}
