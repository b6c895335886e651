/*
 * Static helpers that read device and app facts. The phone identifiers go through telephony, which
 * yields null without READ_PHONE_STATE. The IMEI and IMSI getters both turn a missing permission,
 * a null value or a SecurityException into an empty string. getProjectId reads the same assets
 * properties file that SdkBootstrap.init parses. getUserUniqueId turns SessionStore's signed-out
 * marker into an empty string.
 */
package com.abc.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.abc.plugin.point.utils.Installation;
import com.abc.plugin.utils.AssetsUtil;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.InitInfo;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.core.SdkBootstrap;

import java.util.Map;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

    public static boolean hasPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so the result says whether the app itself
        // holds the permission.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 配置文件中的 projectId，没有时为空串
     */
    public static String getProjectId(Context context) {
        Map<String, String> map = AssetsUtil.getAssetPropConfig(context, SdkBootstrap.CONFIG_FILE);
        // A missing file (a null map) and a missing key both end in an empty string.
        String projectId = map == null ? null : map.get("projectId");
        return projectId == null ? "" : projectId;
    }

    public static String getUuid(Context context) {
        return Installation.id(context);
    }

    public static String getFirstUuid(Context context) {
        return Installation.id(context);
    }

    private static TelephonyManager telephony(Context context) {
        // Without the permission no manager is returned, so callers answer "" without touching the
        // telephony APIs.
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager manager = telephony(context);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager manager = telephony(context);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneModel(Context context) {
        return Build.MODEL;
    }

    public static String getWebViewUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /**
     * Copies four InitInfo fields into AppConfig under the SDK_INIT_* keys. initInfo must not be
     * null.
     */
    public static void saveInitInfo(Context context, InitInfo initInfo) {
        AppConfig.putString(context, "SDK_INIT_APP_ID", initInfo.appId);
        AppConfig.putString(context, "SDK_INIT_APP_NAME", initInfo.appName);
        AppConfig.putString(context, "SDK_INIT_APP_KEY", initInfo.appKey);
        AppConfig.putString(context, "SDK_INIT_SDK_VERSION", initInfo.sdkVersion);
    }

    /**
     * 当前登录用户ID，未登录时为空串
     */
    public static String getUserUniqueId(Context context) {
        int userId = SessionStore.getUserId(context);
        // A stored ID of 1024 gives "1024". No session, stored as Integer.MIN_VALUE, gives "".
        return userId == Integer.MIN_VALUE ? "" : String.valueOf(userId);
    }
}
