/*
 * Builds the common device and app block sent with behaviour reports, under the key
 * "behaviorPublic" and data type "1". The constructor reads everything once: package name and
 * version from PackageManager, device and network details, IMSI and WebView user agent from the
 * PointConfig data proxy, SDK version and build from PointConfig, and the channel sort id from
 * AssetsUtil; buildJson only serializes the stored fields. PointConfig must already hold a data
 * proxy, since the constructor calls it without a null check.
 */
package com.abc.plugin.point.entity;

import android.content.Context;
import android.content.pm.PackageManager;

import com.abc.plugin.AppConfig;
import com.abc.plugin.point.PointConfig;
import com.abc.plugin.utils.AssetsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为公共数据
 */
public class BasicData implements JsonParseInterface{

    private final String _BasicData_Jason_Name = "behaviorPublic";


    /**
     * Nested result of AndroidDeviceId.buildJson; if that returns null, put drops the
     * androidDeviceId key.
     */
    private JSONObject androidDeviceID;             //Android物理设备ID
    private String bundleId;
    private String appVersion;
    /**
     * channelId, cpCustomExt, customerEmail, customerPhone and subpackageId are never assigned in
     * this class, so they stay null and org.json leaves their keys out of buildJson's output.
     */
    private String channelId;
    private String cpCustomExt;
    private String customerEmail;
    private String customerPhone;
    private String deviceModel;
    private boolean isDebug = false;
    private boolean isSingleGame = false;
    private String networkType;
    private String operateTime;
    private String osVersion;
    private int platformType = 1;
    private int regionVersion = 0;
    private String sdkPackageType = "STANDARD";
    private String sdkServerType = AppConfig.SDK_SERVER_TYPE;
    private String sdkUiType = "MAINLAND";
    private String sdkVersion;
    private String sdkBuild;
    /**
     * The initial 6 is replaced in the constructor by the Configuration orientation constant.
     */
    private int viewOreintation = 6;
    private String sdkUdid;
    private String userAgent;
    private String subpackageId;
    private String channelSortId;
    
    public BasicData(Context context) {
        // Device ids are captured at construction, so later setDeviceIds calls do not reach an
        // existing BasicData.
        androidDeviceID = (new AndroidDeviceId(context)).buildJson();

        bundleId = context.getPackageName();
        if(bundleId == null || bundleId.equals("")) {
            bundleId = "";
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            appVersion = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
        deviceModel = PointConfig.getInstance().getDataProxy().getPhoneMod(context);
        // Only an empty string falls back to Build.MODEL; a null from the proxy skips the fallback
        // and the next check turns it into "", so null gives "" while "" gives Build.MODEL.
        if ( "".equals(deviceModel)) {
            deviceModel = android.os.Build.MODEL;
        }
        if(deviceModel == null || "".equals(deviceModel)) {
            deviceModel = "";
        }
        networkType =  PointConfig.getInstance().getDataProxy().getNetworkTypeName(context);
        // A null network type is reported as "unknown", but an empty one is kept.
        if(networkType == null) {
            networkType = "unknown";
        }
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        osVersion = "Android_" + android.os.Build.VERSION.RELEASE;
        // Concatenation turns the int into text, e.g. 7 becomes "7"; before init sets it the field
        // is 0, giving "0".
        sdkVersion = ""+ PointConfig.getInstance().sdkVersion;
        viewOreintation = context.getResources().getConfiguration().orientation;

        sdkUdid = PointConfig.getInstance().getDataProxy().getIMSI(context);
        userAgent = PointConfig.getInstance().getDataProxy().getWebViewUA(context);
        sdkBuild = PointConfig.getInstance().sdkBuild;
        
        channelSortId = AssetsUtil.getChannelSortId(context);
    }

    @Override
    public JSONObject buildJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("androidDeviceId", androidDeviceID);
            obj.put("applicationId", bundleId);
            obj.put("appVersion", appVersion);
            obj.put("channelId", channelId);
            obj.put("cpCustomExt", cpCustomExt);
            obj.put("customerEmail", customerEmail);
            obj.put("customerPhone", customerPhone);
            obj.put("deviceModel", deviceModel);
            obj.put("isDebug", isDebug);
            obj.put("isSingleGame", isSingleGame);
            obj.put("subpackageId", subpackageId);
            obj.put("networkType", networkType);
            obj.put("osVersion", osVersion);
            obj.put("platformType", platformType);
            obj.put("regionVersion", regionVersion);
            obj.put("sdkPackageType", sdkPackageType);
            obj.put("sdkServerType", sdkServerType);
            obj.put("sdkUiType", sdkUiType);
            obj.put("sdkVersion", sdkVersion);
            obj.put("sdkBuild", sdkBuild);
            obj.put("viewOreintation", viewOreintation);
            obj.put("sdkUdid", sdkUdid);
            obj.put("userAgent",userAgent);
            obj.put("channelSortId",channelSortId);

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the whole block becomes null rather than a partial object.
            obj = null;
        }
        return obj;
    }

    @Override
    public String getDataType() {
        return "1";
    }

    @Override
    public String getShortName() {
        return _BasicData_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject obj) {
    }

    @Override
    public String toString() {
        return "BasicData{" +
                "_BasicData_Jason_Name='" + _BasicData_Jason_Name + '\'' +
                ", androidDeviceID=" + androidDeviceID +
                ", bundleId='" + bundleId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", channelId='" + channelId + '\'' +
                ", cpCustomExt='" + cpCustomExt + '\'' +
                ", customerEmail='" + customerEmail + '\'' +
                ", customerPhone='" + customerPhone + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", isDebug=" + isDebug +
                ", isSingleGame=" + isSingleGame +
                ", networkType='" + networkType + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", platformType=" + platformType +
                ", regionVersion=" + regionVersion +
                ", sdkPackageType='" + sdkPackageType + '\'' +
                ", sdkServerType='" + sdkServerType + '\'' +
                ", sdkUiType='" + sdkUiType + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", sdkBuild='" + sdkBuild + '\'' +
                ", viewOreintation=" + viewOreintation +
                ", sdkUdid='" + sdkUdid + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", subpackageId='" + subpackageId + '\'' +
                '}';
    }
}
