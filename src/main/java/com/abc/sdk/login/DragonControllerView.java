package com.abc.sdk.login;

import android.app.Activity;
import android.content.Context;

/**
 * 悬浮按钮（龙珠），每个进程一个
 */
public class DragonControllerView {

	private static DragonControllerView instance;
	private static boolean isShake = false;
	private Context context;

	public static synchronized DragonControllerView of(Activity activity) {
		return of((Context) activity);
	}

	public static synchronized DragonControllerView of(Context context) {
		if (instance == null) {
			instance = new DragonControllerView();
		}
		instance.context = context;
		return instance;
	}

	public static void setIsshake(boolean shake) {
		isShake = shake;
	}

	public void show(int offsetX, int offsetY) {
	}

	public void hide() {
	}
}
