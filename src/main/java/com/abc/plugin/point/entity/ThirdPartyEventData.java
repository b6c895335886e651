/*
 * Wraps an event meant for a third-party ad or attribution channel, reported with data type "5"
 * under the key "data". Each constructor records the channel type, event type and ext string, plus
 * order or app fields depending on the overload, and reads the current user id and account from
 * the PointConfig data proxy. buildJson puts the channel type as action, nests everything else in
 * an ext object, and stamps operateTime at build time rather than at construction.
 */
package com.abc.plugin.point.entity;

import android.content.Context;
import android.text.TextUtils;

import com.abc.plugin.point.PointConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：用户行为<br>
 */
public class ThirdPartyEventData implements JsonParseInterface {

    /**
     * Channel codes passed as thirdPartyType and written as the action value.
     */
    public static int THIRD_TYPE_RY = 1;
    public static int THIRD_TYPE_TT = 2;//TT
    public static int THIRD_TYPE_TURBO = 3;
    public static int THIRD_TYPE_GISM = 4;//GISM
    public static int THIRD_TYPE_GDT = 5;//广点通
    public static int THIRD_TYPE_BAIDUOCPC = 6;//百度OCPC

    /**
     * Event codes passed as event_type and written as ext.eventType.
     */
    public static int EVENT_TYPE_START = 1;//启动
    public static int EVENT_TYPE_REGIEST = 2;//注册
    public static int EVENT_TYPE_LOGIN = 3;//登陆
    public static int EVENT_TYPE_PURCHASE = 4;//充值
    public static int EVENT_TYPE_KEEP = 5;//留存
    public static int EVENT_TYPE_CREATE_ROLE = 6;//创角
    public static int EVENT_TYPE_LEVEL_UP = 7;//升级
    public static int EVENT_TYPE_PAGE_PAUSE = 8;//停留
    public static int EVENT_TYPE_PAGE_RESUME = 9;//回来

    public final static String _ActionData_Jason_Name = "data";
    private String userId = "0";
    private String userAccount;

    private String ext;
    private String appId;
    private String appName;
    private String appChannel;
    private String appSecretKey;
    private int thirdPartyType;
    private int event_type;
    private String odId;
    /**
     * mn is 0 unless the order constructor sets it, and 0 is still written as zfMn because a boxed
     * int is never null.
     */
    private int mn;

    private String operateTime; //操作时间

    public ThirdPartyEventData(Context context, int thirdPartyType, int event_type, String ext) {
        this.thirdPartyType = thirdPartyType;
        this.event_type = event_type;
        this.ext = ext;
        handleUserId(PointConfig.getInstance().getDataProxy().getUserId(context));
        userAccount = PointConfig.getInstance().getDataProxy().getUserAccount(context);
    }

    public ThirdPartyEventData(Context context, int thirdPartyType, int event_type, String odId, int mn, String ext) {
        this.thirdPartyType = thirdPartyType;
        this.event_type = event_type;
        this.odId = odId;
        this.mn = mn;
        this.ext = ext;
        handleUserId(PointConfig.getInstance().getDataProxy().getUserId(context));
        userAccount = PointConfig.getInstance().getDataProxy().getUserAccount(context);
    }


    public ThirdPartyEventData(Context context, int thirdPartyType, int event_type, String appId, String appName, String appChannel, String appSecretKey, String ext) {
        this.thirdPartyType = thirdPartyType;
        this.event_type = event_type;
        this.ext = ext;
        this.appId = appId;
        this.appName = appName;
        this.appChannel = appChannel;
        this.appSecretKey = appSecretKey;
        handleUserId(PointConfig.getInstance().getDataProxy().getUserId(context));
        userAccount = PointConfig.getInstance().getDataProxy().getUserAccount(context);
    }

    /**
     * Integer.MIN_VALUE, the proxy's signal for no logged-in user, becomes an empty string; any
     * other id becomes its decimal text, e.g. 42 gives "42".
     */
    private void handleUserId(int userId) {
        if (userId == Integer.MIN_VALUE) {
            this.userId = "";
        } else {
            this.userId = userId + "";
        }
    }

    /**
     * Skips null values so unset strings like odId or appId leave no key; boxed ints are never
     * null and are always written.
     */
    private void putContentToNoNull(JSONObject obj, String name, Object content) throws JSONException {
        if(content != null) {
            obj.put(name, content);
        }
    }


    @Override
    public JSONObject buildJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            putContentToNoNull(obj, "action", thirdPartyType);
            JSONObject ext = new JSONObject();
            // An empty userId, meaning no user, is written as an explicit JSON null rather than
            // omitted.
            if (TextUtils.isEmpty(userId)) {
                putContentToNoNull(ext, "userId", JSONObject.NULL);
            } else {
                putContentToNoNull(ext, "userId", userId);
            }
            putContentToNoNull(ext, "userAccount", userAccount);
            putContentToNoNull(ext, "eventType", event_type);
            putContentToNoNull(ext, "zfId", odId);
            putContentToNoNull(ext, "zfMn", mn);
            putContentToNoNull(ext, "appId", appId);
            putContentToNoNull(ext, "appName", appName);
            putContentToNoNull(ext, "appChannel", appChannel);
            putContentToNoNull(ext, "appSecretKey", appSecretKey);
            // The caller's ext string sits inside the built ext object, so it appears at ext.ext.
            putContentToNoNull(ext, "ext", this.ext);
            putContentToNoNull(obj, "ext", ext);
            // The timestamp is refreshed on every buildJson call, so repeated builds of one
            // instance carry different times.
            operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            obj.put("operateTime", operateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public String getDataType() {
        return "5";
    }

    @Override
    public String getShortName() {
        return _ActionData_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject obj) {
    }

    /**
     * Overwrites the four app fields, e.g. after one of the two shorter constructors that leave
     * them null.
     */
    public void setAppInfo(String appId, String appName, String appChannel, String appSecretKey) {
        this.appId = appId;
        this.appName = appName;
        this.appChannel = appChannel;
        this.appSecretKey = appSecretKey;
    }
}
