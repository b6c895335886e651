/*
 * A modal, non-cancelable dialog that renders an HTML notice and reports through Callback. The
 * caller's text is used when it is non-empty. Otherwise a built-in notice on the login and payment
 * limits for minor accounts is shown. The OK button reports SUCCESS. If inflating the layout
 * fails, CANCEL is reported with an error message and the dialog dismisses itself.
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

import com.abc.sdk.common.util.SdkLog;
import com.abc.sdk.utils.ResUtil;

public class TipDialog extends Dialog implements android.view.View.OnClickListener {
	
	private Button okButton;
	private Button cancelButton;
	
	private Callback callback;
	
	private TextView contentView;
	/**
	 * Fallback HTML, used only when tipContent is null or empty.
	 */
	private String defaultTip = "" +
	"<h4 id=\"user-content-请注意您目前为未成年人账号已被纳入防沉迷系统根据国家新闻出版署关于防止未成年人沉迷网络游戏的通知对您有以下限制\">请注意，您目前为未成年人账号，已被纳入防沉迷系统。根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，对您有以下限制:</h4>" +
	"  <p><strong>&#12288游戏登录</strong></p>  " +
	"<ol>   <li>&#12288&#12288 1) 每日22时至次日8时，不能登录游戏。</li> <br> " +
	" <li>&#12288&#12288 2) 法定节假日每日累计不得超过3小时，其它时间每日累计不得超过1.5小时。</li> <br> </ol>  " +
	"<p><strong>&#12288游戏充值</strong></p>  <ol>   " +
	"<li>&#12288&#12288 1) 未满8周岁的用户，不得提供游戏充值服务。</li> <br> " +
	" <li>&#12288&#12288 2) 8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。</li> <br> " +
	" <li>&#12288&#12288 3) 16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。</li> <br> </ol> ";


	private Activity ownerActivity;
	
	public enum Result {
		SUCCESS, CANCEL
	};
	
	public TipDialog(Activity owner, String tipContent, Callback callback) {
		super(owner);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires window features to be requested before content is set, so this comes
		// before initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps cannot close the dialog, so the OK button is the only way
		// to get a result.
		setCancelable(false);
		this.ownerActivity = owner;
		this.callback = callback;
		initView(owner, tipContent);
	}
	
	private void initView(Context context, String tipContent) {		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		try {
			View view = inflater.inflate(ResUtil.getLayoutId(context, "abc_tip_dialog_view"), null);
			setContentView(view);
			
			okButton = (Button)view.findViewById(ResUtil.getId(context, "abc_tip_dialog_view_ok"));
			okButton.setOnClickListener(this);
			
			contentView = (TextView) view.findViewById(ResUtil.getId(context, "abc_tip_dialog_view_content"));
			
			if (!TextUtils.isEmpty(tipContent)) {
				// Html.fromHtml turns the markup into styled text for the TextView.
				contentView.setText(Html.fromHtml(tipContent));
			} else {
				contentView.setText(Html.fromHtml(defaultTip));
			}
		} catch (Exception e) {
			SdkLog.error("UI hava a problem");
			// This can fire from inside the constructor, before the caller holds a reference to
			// the dialog.
			callback.onResult(Result.CANCEL, "UI hava a problem");
			dismiss();
		}
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(getContext(), "abc_tip_dialog_view_ok")) {
			// A successful result carries no data string, only a null jsonData.
			callback.onResult(Result.SUCCESS, null);
			dismiss();
		}
	}
	
	public interface Callback {
		public void onResult(Result result, String jsonData);
	}
}
