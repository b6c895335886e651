/*
 * Shows the signed-in account and user ID and lets the user request an SMS code and bind a phone
 * number. start opens the full view. startBindPhone stores a callback in bindPhoneCallback and
 * sets an extra that hides the info section and makes the activity report the bind result. Both
 * launch with FLAG_ACTIVITY_NEW_TASK, so they also work from a non-Activity Context such as the
 * floating button's.
 */
package com.abc.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.abc.sdk.IBindPhoneCallback;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.common.util.AsyncTaskRunner;
import com.abc.sdk.common.util.DeviceInfo;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.utils.ResUtil;

/**
 * 用户管理中心：当前账号与绑定手机号
 */
public class ManagementCenterActivity extends Activity {

	public static final String EXTRA_BIND_PHONE = "mc_bind_phone";

	/**
	 * The callback is handed over through this process-wide field because an Intent cannot carry
	 * it. onCreate copies it into callback only for bind-only launches.
	 */
	static IBindPhoneCallback bindPhoneCallback;

	private IBindPhoneCallback callback;
	private EditText phoneView;
	private EditText codeView;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "abc_management_center"));
		boolean bindOnly = getIntent().getBooleanExtra(EXTRA_BIND_PHONE, false);
		// A normal launch keeps callback null even if an earlier bind launch left
		// bindPhoneCallback set.
		callback = bindOnly ? bindPhoneCallback : null;
		findViewById(ResUtil.getId(this, "abc_mc_info")).setVisibility(bindOnly ? View.GONE : View.VISIBLE);
		((TextView) findViewById(ResUtil.getId(this, "abc_mc_account"))).setText(
				text("abc_mc_account", SessionStore.getUserAccount(this)));
		((TextView) findViewById(ResUtil.getId(this, "abc_mc_user_id"))).setText(
				text("abc_mc_user_id", DeviceInfo.getUserUniqueId(this)));
		phoneView = (EditText) findViewById(ResUtil.getId(this, "abc_mc_phone"));
		codeView = (EditText) findViewById(ResUtil.getId(this, "abc_mc_code"));
		findViewById(ResUtil.getId(this, "abc_mc_get_code")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(LoginRequestParams.PATH_SMS);
			}
		});
		findViewById(ResUtil.getId(this, "abc_mc_bind")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(LoginRequestParams.PATH_BIND_PHONE);
			}
		});
	}

	private String text(String name, Object... args) {
		return getString(ResUtil.getStringId(this, name), args);
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void request(String path) {
		final LoginRequestParams params = new LoginRequestParams(path);
		params.phone = phoneView.getText().toString().trim();
		params.smsCode = codeView.getText().toString().trim();
		// Only the phone number is required for both actions, so a bind request can go out with an
		// empty SMS code.
		if (TextUtils.isEmpty(params.phone)) {
			toast(text("abc_mc_phone_hint"));
			return;
		}
		new AsyncTaskRunner<InitResponse>() {
			@Override
			protected InitResponse doInBackground() {
				return LoginRequester.with(ManagementCenterActivity.this).request(params);
			}

			@Override
			public Activity getOwnerActivity() {
				return ManagementCenterActivity.this;
			}

			@Override
			protected void onPostExecute(InitResponse r) {
				// The message starts as the network error or the server's message. It is replaced
				// with a success string when code is 0.
				String msg = r == null ? text("abc_sdk_init_network_server_error") : r.errorMessage;
				boolean bind = LoginRequestParams.PATH_BIND_PHONE.equals(params.path);
				if (r != null && r.code == 0) {
					msg = text(bind ? "abc_mc_bind_succeeded" : "abc_mc_code_sent");
				}
				toast(msg);
				// Only bind requests call back, on success and on failure, including a null
				// response.
				if (bind && callback != null) {
					callback.callback(r != null && r.code == 0 ? IBindPhoneCallback.SUCCEEDED : IBindPhoneCallback.FAILED, msg);
				}
				// The activity closes only after a successful bind. Failures and sent codes leave
				// it open for another try.
				if (bind && r != null && r.code == 0) {
					finish();
				}
			}

			@Override
			protected void onCancelled() {
			}
		}.execute();
	}
}
