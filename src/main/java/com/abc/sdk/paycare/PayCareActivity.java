package com.abc.sdk.paycare;

import android.app.Activity;
import android.content.Intent;

/**
 * 周卡/月卡购买弹窗
 */
public class PayCareActivity extends Activity {

	public static void start(Activity activity, String powerCode, String powerName, String productDesc,
							 String extraParam, int amount, String extendInfo) {
		Intent intent = new Intent(activity, PayCareActivity.class);
		intent.putExtra("powerCode", powerCode);
		intent.putExtra("powerName", powerName);
		intent.putExtra("productDesc", productDesc);
		intent.putExtra("extraParam", extraParam);
		intent.putExtra("amount", amount);
		intent.putExtra("extendInfo", extendInfo);
		activity.startActivity(intent);
	}
}
