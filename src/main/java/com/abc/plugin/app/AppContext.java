/*
 * Shares one static Context with plugin code; it stays null until something assigns it.
 */
package com.abc.plugin.app;

import android.content.Context;

/**
 * 插件全局Context，Point.init 时设置
 */
public class AppContext {
    public static Context context;
}
