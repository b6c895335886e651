package com.abc.sdk.login;

import android.app.Activity;

/**
 * 客服中心：extra "mc_view_id" 选择网页客服或客服文字
 */
public class ServerCenterActivity extends Activity {
}
