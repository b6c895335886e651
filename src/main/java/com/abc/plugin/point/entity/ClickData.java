/*
 * Describes a UI click event as a small JSON object under the key "data" with data type "1": the
 * action code, the user id and the time stamped at construction.
 */
package com.abc.plugin.point.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：成功点击系列<br>
 * */
public class ClickData implements JsonParseInterface {

    //登陆界面
    public final static String CLICK_LOGIN_ONKEY = "EV-ClickLGRL02";//一键登录
    /**
     * Codes for buttons on the login, real-name, server, privacy and payment screens, passed as
     * action.
     */
    public final static String CLICK_LOGIN_NORMAL = "EV-ClickLGLG02";//账号登录
    public final static String CLICK_LOGIN_MOBILE = "EV-ClickLGCD03";//手机号登录
    public final static String CLICK_LOGIN_TOREAL = "EV-ClickRNTP01";//下一步
    public final static String CLICK_LOGIN_H5REAL_COLOSE = "EV-ClickRNWB01";//实名认证页面
    public final static String CLICK_LOGIN_GOTOGAME = "EV-ClickRNTP02";//实名认证通过后的进入游戏
    public final static String CLICK_LOGIN_SERVIER = "EV-ClickGMSV01";//切换服务器
    public final static String CLICK_LOGIN_AGREE_PRO = "EV-ClickUPAL02";//同意隐私政策
    public final static String CLICK_LOGIN_REFUSE_PRO = "EV-ClickUPAL01";//拒绝隐私政策
    public final static String CLICK_LOGIN_DO_PAY = "EV-ClickPBPY01";//点击支付
    public final static String CLICK_CONTINUE_GOTOGAME = "EV-ClickRNTP03";//支付完成后点击继续游戏

    public final static String _ActionData_Jason_Name = "data";


    private String action;//动作
    /**
     * The "0" default is always overwritten by the only constructor, possibly with null.
     */
    private String userId = "0";

    private String operateTime; //操作时间


    /**
     * action is expected to be one of the CLICK_* codes above. The time is fixed at construction,
     * with hours from 00 to 23.
     */
    public ClickData(String action, String userId) {
        this.action = action;
        this.userId = userId;
        operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public JSONObject buildJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("action", action);
            // A null userId is written as JSON null, so the key is always present, unlike
            // ActionData where a null value drops the key.
            if( userId == null){
                obj.put("userId", JSONObject.NULL);
            }else {
                obj.put("userId", userId);
            }
            obj.put("operateTime", operateTime);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any put failure makes buildJson return null instead of a partial object.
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
        return _ActionData_Jason_Name;
    }

    @Override
    public void parseJson(JSONObject obj) {
    }

    @Override
    public String toString() {
        return "data [action=" + action + ", userId=" + userId  + "]";
    }
}
