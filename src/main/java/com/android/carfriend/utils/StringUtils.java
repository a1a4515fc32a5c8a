/*
 * Two string equality checks that accept null arguments.
 */
package com.android.carfriend.utils;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEquals(String first, String second) {
        // Two nulls are equal. null against "" is not equal.
        if (first == null && second == null) {
            return true;
        } else if (first == null || second == null) {
            return false;
        } else {
            return first.equals(second);
        }
    }
    /**
     * 判断两个字符是否相等
     * 忽略null，空串与null视为相等
     */
    public static boolean isEqualsIgnoreNull(String first, String second) {
        // null and "" both count as empty, so ("", null) gives true and ("a", null) gives false.
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
            return true;
        } else if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        } else {
            return first.equals(second);
        }
    }
}
