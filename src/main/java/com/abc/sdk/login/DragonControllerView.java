/*
 * Shows a single floating button over the app through WindowManager and opens
 * ManagementCenterActivity when it is tapped. of returns the shared instance and rebinds it to the
 * latest Context on each call. show adds the button once, and hide removes it through the same
 * WindowManager it was added to. A global isShake flag, set before show, decides whether the
 * button shakes briefly when it appears.
 */
package com.abc.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.abc.sdk.utils.ResUtil;

/**
 * 悬浮按钮（龙珠），每个进程一个
 */
public class DragonControllerView {

	private static DragonControllerView instance;
	private static boolean isShake = false;
	private Context context;
	/**
	 * 显示中的按钮及添加它的 WindowManager，隐藏时用同一个移除
	 */
	ImageView button;
	private WindowManager windowManager;

	public static synchronized DragonControllerView of(Activity activity) {
		return of((Context) activity);
	}

	public static synchronized DragonControllerView of(Context context) {
		if (instance == null) {
			instance = new DragonControllerView();
		}
		// The Context is replaced on every call, so show uses whichever Context was passed last.
		instance.context = context;
		return instance;
	}

	public static void setIsshake(boolean shake) {
		isShake = shake;
	}

	public void show(int offsetX, int offsetY) {
		// A second show while the button is visible does nothing. Call hide first to place it at
		// new offsets.
		if (button != null) {
			return;
		}
		int type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// A non-Activity Context has no activity window, so an overlay type is used instead:
		// TYPE_APPLICATION_OVERLAY from Android O, and TYPE_PHONE before.
		if (!(context instanceof Activity)) {
			type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
		}
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = offsetX;
		params.y = offsetY;
		button = new ImageView(context);
		button.setImageResource(ResUtil.getDrawableId(context, "abc_dragon_button"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagementCenterActivity.start(v.getContext());
			}
		});
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(button, params);
		if (isShake) {
			// The button moves between -10 and +10 pixels for 80 ms per pass. With 5 reversing
			// repeats that makes six passes, about 480 ms.
			TranslateAnimation shake = new TranslateAnimation(-10, 10, 0, 0);
			shake.setDuration(80);
			shake.setRepeatCount(5);
			shake.setRepeatMode(Animation.REVERSE);
			button.startAnimation(shake);
		}
	}

	public void hide() {
		if (button != null) {
			windowManager.removeView(button);
			button = null;
		}
	}
}
