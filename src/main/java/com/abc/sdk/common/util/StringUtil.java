/*
 * Checks for emptiness while accepting null: null and "" are empty, but " " is not.
 */
package com.abc.sdk.common.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
