/*
 * Thin wrappers over Log.d with ABC_SDK as the default tag; String.valueOf turns a null message
 * into "null".
 */
package com.abc.plugin.log;

import android.util.Log;

/**
 * 插件日志，输出到 android.util.Log
 */
public class Logger {

    public static final String TAG = "ABC_SDK";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
