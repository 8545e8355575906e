/*
 * Stand-in for com.aep.cloud.utils.StringUtils of the AEP cloud utils library (no served artifact), a repackaged
 * commons-lang StringUtils: the checks its callers use, done by commons-lang3.
 */
package com.aep.cloud.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isBlank(cs);
    }
}
