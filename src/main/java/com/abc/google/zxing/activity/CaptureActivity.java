package com.abc.google.zxing.activity;

import android.app.Activity;

/**
 * 扫描二维码确认登录
 */
public class CaptureActivity extends Activity {
}
