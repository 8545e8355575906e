// Stand-in for com.alibaba.common.lang.StringUtil from Alibaba's internal common-lang library (no public
// artifact); only the member 014_secretkey calls.
package com.alibaba.common.lang;

public class StringUtil {

    /** True for null, "" or text of whitespace only. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
