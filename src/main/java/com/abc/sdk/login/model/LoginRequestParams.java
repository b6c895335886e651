/*
 * Holds mutable request parameters for every SDK endpoint. path picks the endpoint, and the public
 * fields carry whichever inputs that endpoint needs. buildJson writes all fields into one JSON
 * object, which LoginRequester extends and encrypts. generation records the session generation at
 * construction, so LoginRequester can drop writes from replies that outlive a session clear.
 */
package com.abc.sdk.login.model;

import com.abc.sdk.login.service.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器请求参数；path 选择接口，默认为初始化
 */
public class LoginRequestParams {

	public static final String PATH_INIT = "/sdk/init";
	public static final String PATH_LOGIN = "/sdk/login";
	public static final String PATH_SMS = "/sdk/sms";
	public static final String PATH_PHONE_LOGIN = "/sdk/phoneLogin";
	public static final String PATH_REAL_NAME = "/sdk/realName";
	public static final String PATH_BIND_PHONE = "/sdk/bindPhone";
	public static final String PATH_QR_CREATE = "/sdk/qr/create";
	public static final String PATH_QR_POLL = "/sdk/qr/poll";
	public static final String PATH_QR_CONFIRM = "/sdk/qr/confirm";
	public static final String PATH_PAY_ORDER = "/sdk/pay/order";
	public static final String PATH_PAY_QUERY = "/sdk/pay/query";

	public String path = PATH_INIT;
	public boolean isAutoLogin = false;
	public boolean isFullLanscrpPortrait = false;

	public String account;
	public String password;
	public String phone;
	public String smsCode;
	public String name;
	public String idCard;
	public String ticket;
	public String orderId;
	public String cpOrderID;
	public String productID;
	public String productName;
	public String productDesc;
	public String serverId;
	public String roleId;
	public String cpParam;
	public int price;
	public int payChannel;

	/**
	 * 构造时的会话代数：此后会话被 clear 时应答不保存
	 */
	public final int generation = LoginSession.generation;

	/**
	 * Leaves path at PATH_INIT, so the initialization request carries the two flags.
	 */
	public LoginRequestParams(boolean isAutoLogin, boolean isFullLanscrpPortrait) {
		this.isAutoLogin = isAutoLogin;
		this.isFullLanscrpPortrait = isFullLanscrpPortrait;
	}

	/**
	 * Build a new instance for each request, because generation is fixed at construction.
	 */
	public LoginRequestParams(String path) {
		this.path = path;
	}

	/**
	 * 空值字段不写入
	 */
	public JSONObject buildJson() throws JSONException {
		JSONObject jo = new JSONObject();
		// The two booleans and the two ints are always written, so price and payChannel appear as
		// 0 even on requests that are not payments.
		jo.put("isAutoLogin", isAutoLogin);
		jo.put("isFullLanscrpPortrait", isFullLanscrpPortrait);
		// put drops null strings, so a login request carries only account and password among the
		// string fields.
		jo.put("account", account);
		jo.put("password", password);
		jo.put("phone", phone);
		jo.put("smsCode", smsCode);
		jo.put("name", name);
		jo.put("idCard", idCard);
		jo.put("ticket", ticket);
		jo.put("orderId", orderId);
		jo.put("cpOrderID", cpOrderID);
		jo.put("productID", productID);
		jo.put("productName", productName);
		jo.put("productDesc", productDesc);
		jo.put("serverId", serverId);
		jo.put("roleId", roleId);
		jo.put("cpParam", cpParam);
		jo.put("price", price);
		jo.put("payChannel", payChannel);
		return jo;
	}
}
