/*
 * Describes one user action, such as a login or payment, as a JSON object under the key "data"
 * with data type "1". Each constructor sets the action code and a subset of user, role, server and
 * order fields and stamps operateTime at that moment; buildJson then writes every field, using
 * defaults for those a constructor left out.
 */
package com.abc.plugin.point.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：用户行为<br>
 */
public class ActionData implements JsonParseInterface {


    public static final String action_Charge = "EV-Zf";//充值接口
    public static final String action_Register = "EV-Register";
    public static final String action_Activation = "EV-Activation";//新增激活
    public static final String action_Login = "EV-Login";

    public static final String CLICK_LOGIN_DO_PAY_ORDER = "EV-PreZf";//登录点击支付之后获取到订单号

    public final static String _ActionData_Jason_Name = "data";


    private String action;        //动作
    private String userId = "0";
    private String roleId = "0";
    private String roleName = "";
    private String serverId = "";
    private String serverName = "";

    /**
     * -1 is written when no constructor supplied an age; sex is never assigned in this class, so
     * it is always written as 0.
     */
    private int age = -1;
    private boolean isRealName = false;
    private int sex;

    /**
     * orderId and channelUserId stay null unless a payment constructor sets them; org.json removes
     * a key put with a null value, so zfId and channelUserId are then absent from the JSON.
     */
    private String orderId;
    private double orderMoney;
    private String channelUserId;

    private String operateTime; //操作时间


    public ActionData(String action) {
        this.action = action;
        // The timestamp is taken at construction, not when the report is sent.
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * userId is stored as given; a null here replaces the "0" default and the userId key is then
     * dropped from the JSON.
     */
    public ActionData(String action, String userId) {
        this.action = action;
        this.userId = userId;
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public ActionData(String action, String userId, int age, boolean isRealName) {
        this.action = action;
        this.userId = userId;
        this.age = age;
        this.isRealName = isRealName;
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Payment constructor: roleName, serverId and serverName keep their empty-string defaults.
     */
    public ActionData(String action, String userId, String roleId, String orderId, double orderMoney) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.orderId = orderId;
        this.orderMoney = orderMoney;

        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public ActionData(String action, String userId, String roleId, String orderId, double orderMoney, String channelUserId) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.orderId = orderId;
        this.orderMoney = orderMoney;
        this.channelUserId = channelUserId;
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public ActionData(String action, String userId, String roleId, String roleName, String serverId, String serverName, String orderId, double orderMoney) {
        this.action = action;
        this.userId = userId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;

        this.orderId = orderId;
        this.orderMoney = orderMoney;
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Writes a digits-only userId as is; otherwise writes 0 and moves the original string into a
     * nested ext object, e.g. "abc" gives userId 0 and ext {userId: "abc"}. An empty string counts
     * as digits-only and is kept.
     */
    private void handleuserId(JSONObject obj, String userId) throws JSONException {
        if (TextUtils.isDigitsOnly(userId)) {
            obj.put("userId", userId);
        } else {
            obj.put("userId", 0);
            JSONObject obj_ext = new JSONObject();
            obj_ext.put("userId", userId);
            obj.put("ext", obj_ext);
        }
    }

    @Override
    public JSONObject buildJson() {
        // Returns null when any put fails, for instance orderMoney as NaN or infinite, which
        // org.json rejects; callers must handle a null result.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("action", action);
            obj.put("userId", userId);
            obj.put("age", age);
            obj.put("roleId", roleId);
            obj.put("roleName", roleName);
            obj.put("serverId", serverId);
            obj.put("serverName", serverName);
            obj.put("isRealName", isRealName);
            obj.put("sex", sex);
            obj.put("zfId", orderId);
            obj.put("zfMn", orderMoney);
            obj.put("channelUserId", channelUserId);

            obj.put("operateTime", operateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    @Override
    public String getDataType() {
        // Type "1" is shared with ClickData, BasicData and AndroidDeviceId; ThirdPartyEventData
        // uses "5".
        return "1";
    }

    @Override
    public String getShortName() {
        return _ActionData_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject obj) {
    }

    @Override
    public String toString() {
        return "data [action=" + action + ", userId=" + userId + ", age=" + age + ", isRealName=" + isRealName + "sex="+sex+ "orderId="+orderId+"orderMoney="+orderMoney+ "]";
    }
}
