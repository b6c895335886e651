/*
 * Hosts three forms in one activity: account and password login, phone and SMS code login, and
 * real-name entry. The static start methods save the game's callback in listener and pass the mode
 * and flags as extras. onCreate picks the form, and onClick checks the current form's two fields.
 * send then posts them through LoginRequester on a background task. A successful login goes
 * through afterLogin, which may switch this same activity to the real-name form or show a tip for
 * minors before succeed reports the LoginResult and closes.
 */
package com.abc.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.abc.plugin.addiction.AddictionUtil;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.entity.RealNameSwitch;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.common.util.AsyncTaskRunner;
import com.abc.sdk.common.views.TipDialog;
import com.abc.sdk.common.views.WarningDialog;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.login.service.LoginSession;
import com.abc.sdk.utils.ResUtil;

/**
 * 登录界面：账号登录、手机号登录、实名认证
 */
public class LoginActivity extends Activity implements View.OnClickListener {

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
	 * 当前表单
	 */
	private int form;

	/**
	 * 登录后正在补填实名
	 */
	private boolean signedIn;

	/**
	 * 账号登录
	 */
	public static void start(Activity activity, boolean isChangeNumber, boolean isSwitch, ILoginCallback callback, boolean isFullScreen) {
		// listener is shared by the whole process, so each start call replaces the callback of any
		// earlier one.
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
		// No callback is set here, so listener keeps any earlier value. onBackPressed does not use
		// it in this mode.
		Intent intent = new Intent(activity, LoginActivity.class);
		intent.putExtra(EXTRA_MODE, MODE_REAL_NAME);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.getBooleanExtra(EXTRA_FULL_SCREEN, false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The account is read before a switch clears the session, so the previous account can
		// still prefill the form.
		String lastAccount = SessionStore.getUserAccount(this);
		if (intent.getBooleanExtra(EXTRA_SWITCH, false)) {
			LoginSession.clear();
			SessionStore.clear(this);
		}
		showForm(intent.getIntExtra(EXTRA_MODE, MODE_ACCOUNT));
		if (form == MODE_ACCOUNT && !intent.getBooleanExtra(EXTRA_CHANGE_NUMBER, false)) {
			field("abc_login_account").setText(lastAccount);
		}
	}

	private void showForm(int mode) {
		form = mode;
		// Any mode other than 0 or 1 gets the real-name layout. Calling this again, as afterLogin
		// does, replaces the whole view and rewires the buttons.
		setContentView(ResUtil.getLayoutId(this, mode == MODE_ACCOUNT ? "abc_login_account" : mode == MODE_PHONE ? "abc_login_phone" : "abc_login_real_name"));
		findViewById(ResUtil.getId(this, "abc_login_submit")).setOnClickListener(this);
		View getCode = findViewById(ResUtil.getId(this, "abc_login_get_code"));
		if (getCode != null) {
			getCode.setOnClickListener(this);
		}
	}

	private EditText field(String name) {
		return (EditText) findViewById(ResUtil.getId(this, name));
	}

	private String text(String name) {
		return field(name).getText().toString().trim();
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private String string(String name) {
		return getString(ResUtil.getStringId(this, name));
	}

	@Override
	public void onClick(View v) {
		LoginRequestParams p;
		String first, second;
		// The get-code button is checked before the form, so any layout with that button sends an
		// SMS request. The phone number fills both checked values, so only that one field must be
		// non-empty.
		if (v.getId() == ResUtil.getId(this, "abc_login_get_code")) {
			p = new LoginRequestParams(LoginRequestParams.PATH_SMS);
			first = second = p.phone = text("abc_login_phone");
		} else if (form == MODE_ACCOUNT) {
			p = new LoginRequestParams(LoginRequestParams.PATH_LOGIN);
			first = p.account = text("abc_login_account");
			second = p.password = text("abc_login_password");
		} else if (form == MODE_PHONE) {
			p = new LoginRequestParams(LoginRequestParams.PATH_PHONE_LOGIN);
			first = p.phone = text("abc_login_phone");
			second = p.smsCode = text("abc_login_code");
		} else {
			p = new LoginRequestParams(LoginRequestParams.PATH_REAL_NAME);
			first = p.name = text("abc_login_name");
			second = p.idCard = text("abc_login_id_card");
		}
		// Input is trimmed, so a field holding only spaces counts as empty and no request is sent.
		if (first.length() == 0 || second.length() == 0) {
			toast(string("abc_login_empty"));
			return;
		}
		send(p);
	}

	private void send(final LoginRequestParams p) {
		new AsyncTaskRunner<InitResponse>() {
			@Override
			protected InitResponse doInBackground() {
				return LoginRequester.with(LoginActivity.this).request(p);
			}

			@Override
			public Activity getOwnerActivity() {
				return LoginActivity.this;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(InitResponse r) {
				// The cases are tried in order. null means a network or server failure, and a
				// nonzero code shows the server's message. A successful SMS request only confirms
				// sending, and a standalone real-name entry just closes.
				if (r == null) {
					toast(string("abc_sdk_init_network_server_error"));
				} else if (r.code != 0) {
					toast(r.errorMessage);
				} else if (LoginRequestParams.PATH_SMS.equals(p.path)) {
					toast(string("abc_login_code_sent"));
				} else if (form == MODE_REAL_NAME && !signedIn) {
					toast(string("abc_real_name_ok"));
					finish();
				} else {
					afterLogin(r);
				}
			}
		}.execute();
	}

	/**
	 * 登录成功后：未实名时提示实名，未成年时提示防沉迷规则，然后回调游戏
	 */
	private void afterLogin(final InitResponse r) {
		// Unverified users get a warning dialog when the stored prompt switch is on. Verified
		// users under 18 see the configured tip for minors first, and everyone else goes straight
		// to the game. For example, a verified 16-year-old sees the tip and an 18-year-old does
		// not.
		InitResponse.Session s = r.session;
		if (!s.realName && RealNameSwitch.isEnabled(this)) {
			new WarningDialog(this, new WarningDialog.Callback() {
				@Override
				public void onResult(WarningDialog.Result result, String jsonData) {
					if (result == WarningDialog.Result.SUCCESS) {
						// Accepting keeps this activity open on the real-name form and defers the
						// game callback to that submission. Declining reports the unverified login
						// immediately.
						signedIn = true;
						showForm(MODE_REAL_NAME);
					} else {
						succeed(r);
					}
				}
			}).show();
		} else if (s.realName && s.age < 18) {
			new TipDialog(this, AddictionUtil.addictionConfig.textWhenJuvenileLogin, new TipDialog.Callback() {
				@Override
				public void onResult(TipDialog.Result result, String jsonData) {
					succeed(r);
				}
			}).show();
		} else {
			succeed(r);
		}
	}

	private void succeed(InitResponse r) {
		listener.callback(ILoginCallback.SUCCEEDED, ILoginCallback.SUCCEEDED_DES, toResult(r));
		finish();
	}

	/**
	 * 登录应答转为游戏的登录结果
	 */
	public static LoginResult toResult(InitResponse r) {
		InitResponse.Session s = r.session;
		// The timestamp and sign come from the raw response JSON. The flag after the OS type is
		// the inverse of realName.
		return new LoginResult(s.userId, s.account, s.vip, null, r.json.optLong("timestamp"), r.json.optString("sign"),
				s.phone, LoginResult.CLIENTOS_TYPE_ANDROID, !s.realName, new RealNameInfo(s.realName, s.age));
	}

	@Override
	public void onBackPressed() {
		// Backing out of a login form reports USER_QUIT. Backing out of real-name entry does not
		// call back.
		if (getIntent().getIntExtra(EXTRA_MODE, MODE_ACCOUNT) != MODE_REAL_NAME) {
			listener.callback(ILoginCallback.USER_QUIT, ILoginCallback.USER_QUIT_DES, null);
		}
		finish();
	}
}
