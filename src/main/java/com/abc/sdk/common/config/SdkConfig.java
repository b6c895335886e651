/*
 * Process-wide static settings that start as false or empty and can be changed by any code;
 * nothing here synchronizes access.
 */
package com.abc.sdk.common.config;

/**
 * SDK运行配置，SdkBootstrap.init 从 jtly_sdk_config.properties 读取
 */
public class SdkConfig {
    public static boolean privacyAgreed = false;
    public static boolean gameRunning = false;
    public static String appId = "";
    public static String appKey = "";
    public static String channel = "";
    public static String redpaperUrl = "";
    /**
     * SDK服务器地址
     */
    public static String sdkServer = "";
}
