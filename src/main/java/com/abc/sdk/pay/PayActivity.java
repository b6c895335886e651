/*
 * Takes a payment through its own screen. start keeps the listener in a static field and passes
 * the order as intent extras; onCreate shows the product and wires the pay button. A tap needs a
 * token, then runs pay on a background runner, which places the order and queries it once. The
 * returned failure text, or null for success, goes through result, which hands one code to the
 * listener and finishes. A back press reports a cancel the same way.
 */
package com.abc.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.abc.plugin.point.Point;
import com.abc.plugin.point.entity.ActionData;
import com.abc.plugin.point.entity.ClickData;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.util.AsyncTaskRunner;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.login.service.LoginSession;
import com.abc.sdk.utils.ResUtil;

/**
 * 支付界面
 */
public class PayActivity extends Activity {

	/**
	 * Static so the activity launched by start can reach it; start overwrites it and result clears
	 * it.
	 */
	static ABCPayListener payListener;

	public static void start(Context context, String cpOrderID, String productID, String productName, String productDesc,
							 String serverId, int price, String roleId, String cpParam, int payChannel, int promotion,
							 ABCPayListener listener) {
		payListener = listener;
		Intent intent = new Intent(context, PayActivity.class);
		// Needed because context may be a non-activity context.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "abc_pay_activity"));
		final Intent intent = getIntent();
		((TextView) findViewById(ResUtil.getId(this, "abc_pay_name"))).setText(intent.getStringExtra("productName"));
		((TextView) findViewById(ResUtil.getId(this, "abc_pay_desc"))).setText(intent.getStringExtra("productDesc"));
		((TextView) findViewById(ResUtil.getId(this, "abc_pay_price"))).setText(
				getString(ResUtil.getStringId(this, "abc_pay_price"), intent.getIntExtra("price", 0)));
		findViewById(ResUtil.getId(this, "abc_pay_button")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged before the login check, so a tap without a session still counts as a
				// click.
				Point.doCLICK(PayActivity.this, new ClickData(ClickData.CLICK_LOGIN_DO_PAY, LoginSession.userId));
				// No token means no session: the payment fails at once and no request is sent.
				if (LoginSession.token == null) {
					result(ABCPayListener.PAY_FAILED, text("abc_pay_not_logged_in"));
					return;
				}
				// Blocks a second order while this one runs; the button is never re-enabled,
				// because every outcome finishes the activity.
				v.setEnabled(false);
				new AsyncTaskRunner<String>() {
					@Override
					protected String doInBackground() {
						return pay(intent);
					}

					@Override
					public Activity getOwnerActivity() {
						return PayActivity.this;
					}

					@Override
					protected void onPostExecute(String failure) {
						if (failure == null) {
							result(ABCPayListener.PAY_SUCCEEDED, text("abc_pay_succeeded"));
						} else {
							result(ABCPayListener.PAY_FAILED, failure);
						}
					}

					@Override
					protected void onCancelled() {
					}
				}.execute();
			}
		});
	}

	/**
	 * 后台线程：下单并查询支付结果；成功返回 null，否则返回失败原因
	 */
	private String pay(Intent intent) {
		// Missing price or channel extras become 0.
		LoginRequestParams params = new LoginRequestParams(LoginRequestParams.PATH_PAY_ORDER);
		params.cpOrderID = intent.getStringExtra("cpOrderID");
		params.productID = intent.getStringExtra("productID");
		params.productName = intent.getStringExtra("productName");
		params.productDesc = intent.getStringExtra("productDesc");
		params.serverId = intent.getStringExtra("serverId");
		params.roleId = intent.getStringExtra("roleId");
		params.cpParam = intent.getStringExtra("cpParam");
		params.price = intent.getIntExtra("price", 0);
		params.payChannel = intent.getIntExtra("payChannel", 0);
		InitResponse response = LoginRequester.with(this).request(params);
		if (response == null || response.code != 0) {
			return failure(response);
		}
		// The order id ties the order event, the query and the charge event together.
		String orderId = response.json.optString("orderId");
		Point.doPoint(this, new ActionData(ActionData.CLICK_LOGIN_DO_PAY_ORDER, LoginSession.userId, params.roleId, orderId, params.price));
		LoginRequestParams query = new LoginRequestParams(LoginRequestParams.PATH_PAY_QUERY);
		query.orderId = orderId;
		// Queried once, straight after ordering: an order not yet paid returns the unpaid text
		// instead of waiting.
		response = LoginRequester.with(this).request(query);
		if (response == null || response.code != 0) {
			return failure(response);
		}
		if (!response.json.optBoolean("paid")) {
			return text("abc_pay_unpaid");
		}
		// The charge is logged only after the query reports paid.
		Point.doPoint(this, new ActionData(ActionData.action_Charge, LoginSession.userId, params.roleId, orderId, params.price));
		return null;
	}

	private String failure(InitResponse response) {
		return response == null ? text("abc_sdk_init_network_server_error") : response.errorMessage;
	}

	private String text(String name) {
		return getString(ResUtil.getStringId(this, name));
	}

	/**
	 * 每次支付只回调一次
	 */
	private void result(int code, String msg) {
		// Read and clear, so a later call, such as a back press after the runner's result, finds
		// null and only finishes.
		ABCPayListener listener = payListener;
		payListener = null;
		if (listener != null) {
			listener.callback(code, msg);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// If pay is still running, its result later finds the listener cleared and is not
		// delivered.
		result(ABCPayListener.PAY_CANCEL, text("abc_pay_cancelled"));
	}
}
