package com.abc.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.abc.sdk.ILoginCallback;

/**
 * 登录界面：账号登录、手机号登录、实名认证
 */
public class LoginActivity extends Activity {

	public static final String EXTRA_MODE = "login_mode";
	public static final String EXTRA_CHANGE_NUMBER = "login_change_number";
	public static final String EXTRA_SWITCH = "login_switch";
	public static final String EXTRA_FULL_SCREEN = "login_full_screen";
	public static final int MODE_ACCOUNT = 0;
	public static final int MODE_PHONE = 1;
	public static final int MODE_REAL_NAME = 2;

	/**
	 * 游戏的登录回调，Intent 无法携带，保存在静态字段
	 */
	static ILoginCallback listener;

	/**
	 * 账号登录
	 */
	public static void start(Activity activity, boolean isChangeNumber, boolean isSwitch, ILoginCallback callback, boolean isFullScreen) {
		listener = callback;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(EXTRA_MODE, MODE_ACCOUNT);
		intent.putExtra(EXTRA_CHANGE_NUMBER, isChangeNumber);
		intent.putExtra(EXTRA_SWITCH, isSwitch);
		intent.putExtra(EXTRA_FULL_SCREEN, isFullScreen);
		activity.startActivity(intent);
	}

	/**
	 * 手机号登录
	 */
	public static void start(Activity activity, boolean isSwitch, ILoginCallback callback, boolean isFullScreen) {
		listener = callback;
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(EXTRA_MODE, MODE_PHONE);
		intent.putExtra(EXTRA_SWITCH, isSwitch);
		intent.putExtra(EXTRA_FULL_SCREEN, isFullScreen);
		activity.startActivity(intent);
	}

	/**
	 * 实名认证
	 */
	public static void startRealName(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(EXTRA_MODE, MODE_REAL_NAME);
		activity.startActivity(intent);
	}
}
