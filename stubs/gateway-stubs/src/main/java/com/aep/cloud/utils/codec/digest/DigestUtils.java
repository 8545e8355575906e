/*
 * Stand-in for com.aep.cloud.utils.codec.digest.DigestUtils of the AEP cloud utils library (no served artifact), a
 * repackaged commons-codec DigestUtils: the digest its callers use, done by commons-codec.
 */
package com.aep.cloud.utils.codec.digest;

public class DigestUtils {

    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
