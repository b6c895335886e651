/*
 * Gathers device identifiers into a JSON object that BasicData nests under its androidDeviceId
 * key. The constructor copies the three ids stored by PointConfig.setDeviceIds and asks the data
 * proxy for the IMEI and first UUID, so setDataProxy must have run first; buildJson writes only
 * the non-empty ones.
 */
package com.abc.plugin.point.entity;

import android.content.Context;
import android.provider.Settings;

import com.abc.plugin.point.PointConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户Android设备相关信息
 */
public class AndroidDeviceId implements JsonParseInterface {


    /**
     * Matches the key under which BasicData places this object.
     */
    private final String _AndroidDeviceID_Jason_Name = "androidDeviceId";


    private String aaid = null;
    private String imei = null;
    private String oaid = null;
    private String uuid = null;
    private String vaid = null;
    private String androidid = null;



    public AndroidDeviceId(Context context) {


        // Any failure reading the stored ids is swallowed, leaving them null so buildJson omits
        // them.
        try {
            HashMap<String,String> deviceIds = PointConfig.getInstance().getDeviceIds();
            if(deviceIds != null) {
                aaid = deviceIds.get(PointConfig.AAID_KEY);
                oaid = deviceIds.get(PointConfig.OAID_KEY);
                vaid = deviceIds.get(PointConfig.VAID_KEY);
            }
        } catch (Exception e) {

        }


        imei = PointConfig.getInstance().getDataProxy().getCurrentImei(context);
        uuid = PointConfig.getInstance().getDataProxy().getFirstUUID(context);

        androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);


    }

    @Override
    public JSONObject buildJson() {
        // Null and empty values are skipped, so with no ids at all the result is an empty object
        // rather than null.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            if (aaid != null && aaid.length() > 0) {
                obj.put("aaid", aaid);
            }
            if (imei != null && imei.length() > 0) {
                obj.put("imei", imei);
            }
            if (oaid != null && oaid.length() > 0) {
                obj.put("oaid", oaid);
            }

            if (uuid != null && uuid.length() > 0) {
                obj.put("uuid", uuid);
            }

            if (vaid != null && vaid.length() > 0) {
                obj.put("vaid", vaid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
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
        return _AndroidDeviceID_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject obj) {
    }

    @Override
    public String toString() {
        return "AndroidDeviceId [aaid=" + aaid + ", oaid=" + oaid + ", vaid=" + vaid + ", imei=" + imei + "uuid="+uuid+"]";
    }
}
