/*
 * Holds the process-wide state that GameTimeTracker reads: server config, real-name data, uid,
 * package name, SDK type and version, and the callback target, all as static fields. The singleton
 * instance has no state of its own, and its methods only write these fields or forward to the
 * tracker. Callers need to run init and updateRealNameInfo before startStaticscicsTask. That call
 * starts the tracker only when both config and real-name data are already set; otherwise it just
 * records the activity and package name.
 */
package com.abc.plugin.addiction;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.abc.plugin.addiction.entity.AddictionConfig;
import com.abc.plugin.addiction.entity.AddictionRealNameInfo;

public class AddictionUtil {

	public static int sdkType = AddictionUtil.TYPE_CMGE;
	public static int sdkVersion;

	public static final int TYPE_CMGE = 1;
	public static final int TYPE_LIANYUN = 2;
	public static final int TYPE_TOUFAN = 3;

	public static String getRequestUrl() {
		return "";

	}

	public static String uid;
	public static String packageName;
	private static Activity mActivity;
	public static AddictionConfig addictionConfig;// 服务器控制配置参数
	public static AddictionCallBackInterface addictionCallBackInterface;// 退出回调
	public static AddictionRealNameInfo addictionRealNameInfo;// 实名数据

	private static AddictionUtil instance;

	private AddictionUtil() {
	}

	public static synchronized AddictionUtil getInstatnce() {
		if (instance == null) {
			instance = new AddictionUtil();
		}
		return instance;
	}

	public void init(AddictionConfig config, int type, int version) {
		addictionConfig = config;
		sdkType = type;
		sdkVersion = version;
	}

	public void setCallBack(AddictionCallBackInterface mCallBack) {
		addictionCallBackInterface = mCallBack;
	}

	// 初始化
	public void startStaticscicsTask(Activity activity) {
		mActivity = activity;
		AddictionUtil.packageName = activity.getPackageName();
		// 配置参数和实名数据都已就绪时才开始统计
		if (addictionConfig != null && addictionRealNameInfo != null) {
			// gameTimeReportInterval is in seconds; start turns it into milliseconds, and a value
			// of zero or less keeps the tracker's default 120-second round.
			GameTimeTracker.getInstance().start(activity, addictionConfig.gameTimeReportInterval);
		}
	}

	// 终止
	public void stopStaticscicsTask(Context context) {
		GameTimeTracker.getInstance().stop(context);
	}

	/**
	 * 登录后或者切换用户后更新实名数据，实名类型影响游戏体验控制的模式
	 */
	public void updateRealNameInfo(AddictionRealNameInfo realnameinfo) {
		Log.i("updateRealNameInfo", realnameinfo.toString());
		// The tracker reads this field afresh on every limit check, so new data takes effect at
		// the next server reply.
		addictionRealNameInfo = realnameinfo;
	}

	public void updateRealNameInfo(String suid, AddictionRealNameInfo realnameinfo) {
		Log.i("updateRealNameInfo", realnameinfo.toString());
		uid = suid;
		addictionRealNameInfo = realnameinfo;
	}
}
