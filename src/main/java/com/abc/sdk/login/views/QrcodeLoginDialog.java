/*
 * Runs a QR login: onCreate wires the close button and starts a thread running poll. poll fetches
 * a ticket, hands each answer to onAnswer on the main thread, then asks about once a second
 * whether the code was confirmed. onAnswer toasts errors, draws the ticket through qrcode, or on
 * confirmation reports success and dismisses. The volatile stopped flag, set in onStop, is shared
 * by both threads: it ends the loop and makes late answers do nothing.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.abc.sdk.ILoginCallback;
import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.util.SdkLog;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.utils.ResUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码登录弹窗
 */
public class QrcodeLoginDialog extends Dialog {

	private ILoginCallback listener;

	/**
	 * 弹窗关闭后停止轮询
	 */
	private volatile boolean stopped;

	public QrcodeLoginDialog(Activity activity, ILoginCallback listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(getContext(), "abc_qrcode_login_dialog"));
		findViewById(ResUtil.getId(getContext(), "abc_qr_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// Requests block, so the whole ticket exchange runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}).start();
	}

	/**
	 * 后台线程：取票据并显示二维码，然后约每秒查询一次是否已被扫码确认
	 */
	private void poll() {
		InitResponse r = request(LoginRequestParams.PATH_QR_CREATE, null);
		onAnswer(r);
		if (r == null || r.code != 0) {
			return;
		}
		String ticket = r.json.optString("ticket");
		while (!stopped) {
			try {
				// Waits before each query, so the first check comes about a second after the code
				// is shown; an interrupt ends polling.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			r = request(LoginRequestParams.PATH_QR_POLL, ticket);
			// A null answer is skipped and retried; a pending one (code 0, not confirmed) keeps
			// the current code on screen without redrawing it.
			if (r != null && (r.code != 0 || r.json.optBoolean("confirmed"))) {
				onAnswer(r);
				return;
			}
		}
	}

	private InitResponse request(String path, String ticket) {
		LoginRequestParams p = new LoginRequestParams(path);
		p.ticket = ticket;
		return LoginRequester.with(getContext()).request(p);
	}

	/**
	 * 在UI线程处理应答：出错提示，票据显示为二维码，确认后回调登录成功
	 */
	private void onAnswer(final InitResponse r) {
		// Views, toasts and the listener are touched only on the main looper, and stopped is
		// checked there again because the dialog may have closed while the request ran.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (stopped) {
					return;
				}
				if (r == null || r.code != 0) {
					Toast.makeText(getContext(), r == null ? getContext().getString(ResUtil.getStringId(getContext(), "abc_sdk_init_network_server_error")) : r.errorMessage, Toast.LENGTH_SHORT).show();
				} else if (r.json.optBoolean("confirmed")) {
					listener.callback(ILoginCallback.SUCCEEDED, ILoginCallback.SUCCEEDED_DES, LoginActivity.toResult(r));
					// Uses dismiss rather than cancel, so no USER_QUIT follows the success;
					// dismissing also runs onStop, which sets stopped.
					dismiss();
				} else {
					((ImageView) findViewById(ResUtil.getId(getContext(), "abc_qr_image"))).setImageBitmap(qrcode(r.json.optString("ticket")));
				}
			}
		});
	}

	private static Bitmap qrcode(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			int[] pixels = new int[m.getWidth() * m.getHeight()];
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					// Row-major layout: on a 400-wide matrix the module at x=3, y=2 lands at index
					// 2*400+3 = 803.
					pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			SdkLog.error("qrcode: " + e);
			return null;
		}
	}

	@Override
	public void cancel() {
		// The listener hears USER_QUIT before the dialog closes; super.cancel then dismisses, and
		// the resulting onStop stops polling.
		listener.callback(ILoginCallback.USER_QUIT, ILoginCallback.USER_QUIT_DES, null);
		super.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}
}
