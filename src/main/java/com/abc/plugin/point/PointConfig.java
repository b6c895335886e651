/*
 * Holds the process-wide reporting configuration in a lazily created singleton: Point.init fills
 * the SDK version, build and data proxy, and setDeviceIds fills the id map that AndroidDeviceId
 * reads.
 */
package com.abc.plugin.point;

import java.util.HashMap;

/**
 * 埋点配置 <br>
 */
public class PointConfig {

    private static PointConfig instance;
    public static final String OAID_KEY = "MSA_OAID";
    public static final String VAID_KEY = "MSA_VAID";
    public static final String AAID_KEY = "MSA_AAID";
    public int sdkVersion;
    public String sdkBuild;
    private PointDataProxy dataProxy;
    private HashMap<String, String> deviceIds = new HashMap<>();

    private PointConfig() {
    }

    public static PointConfig getInstance() {
        if (instance == null) {
            instance = new PointConfig();
        }
        return instance;
    }




    public void setDataProxy(PointDataProxy dataProxy) {
        this.dataProxy = dataProxy;
    }

    public void setDeviceIds(String aaid, String oaid, String vaid) {
        deviceIds.put(OAID_KEY,oaid);
        deviceIds.put(VAID_KEY,vaid);
        deviceIds.put(AAID_KEY,aaid);
    }

    /**
     * Returns the live map, so callers see later setDeviceIds updates.
     */
    public HashMap<String, String> getDeviceIds() {
        return deviceIds;
    }

    public PointDataProxy getDataProxy() {
        return dataProxy;
    }


}
