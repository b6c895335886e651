/*
 * Shows the stored customer service URL either as a web page or as plain text. The choice depends
 * on whether the mc_view_id extra equals McViewType.SERVICE_VIEW_ID.
 */
package com.abc.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.abc.sdk.common.entity.AppConfig;
import com.abc.sdk.login.views.McViewType;

/**
 * 客服中心：extra "mc_view_id" 选择网页客服或客服文字
 */
public class ServerCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String value = AppConfig.getServicerUrl(this).trim();
		// A missing extra reads as 0.
		if (getIntent().getIntExtra("mc_view_id", 0) == McViewType.SERVICE_VIEW_ID.getValue()) {
			WebView webView = new WebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(value);
			setContentView(webView);
		} else {
			TextView textView = new TextView(this);
			textView.setText(value);
			setContentView(textView);
		}
	}
}
