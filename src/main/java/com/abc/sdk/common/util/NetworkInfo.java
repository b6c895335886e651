/*
 * Reads the active network from ConnectivityManager. isNetworkAvailable needs an active network
 * that is connected, and getNetworkTypeName falls back to "unknown" when there is none.
 */
package com.abc.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * 网络状态
 */
public class NetworkInfo {

    private static android.net.NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getNetworkTypeName(Context context) {
        android.net.NetworkInfo info = activeNetwork(context);
        return info == null ? "unknown" : info.getTypeName();
    }
}
