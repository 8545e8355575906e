/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.ralronex.utils;

public class StringUtil {
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.trim().isEmpty())
            return true;
        else
            return false;
    }
}
