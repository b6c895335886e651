/*
 * Adds getId, which forwards to the inherited getIdId to find a view id by name.
 */
package com.abc.sdk.utils;

import android.content.Context;

import com.abc.plugin.addiction.tool.ResourceUtil;

/**
 * 按名称查找资源
 */
public class ResUtil extends ResourceUtil {

    public static int getId(Context context, String resName) {
        return getIdId(context, resName);
    }
}
