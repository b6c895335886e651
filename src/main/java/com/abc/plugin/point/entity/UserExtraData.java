/*
 * Describes one in-game event (action code, account, role and server) and turns it into the JSON
 * record that EventReporter sends with data type "1". Callers fill fields through setters, with
 * the action usually one of the EV- constants, and then call buildJson. buildJson stamps the
 * current time and converts ext. Non-empty text that parses as a JSON object is embedded as an
 * object, any other non-empty text is wrapped as {"ext": text}, and null or empty ext becomes JSON
 * null.
 */
package com.abc.plugin.point.entity;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserExtraData implements JsonParseInterface {

	public static final String _ActionData_Jason_Name = "data";

	/**
	 * Action codes for setAction, each sent verbatim as the "action" field.
	 */
	public static final String PASS_KEY_GAMECARD = "EV-onPassKeyGameCard";// 领取新手礼包
	public static final String TYPE_CREATE_ROLE = "EV-CreateRole";// 创建角色
	public static final String TYPE_ENTER_GAME = "EV-RoleLogin"; // 进入游戏
	public static final String TYPE_EXIT_GAME = "EV-RoleLogout";// 退出游戏
	public static final String TYPE_ENTER_COPY = "EV-EnterInstance"; // 进入副本
	public static final String TYPE_EXIT_COPY = "EV-QuitInstance";// 退出副本
	public static final String TYPE_LEVEL_UP = "EV-RoleLevelUp";// 角色升级
	public static final String TYPE_VIP_LEVELUP = "EV-VipLevelUp";// 角色VIP等级
	public static final String TYPE_FINISH_GUIDE = "EV-FinishGuide";// 完成引导
	public static final String TYPE_FINISH_LAUNCH = "EV-FinishLaunch";// 打开游戏应用
	public static final String TYPE_SELECT_SERVER = "EV-SelectServer";// 选择服务器

	private String action;// - 事件名称
	private String userId; // - 渠道账号/游戏账号
	private String roleId; // - 角色ID
	private String roleName;// - 角色名称
	private String roleLevel;// - 角色等级
	private String serverId;// - 服务器ID
	private String serverName;// - 服务器名称
	private String channelUserId;// -渠道用户ID
	private String operateTime;// -记录该事件的触发时间
	private String ext;// - 本次事件的额外数据，一般采用jsonobject形式进行描述

	@Override
	public void parseJson(JSONObject jsonObject) {

	}

	@Override
	public JSONObject buildJson() {
		try {
			/**
			 * jsonobject对象
			 * */
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", action);
			jsonObject.put("userId", userId);
			jsonObject.put("roleId", roleId);
			jsonObject.put("roleName", roleName);
			jsonObject.put("roleLevel", roleLevel);
			jsonObject.put("serverId", serverId);
			jsonObject.put("serverName", serverName);
			jsonObject.put("channelUserId", channelUserId);
			// Refreshed on every buildJson call, so it records when the JSON was built, not when
			// the setters ran.
			operateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			jsonObject.put("operateTime", operateTime);
			putContentWithNull(jsonObject, "ext", ext);
			return jsonObject;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getDataType() {
		return "1";
	}

	@Override
	public String getShortName() {
		return _ActionData_Jason_Name;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRoleID(String roleID) {
		roleId = roleID;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setServerID(String serverID) {
		serverId = serverID;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setChannelUserId(String channelUserId) {
		this.channelUserId = channelUserId;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	/**
	 * Returns the parsed object, or null after printing the stack trace when the text is not a
	 * JSON object, e.g. "abc" or an array text such as "[1]".
	 */
	public static JSONObject isJSON(String ext) {
		try {
			return new JSONObject(ext);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Worked case: "{\"gold\":5}" is returned as that object, while "level5" fails to parse and
	 * becomes {"ext":"level5"}.
	 */
	public static JSONObject createJson(String values) {
		JSONObject value = isJSON(values);
		if (value == null) {
			try {
				value = new JSONObject();
				value.putOpt("ext", values);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	private void putContentWithNull(JSONObject json, String key, String content) throws JSONException {
		// TextUtils.isEmpty treats both null and "" as empty; JSONObject.NULL keeps the "ext" key
		// in the output, where a plain Java null would leave it out.
		if (TextUtils.isEmpty(content)) {
			json.put(key, JSONObject.NULL);
		} else {
			json.put(key, createJson(content));
		}
	}
}
