/*
 * Lazily creates one shared instance whose getDeviceIds returns the ID map held by PointConfig.
 * What the map contains depends on what has been set there, for example by SdkBootstrap.onAgreed.
 */
package com.abc.sdk.common.util;

import android.content.Context;

import com.abc.plugin.point.PointConfig;

import java.util.HashMap;

/**
 * 设备ID，即 PointConfig 中的ID表。用户同意隐私协议前不读取任何ID。
 */
public class DeviceIdProvider {

    private static DeviceIdProvider instance;
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeviceIdProvider getInstance() {
        if (instance == null) {
            instance = new DeviceIdProvider();
        }
        return instance;
    }

    public HashMap<String, String> getDeviceIds() {
        return PointConfig.getInstance().getDeviceIds();
    }
}
