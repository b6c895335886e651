/*
 * Shows a card purchase screen from the extras given to start and forwards a tap on buy into
 * PayActivity. The payment's outcome is only shown as a toast. Closing finishes without any
 * callback. A second tap starts a new payment whose listener replaces the pending one.
 */
package com.abc.sdk.paycare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.pay.ABCPayListener;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.utils.ResUtil;

/**
 * 周卡/月卡购买弹窗
 */
public class PayCareActivity extends Activity {

	/**
	 * Starts from the caller activity, so no new-task flag is set here.
	 */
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "abc_pay_care_activity"));
		final Intent i = getIntent();
		((TextView) findViewById(ResUtil.getId(this, "abc_pay_care_name"))).setText(i.getStringExtra("powerName"));
		((TextView) findViewById(ResUtil.getId(this, "abc_pay_care_desc"))).setText(i.getStringExtra("productDesc"));
		((TextView) findViewById(ResUtil.getId(this, "abc_pay_care_amount"))).setText(
				getString(ResUtil.getStringId(this, "abc_pay_price"), i.getIntExtra("amount", 0)));
		findViewById(ResUtil.getId(this, "abc_pay_care_buy")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields map as extraParam to cpOrderID, powerCode to productID, extendInfo to
				// cpParam and amount to price; the server and role ids are empty, and channel and
				// promotion are 0.
				PayActivity.start(PayCareActivity.this, i.getStringExtra("extraParam"), i.getStringExtra("powerCode"),
						i.getStringExtra("powerName"), i.getStringExtra("productDesc"), "", i.getIntExtra("amount", 0), "",
						i.getStringExtra("extendInfo"), 0, 0, new ABCPayListener() {
							@Override
							public void callback(int code, String msg) {
								// Toasts on the application context, which stays valid after this
								// screen or PayActivity has finished.
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		findViewById(ResUtil.getId(this, "abc_pay_care_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
