/*
 * Looks up a string resource by ID from the given Context's resources.
 */
package com.abc.sdk.common.util;

import android.content.Context;

public class ResourceStrings {

    public static String getString(Context context, int id) {
        return context.getResources().getString(id);
    }
}
