/*
 * Provides static entry points that the host app calls around its lifecycle. init keeps the
 * Application and fills SdkConfig and AppConfig.channelId from the assets properties file. The
 * other methods use that stored Application, so init must run first. onAgreed records the
 * installation ID in PointConfig once privacy consent is given. resume and pause forward page
 * events to Point, and release flushes cached events.
 */
package com.abc.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.abc.plugin.point.Point;
import com.abc.plugin.point.PointConfig;
import com.abc.plugin.point.entity.ThirdPartyEventData;
import com.abc.plugin.point.utils.Installation;
import com.abc.plugin.utils.AssetsUtil;
import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.common.entity.AppConfig;

import java.util.Map;

/**
 * SDK启动流程：读取配置、同意隐私后收集设备ID、页面事件与释放
 */
public class SdkBootstrap {

    public static final String CONFIG_FILE = "jtly_sdk_config.properties";

    private static Application application;

    public static void init(Application app) {
        application = app;
        Map<String, String> map = AssetsUtil.getAssetPropConfig(app, CONFIG_FILE);
        // With no config file, nothing in SdkConfig is set, although application has already been
        // stored.
        if (map == null) {
            return;
        }
        SdkConfig.appId = value(map, "appId");
        SdkConfig.appKey = value(map, "appKey");
        SdkConfig.channel = value(map, "channel");
        SdkConfig.sdkServer = value(map, "sdkServer");
        try {
            // A missing or non-numeric channelSortId, such as "" or "abc", leaves channelId at 0.
            AppConfig.channelId = Integer.parseInt(value(map, "channelSortId"));
        } catch (NumberFormatException e) {
            AppConfig.channelId = 0;
        }
    }

    private static String value(Map<String, String> map, String key) {
        String value = map.get(key);
        // Missing keys become empty strings, so the SdkConfig fields are never null after a
        // successful load.
        return value == null ? "" : value;
    }

    public static void start() {
        SdkConfig.gameRunning = true;
    }

    /**
     * 用户同意隐私协议后才读取设备ID。没有厂商ID服务，oaid和vaid为空。
     */
    public static void onAgreed() {
        PointConfig.getInstance().setDeviceIds(Installation.id(application), null, null);
    }

    public static void resume(Activity activity) {
        Point.doThirdPartyEvent(activity, new ThirdPartyEventData(activity, ThirdPartyEventData.THIRD_TYPE_TT,
                ThirdPartyEventData.EVENT_TYPE_PAGE_RESUME, ""));
    }

    public static void pause(Activity activity) {
        Point.doThirdPartyEvent(activity, new ThirdPartyEventData(activity, ThirdPartyEventData.THIRD_TYPE_TT,
                ThirdPartyEventData.EVENT_TYPE_PAGE_PAUSE, ""));
    }

    /**
     * 摄像头权限(请求码100)被拒绝时提示
     */
    public static void permissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request is interrupted, is
        // also treated as a denial.
        if (requestCode == 100 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(application, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发送缓存的埋点
     */
    public static void release() {
        Point.doPointCache(application);
    }
}
