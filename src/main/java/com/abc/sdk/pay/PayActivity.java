package com.abc.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 支付界面
 */
public class PayActivity extends Activity {

	static ABCPayListener payListener;

	public static void start(Context context, String cpOrderID, String productID, String productName, String productDesc,
							 String serverId, int price, String roleId, String cpParam, int payChannel, int promotion,
							 ABCPayListener listener) {
		payListener = listener;
		Intent intent = new Intent(context, PayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cpOrderID", cpOrderID);
		intent.putExtra("productID", productID);
		intent.putExtra("productName", productName);
		intent.putExtra("productDesc", productDesc);
		intent.putExtra("serverId", serverId);
		intent.putExtra("price", price);
		intent.putExtra("roleId", roleId);
		intent.putExtra("cpParam", cpParam);
		intent.putExtra("payChannel", payChannel);
		intent.putExtra("promotion", promotion);
		context.startActivity(intent);
	}
}
