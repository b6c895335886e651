/*
 * Sends each SDK request. The params JSON is extended with the app credentials, the device UUID
 * and the current session token, then AES-encrypted and posted to sdkServer plus the params path.
 * The reply is decrypted into an InitResponse. Under a lock on LoginSession, a reply whose params
 * generation still matches may update the login info and servicer URL. When the reply also carries
 * a user ID, it updates the session, the stored account and the minor-protection status, and a
 * login event is sent. with must be called before request because it sets the shared Context.
 */
package com.abc.sdk.login.core;

import android.content.Context;

import com.abc.plugin.addiction.AddictionUtil;
import com.abc.plugin.addiction.entity.AddictionRealNameInfo;
import com.abc.plugin.addiction.tool.AesUtil;
import com.abc.plugin.addiction.tool.HttpUtil;
import com.abc.plugin.point.Point;
import com.abc.plugin.point.entity.ActionData;
import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.common.entity.UserLoginInfo;
import com.abc.sdk.common.util.DeviceInfo;
import com.abc.sdk.common.util.SdkLog;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.login.service.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器请求：AES加密的请求体经 HttpUtil.post 发送，应答中的登录信息写入会话与各项配置
 */
public class LoginRequester {

	/**
	 * 最近一次 with() 的 Context，供解析应答的实体保存数据
	 */
	public static Context instance;

	private static final LoginRequester requester = new LoginRequester();

	public static LoginRequester with(Context context) {
		// The application Context is stored so it outlives the calling activity. The last caller's
		// Context serves all requests, including concurrent ones.
		instance = context.getApplicationContext();
		return requester;
	}

	/**
	 * 在后台线程调用；网络或服务器错误时返回 null。params 构造之后会话被 clear 时应答不保存
	 */
	public InitResponse request(LoginRequestParams params) {
		try {
			JSONObject body = params.buildJson();
			body.put("appId", SdkConfig.appId);
			body.put("appKey", SdkConfig.appKey);
			body.put("channel", SdkConfig.channel);
			body.put("uuid", DeviceInfo.getUuid(instance));
			// Before any login the token is sent as an empty string.
			body.put("token", LoginSession.token == null ? "" : LoginSession.token);
			byte[] result = HttpUtil.post(SdkConfig.sdkServer + params.path, AesUtil.encryptToBytes(body.toString()));
			if (result == null) {
				return null;
			}
			JSONObject json = new JSONObject(AesUtil.decryptToString(result));
			InitResponse response = new InitResponse(json);
			synchronized (LoginSession.class) {
				// If the session was cleared after params were built, the late reply is still
				// returned but writes nothing. A sign-out or account switch is therefore not
				// undone by an old response.
				if (params.generation != LoginSession.generation) {
					return response;
				}
				if (json.has("UserLoginCommon")) {
					new UserLoginInfo().parseJson(json);
				}
				if (json.has("servicerUrl")) {
					AppConfig.putString(instance, AppConfig.KEY_SERVICER_URL, json.optString("servicerUrl"));
				}
				if (response.session != null && response.session.userId != null) {
					keepSession(response.session);
				}
			}
			return response;
		} catch (JSONException e) {
			SdkLog.error("bad response: " + e);
			return null;
		}
	}

	private void keepSession(InitResponse.Session session) {
		LoginSession.set(session.userId, session.account, session.token);
		// userId arrives as a string and is stored as an int, so it must be numeric.
		SessionStore.putInt(instance, SessionStore.KEY_USER_ID, Integer.parseInt(session.userId));
		SessionStore.putString(instance, SessionStore.KEY_USER_ACCOUNT, session.account);
		int ageType = AddictionRealNameInfo.AGE_TYPE_UN_REALNAME;
		if (session.realName) {
			// A verified 17-year-old maps to juvenile and an 18-year-old to adult. An unverified
			// user stays un-realname at any age.
			ageType = session.age >= 18 ? AddictionRealNameInfo.AGE_TYPE_ADULT : AddictionRealNameInfo.AGE_TYPE_JUVENILE;
		}
		AddictionUtil.getInstatnce().updateRealNameInfo(session.userId, new AddictionRealNameInfo(ageType));
		Point.doPoint(instance, new ActionData(ActionData.action_Login, session.userId, session.age, session.realName));
	}
}
