package com.abc.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;

import com.abc.sdk.ILoginCallback;

/**
 * 二维码登录弹窗
 */
public class QrcodeLoginDialog extends Dialog {

	private ILoginCallback listener;

	public QrcodeLoginDialog(Activity activity, ILoginCallback listener) {
		super(activity);
		this.listener = listener;
	}
}
