package com.abc.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.abc.sdk.IBindPhoneCallback;

/**
 * 用户管理中心：当前账号与绑定手机号
 */
public class ManagementCenterActivity extends Activity {

	public static final String EXTRA_BIND_PHONE = "mc_bind_phone";

	static IBindPhoneCallback bindPhoneCallback;

	public static void start(Context context) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startBindPhone(Context context, IBindPhoneCallback callback) {
		bindPhoneCallback = callback;
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_BIND_PHONE, true);
		context.startActivity(intent);
	}
}
