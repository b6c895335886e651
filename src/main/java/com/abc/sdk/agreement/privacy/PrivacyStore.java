/*
 * Keeps two consent flags in a private SharedPreferences file; both read false until they are set.
 */
package com.abc.sdk.agreement.privacy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私政策与用户协议的同意状态
 */
public class PrivacyStore {

    public static final String PREFS_NAME = "abc_sdk_privacy";
    public static final String KEY_PRIVACY = "privacyAgreed";
    public static final String KEY_PROTOCOL = "protocolAgreed";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPrivacyAgreed(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY, false);
    }

    public static boolean isProtocolAgreed(Context context) {
        return prefs(context).getBoolean(KEY_PROTOCOL, false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        // commit writes synchronously, so a read straight after a set sees the new value.
        prefs(context).edit().putBoolean(KEY_PRIVACY, agreed).commit();
    }

    public static void setProtocolAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean(KEY_PROTOCOL, agreed).commit();
    }
}
