/*
 * Computes MD5 digests as lowercase hex text and compares a plain password with a stored digest.
 * The String overload encodes the text as UTF-8 and then calls the byte version.
 */
package com.mobile.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要工具
 */
public class MD5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字节的 MD5，32 位小写十六进制
	 */
	public static String getMD5String(byte[] bytes) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
			char[] out = new char[d.length * 2];
			for (int i = 0; i < d.length; i++) {
				// Each digest byte gives two characters, high nibble first. The & 0xf removes the
				// sign bits that >> copies from negative bytes, so byte 0xA5 gives 'a' then '5'.
				out[i * 2] = HEX[(d[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[d[i] & 0xf];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5String(String s) {
		return getMD5String(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 明文密码的 MD5 是否与保存的 MD5 相同（不分大小写）
	 */
	public static boolean checkPassword(String password, String md5PwdStr) {
		if (password == null || md5PwdStr == null) {
			return false;
		}
		return getMD5String(password).equalsIgnoreCase(md5PwdStr);
	}
}
