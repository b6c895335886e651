/*
 * Builds the plugin's report URLs from server bases that are read lazily from an asset properties
 * file. The first URL request after AppContext.context is set loads the file.
 */
package com.abc.plugin;

import com.abc.plugin.addiction.tool.HttpUtil;
import com.abc.plugin.app.AppContext;
import com.abc.plugin.point.utils.EventReporter;
import com.abc.plugin.utils.AssetsUtil;

import java.util.Map;

/**
 * 插件服务器配置，首次使用时从 jtly_sdk_config.properties 读取地址
 */
public class AppConfig {

    public static final String SDK_SERVER_TYPE = "ONLINE";
    public static final String serverType = SDK_SERVER_TYPE;
    public static final String osName = "ANDROID";
    public static final String REPORT_TIME_PATH = "/addiction/reportTime";

    /**
     * The two server bases that HttpUtil swaps between.
     */
    public static String mainHost = null;
    public static String backupHost = null;
    /**
     * Starts as EventReporter.BASE_URL, and the file replaces it only when it has a pointServer
     * key.
     */
    private static String pointHost = EventReporter.BASE_URL;

    private static synchronized void load() {
        // A non-null mainHost marks the file as loaded. With no context or no file, nothing is
        // stored and the next call tries again.
        if (mainHost != null || AppContext.context == null) {
            return;
        }
        Map<String, String> map = AssetsUtil.getAssetPropConfig(AppContext.context, "jtly_sdk_config.properties");
        if (map == null) {
            return;
        }
        // A missing sdkServer stores "", which still counts as loaded, and a missing backupServer
        // falls back to the main host.
        mainHost = map.containsKey("sdkServer") ? map.get("sdkServer") : "";
        backupHost = map.containsKey("backupServer") ? map.get("backupServer") : mainHost;
        if (map.containsKey("pointServer")) {
            pointHost = map.get("pointServer");
        }
    }

    /**
     * The caller appends "v=..." to the returned URL.
     */
    public static String getReportTimeUrl() {
        load();
        // The host follows HttpUtil.useBackupUrl on each call; a host h gives
        // h/addiction/reportTime?.
        return (HttpUtil.useBackupUrl ? backupHost : mainHost) + REPORT_TIME_PATH + "?";
    }

    public static String getReportUrl() {
        load();
        return pointHost + EventReporter.REPORT_PATH;
    }
}
