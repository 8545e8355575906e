/*
 * Returns the MD5 digest of a byte array as a lowercase hex string, two characters per digest
 * byte.
 */
package cysanor.cloud.nt.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * MD5 摘要, 以小写十六进制字符串返回
     * @param data 待摘要的数据(已按 charset 编码)
     * @param charset data 的编码
     */
    public static String MD5(byte[] data, Charset charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask after the shift drops sign extension: byte 0xAB gives (b>>4)&0x0f = 10
                // and b&0x0f = 11, so it appends "ab".
                sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
