/*
 * A modal, non-cancelable warning dialog with OK and cancel buttons. Its HTML text comes from
 * AppConfig.getWarningContent. OK reports SUCCESS and cancel reports CANCEL through Callback. Each
 * button then dismisses the dialog and records a click event tagged with the current user id. A
 * layout failure reports CANCEL with an error message instead.
 */
package com.abc.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.abc.plugin.point.Point;
import com.abc.plugin.point.entity.ClickData;
import com.abc.sdk.common.util.SdkLog;
import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.common.entity.SessionStore;
import com.abc.sdk.utils.ResUtil;

public class WarningDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Button okButton;
	private Button cancelButton;
	
	private Callback callback;
	
	private TextView contentView;

	private Activity ownerActivity;

	public enum Result {
		SUCCESS, CANCEL
	};
	
	public WarningDialog(Activity owner, Callback callback) {
		super(owner);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Must run before setContentView inside initView, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		this.ownerActivity = owner;
		this.callback = callback;
		initView(owner);
	}
	
	private void initView(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		try {
			View view = inflater.inflate(ResUtil.getLayoutId(context, "abc_warning_dialog_view"), null);
			setContentView(view);
			okButton = (Button)view.findViewById(ResUtil.getId(context, "abc_warn_dialog_view_ok"));
			okButton.setOnClickListener(this);
			
			cancelButton = (Button)view.findViewById(ResUtil.getId(context, "abc_warn_dialog_view_cancel"));
			cancelButton.setOnClickListener(this);
			
			contentView = (TextView) view.findViewById(ResUtil.getId(context, "abc_warn_dialog_view_content"));
			
			String warningContent = AppConfig.getWarningContent(getContext());
			// When no warning text is configured, the text from the layout stays as it is.
			if (!TextUtils.isEmpty(warningContent)) {
				contentView.setText(Html.fromHtml(warningContent));
			} 
			
		} catch (Exception e) {
			SdkLog.error("UI hava a problem");
			// Because this runs from the constructor, the callback may be invoked before the
			// constructor returns.
			callback.onResult(Result.CANCEL, "UI hava a problem");
			dismiss();
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(getContext(), "abc_warn_dialog_view_ok")) {
			callback.onResult(Result.SUCCESS, null);
			dismiss();
			// The click event is sent after dismissing, and getContext() stays usable.
			// Concatenating with "" turns the user id into a string.
			Point.doCLICK(getContext(), new ClickData(ClickData.CLICK_LOGIN_TOREAL, ""+SessionStore.getUserId(getContext())));
		} else if (v.getId() == ResUtil.getId(getContext(), "abc_warn_dialog_view_cancel")) {
			callback.onResult(Result.CANCEL, null);
			dismiss();
			// The cancel path reports CANCEL and records a different click event, again tagged
			// with the user id.
			Point.doCLICK(getContext(), new ClickData(ClickData.CLICK_LOGIN_GOTOGAME, ""+SessionStore.getUserId(getContext())));
		}
	}
	
	/**
	 * jsonData is null for button results and holds an error message only when the layout fails.
	 */
	public interface Callback {
		public void onResult(Result result, String jsonData);
	}
}
