/*
 * Hides a string with a repeating-key character shift. The key is hashed with MD5.MD5Encode,
 * repeated until it covers the text, and upper-cased; its characters are then added to the data
 * characters modulo 256, and decrypt subtracts them. Both methods build the same key stream, so a
 * round trip needs the same key.
 */
package com.meldavo.pbcTransfer.util;

import com.meldavo.paytool.util.MD5;

import org.apache.commons.lang.StringUtils;

/**
 * ===============================================================================
 * 密匙生成：key经MD5加密后，按字符串长度循环填充，不足时，按照实际长度补充，保持相同长度；
 * 
 * 大写：
 * 加密：用户输入的密码对应字符ASCII码+密匙字符对应ASCII码值，然后除256取余，生成的字符就是密文。
 * 解密：密文字符ASCII码+256-密匙字符对应ASCII码值，然后除256取余，得到原密码。
 * =================================================================================
 */
public class Encrypt {
    /**
     * @Function: 加密
     * @param data,key
     * @return 密文
     */
    public static String encrypt(String data, String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        // 加密
        String MD5Key = MD5.MD5Encode(key);
        int m = data.length() / MD5Key.length();
        // The count is m full copies plus n for a remainder. With a hash length of 32 and data
        // length 70, m=2 and n=1, so the loop appends two more copies to reach 96 characters,
        // enough to index every data position.
        int n = (data.length() % MD5Key.length()) > 0 ? 1 : 0;
        StringBuilder newMD5Key = new StringBuilder(MD5Key);
        for (int i = 1; i < m + n; i++) {
            newMD5Key.append(MD5Key);
        }
        MD5Key = newMD5Key.toString().toUpperCase();
        StringBuilder newPwd = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            // For data '1' (49) and key char 'A' (65) the sum is 114, so 'r' is emitted; every
            // output char lies in 0..255.
            int t = (int) data.charAt(i) + (int) MD5Key.charAt(i);
            newPwd.append((char) (t % 256));
        }
        return newPwd.toString();
    }

    /**
     * @Function: 解密
     * @param cipher,key
     * @return 密码
     */
    public static String decrypt(String cipher, String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        // Unlike encrypt, an empty cipher yields null rather than the input.
        if (StringUtils.isEmpty(cipher)) {
            return null;
        }
        String data = cipher;
        // 解密
        String MD5Key = MD5.MD5Encode(key);
        int m = data.length() / MD5Key.length();
        int n = (data.length() % MD5Key.length()) > 0 ? 1 : 0;
        StringBuilder newMD5Key = new StringBuilder(MD5Key);
        for (int i = 1; i < m + n; i++) {
            newMD5Key.append(MD5Key);
        }
        MD5Key = newMD5Key.toString().toUpperCase();
        StringBuilder newPwd = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            // Adding 256 keeps t non-negative: 'r' (114) with 'A' (65) gives 305, and 305 % 256 =
            // 49, which is '1' again.
            int t = (int) data.charAt(i) + 256 - (int) MD5Key.charAt(i);
            newPwd.append((char) (t % 256));
        }
        return newPwd.toString();
    }

    /**
     * Round-trip demo: prints the cipher for a sample password, then the text that decrypt
     * recovers from it.
     */
    public static void main(String[] args) {
        String password = "123456";
        String key = "0000000329160020170309130646";
        String cipher = encrypt(password, key);
        System.out.println(cipher);
        String pwd = decrypt(cipher, key);
        System.out.println(pwd);
    }
}
