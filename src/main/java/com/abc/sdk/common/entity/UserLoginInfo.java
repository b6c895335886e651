/*
 * Parses the login response's "UserLoginCommon" node into this object and stores the results for
 * the rest of the SDK. Nested JSON strings are handed to the VIP, WeChat store, real-name switch,
 * anti-addiction, share and login-settings entities. URL fields are trimmed and checked, and the
 * real-name switch is copied into the login settings before the addiction helper is set up.
 * Finally every field is written through AppConfig under fixed keys, whether parsing finished or
 * not.
 */
package com.abc.sdk.common.entity;

import com.abc.plugin.addiction.AddictionUtil;
import com.abc.sdk.common.config.SdkConfig;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.login.model.LoginSettings;
import com.abc.sdk.login.core.LoginRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginInfo implements JsonEntity {
	
	private final String keyHomeUrl = "a";
	private final String keyUserCenterUrl = "b";
	private final String keyGameZoneUrl = "c";
	private final String keyWxEwmFlag = "d";
	private final String keyHomeUrlField = "e";
	private final String keyNewUrl = "f";
	private final String keyMenuUserCent = "g";
	private final String keyAccountUpdate = "h";
	private final String keyRank = "i";
	private final String keyBbs = "m";
	private final String keyRealName = "n";
	private final String keyChargeRealName = "p";
	public final static String keyQ = "q"; 		// 新闻地址
	public final static String keyT = "t"; 		// 资料修改
	public final static String keyU = "u"; 		// 排行榜标识
	public final static String keyV = "v"; 		// 成就标识
	public final static String keyW = "w";		// 公告通用标识
	public final static String keyY = "y";		// 礼包通用标识
	private final String keyRedpaper = "l";
	private final String keySwitchFlag = "z";	//单机登录接口返回数据控制节点的字符串
	private final String keyRankFlag = "r";
	private final String keyAchieve = "aa";
	private final String keyBulletin = "ab";
	private final String keyGift = "ad";
	private final String keyDanjiBbs = "ae";
	
	public String homeUrl = "";
	public int statusCode = 0;
	public VipInfo vipInfo = new VipInfo();
	public RealNameSwitch realNameSwitch = new RealNameSwitch();
	public AntiAddictionConfig antiAddictionConfig = new AntiAddictionConfig();
	public int wxEwmFlag = 0;
	public WxStoreInfo wxStoreInfo = new WxStoreInfo();
	public ShareConfig shareConfig = new ShareConfig();
	public String newUrl = "";
	public boolean switchOn = false;
	public String bbsUrl = "";
	public int accountUpdateFlag = 0;
	public int rankFlag = 0;

	private String userCenterUrl = "";
	private String gameZoneUrl = "";
	private int menuUserCent = 0;
	private String keySwitchOn = "s";
	private int achieveFlag = 0;
	private int bulletinFlag = 0;
	private int giftFlag = 0;
	/**
	 * Read from key "ab". When the key is missing it stays 0, which isOk() counts as success.
	 */
	public int resultCode; // 0成功，不为0则失败
	public LoginSettings loginSettings = new LoginSettings();
	
	private String realNameUrl = null;
	private String chargeRealNameUrl = null;
	private String redpaperUrl = null;

	/**
	 * True before parseJson runs as well, because an int field starts at 0.
	 */
	public boolean isOk() {
		return resultCode == 0;
	}
	
	public LoginSettings getLoginSettings() {
		return loginSettings;
	}

	@Override
	public JSONObject buildJson() {
		// This entity only parses a response and never serializes one, so callers always get null
		// here.
		return null;
	}

	@Override
	public String getShortName() {
		return "UserLoginCommon";
	}

	@Override
	public void parseJson(JSONObject jo) {
		if(jo != null) {
			try {
				
				// If this node is missing, no field is parsed, but the AppConfig writes after the
				// try block still run with whatever values the fields already hold.
				JSONObject jobj = (JSONObject)jo.opt(getShortName());
				
				if (jobj != null) {
					
					statusCode = jobj.optInt("c", 0);
					
					// The VIP data arrives as a JSON string inside the node, so it is parsed a
					// second time before vipInfo reads it.
					String vipinfo = jobj.optString("d", "");
					
					/* 解析VIP信息 */
					if(vipinfo != null && vipinfo.length() > 0){
						JSONObject vipjo = new JSONObject(vipinfo);
						vipInfo.parseJson(vipjo);
					}
					
					resultCode = jobj.optInt("ab", 0);
					
					homeUrl = jobj.optString("b", "");
					homeUrl = homeUrl.trim();
					
					userCenterUrl = jobj.optString("e", "");
					userCenterUrl = userCenterUrl.trim();
					
					gameZoneUrl = jobj.optString("f", "");
					gameZoneUrl = gameZoneUrl.trim();
					
					// The JSON string under "n" is parsed here and passed to wxStoreInfo, not to
					// the real-name switch.
					String realName = jobj.optString("n", "");
					if (!StringUtil.isEmpty(realName)) {
						JSONObject realNameObj = new JSONObject(realName);
						wxStoreInfo.parseJson(realNameObj);
					}
					
					/* 检查URL地址是否正确 */
					if (!homeUrl.startsWith("http")) {
						homeUrl = "";
					}
					
					/* 检查URL地址是否正确 */
					if (!userCenterUrl.startsWith("http")) {
						userCenterUrl = "";
					}
					
					/* 检查URL地址是否正确 */
					if (!gameZoneUrl.startsWith("http")) {
						gameZoneUrl = "";
					}
					
					String rsSwitch = jobj.optString("g","");
					/* 解析实名认证用户开关数据 */
					if(rsSwitch != null && rsSwitch.length() > 0) {
						JSONObject switchjo = new JSONObject(rsSwitch);
						realNameSwitch.parseJson(switchjo);
						// The switch is initialised only after it has parsed its data, and only
						// when key "g" is present. Without that key, realNameSwitch keeps its
						// constructed defaults.
						realNameSwitch.init(LoginRequester.instance);
					}
					
					wxEwmFlag = jobj.optInt("m", 0);
					
					// 防沉迷信息
					String antiaddjson = jobj.optString("i", "");
					if (!StringUtil.isEmpty(antiaddjson)) {
						JSONObject antiaddjobj = new JSONObject(antiaddjson);
						antiAddictionConfig.parseJson(antiaddjobj);
					}
					
					// 分享信息
					String shareJson= jobj.optString("p", "");
					if(shareJson != null && shareJson.length() > 0){
						JSONObject shareJObj = new JSONObject(shareJson);
						shareConfig.parseJson(shareJObj);
					}
					
					// 新闻url
					String newUrl = jobj.optString("q", "");
					this.newUrl = newUrl.trim();					

					/* 检查URL地址是否正确 */
					if (!this.newUrl.startsWith("http")) {
						this.newUrl = "";
					}
					
					// 显示用户中心菜单
					menuUserCent = jobj.optInt("r", 0);

					// 下面的功能开关是否开启
					int on = jobj.optInt(keySwitchOn, 0);
					
					// Any non-zero value turns the switch on. For example, 0 gives false, while 1
					// or 2 gives true.
					if (on == 0) {
						this.switchOn = false;
					} else {
						this.switchOn = true;
					}
					
					bbsUrl = jobj.optString("l","");
					bbsUrl = bbsUrl.trim();
					
					/* 检查URL地址是否正确 */
					if (!bbsUrl.startsWith("http")) {
						bbsUrl = "";
					}
					
					// These three values are not trimmed. Any value that does not start with
					// "http" is cleared to "".
					realNameUrl = jobj.optString("aa", "");
					if (!realNameUrl.startsWith("http")) {
						realNameUrl = "";
					}
					
					chargeRealNameUrl = jobj.optString("ad", "");
					if(!chargeRealNameUrl.startsWith("http")) {
						chargeRealNameUrl = "";
					}
					
					redpaperUrl = jobj.optString("ae", "");
					if(!redpaperUrl.startsWith("http")) {
						redpaperUrl = "";
					}
					// Also published as a static in SdkConfig. This assignment sits inside the try
					// block, so it is skipped when an earlier step throws.
					SdkConfig.redpaperUrl = redpaperUrl;

						/* 解析单机相关信息 */
						accountUpdateFlag = jobj.optInt(keyT, 0);
						rankFlag = jobj.optInt(keyU, 0);
						achieveFlag = jobj.optInt(keyV, 0);
						bulletinFlag = jobj.optInt(keyW, 0);
						giftFlag = jobj.optInt(keyY, 0);
						String switchflag = jobj.optString(keySwitchFlag,"");
						/* 解析账户控制信息信息 */
						if(switchflag != null && switchflag.length() > 0) {
							JSONObject accjo = new JSONObject(switchflag);
							loginSettings.parseJson(accjo);
						}
						
						// This must run after loginSettings.parseJson, because it replaces these
						// two fields with the values from the real-name switch.
						loginSettings.addictionConfig.gameTimeLimitSwitch = realNameSwitch.getGameTimeLimitSwitch();
						loginSettings.addictionConfig.resetTouristGameTime = realNameSwitch.getResetTouristGameTime();
						
						// Runs last so the addiction helper gets the finished config, including
						// the two copied switch values.
						AddictionUtil.getInstatnce().init(loginSettings.addictionConfig, AddictionUtil.TYPE_LIANYUN, AppConfig.channelId);
						
				}
			} catch (JSONException e) {
				// Fields parsed before the failing step keep their new values, and later fields
				// keep their previous ones.
				e.printStackTrace();
			}
			// These writes sit outside the try block, so each key is stored even after a
			// JSONException.
			AppConfig.putString(LoginRequester.instance, "z", homeUrl);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_USER_CENTRY_URL_ADDRESS", userCenterUrl);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_GAME_ZONE_URL_ADDRESS", gameZoneUrl);
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_WX_EWM", wxEwmFlag);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_NEW_URL", newUrl);
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_MENUE_USERCENT", menuUserCent);
			
			// 单机版本控制字段
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_DANJI_ACCOUNT_UPDATE", accountUpdateFlag); // 资料修改标识
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_DANJI_RANK", rankFlag); // 排行榜标识
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_DANJI_ACHIVE", achieveFlag); // 成就标识
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_DANJI_BULLETIN", bulletinFlag); // 公告标识
			AppConfig.putInt(LoginRequester.instance, "SDK_EXT_DANJI_GIFT", giftFlag); // 礼包标识
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_DANJI_BBS", bbsUrl); // 论坛
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_REALNAME_URL", realNameUrl);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_CHARGE_REALNAME_URL", chargeRealNameUrl);
			AppConfig.putString(LoginRequester.instance, "SDK_EXT_REDPAPER_URL", redpaperUrl);
		}
	}
	
}
