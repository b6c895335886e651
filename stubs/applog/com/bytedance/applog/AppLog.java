/*
 * Stand-in for the analytics library's AppLog (outside code, not served by any registry): a plain
 * stand-in that keeps the init config and the user id in memory and logs them; it sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i("AppLog", "init " + initConfig);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.i("AppLog", "userUniqueID=" + id);
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }
}
