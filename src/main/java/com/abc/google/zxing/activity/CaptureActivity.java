/*
 * Shows the camera preview on a SurfaceView and tries to decode every preview frame as a QR code.
 * The first frame that decodes sets the decoded flag. If a login token exists, the ticket is then
 * sent to the QR-confirm path in the background, the result is shown as a toast and the screen
 * closes. The camera is opened in onResume and released in onPause. The preview starts from
 * whichever of onResume or surfaceCreated runs second, because it needs both the camera and the
 * surface.
 */
package com.abc.google.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.abc.sdk.common.entity.InitResponse;
import com.abc.sdk.common.util.AsyncTaskRunner;
import com.abc.sdk.common.util.SdkLog;
import com.abc.sdk.login.core.LoginRequester;
import com.abc.sdk.login.model.LoginRequestParams;
import com.abc.sdk.login.service.LoginSession;
import com.abc.sdk.utils.ResUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码确认登录
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Set in onResume and cleared in onPause, so it is null while the activity is paused.
	 */
	Camera camera;

	/**
	 * Kept so that a later onResume can restart the preview on a surface that outlived the pause.
	 */
	private SurfaceHolder holder;

	/**
	 * 已识别出二维码，不再解析后续画面
	 */
	private boolean decoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView view = new SurfaceView(this);
		setContentView(view);
		view.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		// On the first resume the surface usually does not exist yet, so the preview starts later
		// from surfaceCreated instead.
		if (holder != null) {
			surfaceCreated(holder);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before release so that no frame is delivered to a released
			// camera.
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (IOException e) {
				SdkLog.error("camera preview: " + e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Once a code has been read, later frames are dropped while the confirm request is
		// running.
		if (decoded) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String ticket;
		try {
			// Reads the luminance plane of the whole frame at preview size, with no crop and no
			// mirroring.
			ticket = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (ReaderException e) {
			// A frame with no readable QR code just returns, and the next frame is tried.
			return;
		}
		// Set before the token check and the network call, so the ticket is confirmed at most once
		// for each screen.
		decoded = true;
		// Confirming needs a logged-in session; without a token the user gets a message and the
		// screen closes.
		if (LoginSession.token == null) {
			toast(getString(ResUtil.getStringId(this, "abc_qr_need_login")));
			finish();
			return;
		}
		confirm(ticket);
	}

	private void confirm(final String ticket) {
		// The request runs off the UI thread, and the result is delivered back to this activity.
		new AsyncTaskRunner<InitResponse>() {
			@Override
			protected InitResponse doInBackground() {
				LoginRequestParams p = new LoginRequestParams(LoginRequestParams.PATH_QR_CONFIRM);
				p.ticket = ticket;
				return LoginRequester.with(CaptureActivity.this).request(p);
			}

			@Override
			public Activity getOwnerActivity() {
				return CaptureActivity.this;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(InitResponse r) {
				// A null response shows the network error text, code 0 shows the confirmed text,
				// and any other code shows the server's own message.
				toast(r == null ? getString(ResUtil.getStringId(CaptureActivity.this, "abc_sdk_init_network_server_error"))
						: r.code == 0 ? getString(ResUtil.getStringId(CaptureActivity.this, "abc_qr_confirmed")) : r.errorMessage);
				finish();
			}
		}.execute();
	}

	private void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
