/*
 * Stand-in for com.aep.cloud.utils.codec.binary.Base64 of the AEP cloud utils library (no served artifact), a
 * repackaged commons-codec Base64: the decoding its callers use, done by commons-codec.
 */
package com.aep.cloud.utils.codec.binary;

public class Base64 {

    public static byte[] decodeBase64(String base64String) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64String);
    }
}
