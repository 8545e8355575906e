/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex; a null input throws
 * NullPointerException.
 */
package com.meldavo.paytool.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * UTF-8 字节的 MD5，小写十六进制
	 */
	public static String MD5Encode(String origin) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(origin.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// %02x prints a negative byte as its unsigned value and pads to two digits, e.g.
				// -1 gives ff and 10 gives 0a, so the 16 digest bytes always give 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
