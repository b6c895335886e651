/*
 * Reports play time for one user to the server and turns the reply into a GameTimeInfo.
 * reportGameTime builds a URL from the version, a fresh request id and the package name. It also
 * builds a JSON body with the user id, the interval and device and SDK details, encrypts the body
 * with AesUtil, posts it through HttpUtil and passes the reply to parseResponse. The call blocks
 * on network I/O, including HttpUtil's retries, and returns null on any failure.
 */
package com.abc.plugin.addiction.tool;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.abc.plugin.AppConfig;
import com.abc.plugin.log.Logger;
import com.abc.plugin.addiction.GameTimeTracker;
import com.abc.plugin.addiction.entity.GameTimeInfo;
import com.abc.plugin.point.PointConfig;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报时长并返回服务端信息
 */
public class GameTimeReporter {

    public static GameTimeInfo reportGameTime(Activity activity, String userId, String packageName, int version, int intervalTs) {

        if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return null;
        }
        GameTimeInfo gameTimeInfo = null;
        try {
            // Parameters are appended directly, so getReportTimeUrl must already end with a
            // separator such as '?' or '&'.
            String url = AppConfig.getReportTimeUrl() +
                    "v=" + version + "&z=" + generateRequestId() +
                    "&p=" + packageName;
            String content = buildRequestBody(activity, userId, intervalTs);
            byte[] byteResult = HttpUtil.post(url, AesUtil.encryptToBytes(content));
            Logger.log("reportTime Json = " + content);
            // If post gives up, it returns null; decryptToString(null) then yields "", JSONObject
            // rejects it, and the result is null.
            gameTimeInfo = parseResponse(byteResult);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return gameTimeInfo;
    }

    /**
     * Only code 200 produces a result. A reply without a data object throws a
     * NullPointerException, which the catch in reportGameTime turns into null.
     */
    private static GameTimeInfo parseResponse(byte[] byteResult) {
        GameTimeInfo gameTimeInfo = null;
        // 解析结果
        String resultstr = AesUtil.decryptToString(byteResult);
        Logger.log("resultstr =  " + AesUtil.decryptToString(byteResult));
        try {
            JSONObject resultJson = new JSONObject(resultstr);
            if (resultJson.optInt("code") == 200) {
                JSONObject data = resultJson.optJSONObject("data");
                long curDayDuration = data.optLong("curDayDuration");
                long totalDuration = data.optLong("totalDuration");
                long currentTime = data.optLong("currentTime");

                gameTimeInfo = new GameTimeInfo(curDayDuration,totalDuration,currentTime);
            }else {
                Logger.log("reportTime fail");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameTimeInfo;
    }

    /**
     * Produces a random UUID with its dashes removed, which is 32 hex characters.
     */
    public static String generateRequestId(){
        return UUID.randomUUID().toString().replace("-","");
    }

    private static String buildRequestBody(Context context, String userId, int intervalTs) {
        JSONObject json = new JSONObject();

        try {
            json.put("userId", userId);
            // A positive intervalTs is sent as given; zero or a negative value falls back to the
            // countdown seconds from GameTimeTracker.
            if (intervalTs<=0)
                json.put("intervalTs", GameTimeTracker.getInstance().getCountdownSeconds());
            else
                json.put("intervalTs",intervalTs);
            json.put("ExtendParamBean", "");

            JSONObject commonJson = buildCommonParams(context);
            json.put("common", commonJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static JSONObject buildCommonParams(Context context) {

        JSONObject common = new JSONObject();
        try {
            // deviceId comes from the PointConfig data proxy; the platform and client fields are
            // fixed or read from AppConfig and PointConfig.
            common.put("deviceId", PointConfig.getInstance().getDataProxy().getCurrentImei(context));
            common.put("packageName", context.getPackageName());
            common.put("platform", "ANDROID");

            //sdk信息
            JSONObject sdkInfo = buildClientInfo();
            common.put("client", sdkInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return common;
    }


    private static JSONObject buildClientInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("version", "" + PointConfig.getInstance().sdkVersion);
            info.put("buildNo", PointConfig.getInstance().sdkBuild);
            info.put("os", AppConfig.osName);
            info.put("language", "CHINA");
            info.put("sdkServerType", AppConfig.serverType);
            info.put("sdkPackageType", "STANDARD");
            info.put("sdkUiType", "MAINLAND");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

}
