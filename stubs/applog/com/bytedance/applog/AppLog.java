/*
 * Stand-in for the analytics library's AppLog (outside code, not served by any registry): a plain
 * stand-in that logs the init config and the user id it is given; it sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void init(Context context, InitConfig initConfig) {
        Log.i("AppLog", "init " + initConfig);
    }

    public static void setUserUniqueID(String id) {
        Log.i("AppLog", "userUniqueID=" + id);
    }
}
