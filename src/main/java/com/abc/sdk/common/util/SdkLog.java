/*
 * Adds an error-level logcat method that uses the TAG inherited from Logger.
 */
package com.abc.sdk.common.util;

import android.util.Log;

import com.abc.plugin.log.Logger;

/**
 * SDK日志
 */
public class SdkLog extends Logger {

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
