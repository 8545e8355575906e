/*
 * Computes an MD5 digest of a string and returns it as lowercase hexadecimal text.
 */
package com.meldavo.its.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 报文摘要
 */
public class CodeUtil {

	/**
	 * UTF-8 字节的 MD5，小写十六进制
	 */
	public static String md5(String src) {
		try {
			StringBuilder sb = new StringBuilder();
			// Hashes the UTF-8 bytes, so the digest does not change with the platform's default
			// charset; a null src throws NullPointerException.
			for (byte b : MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8))) {
				// %02x gives two digits per byte, with negative bytes printed unsigned (-1 gives
				// "ff"), so the result is always 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch should not run; it is rethrown
			// unchecked so callers need not declare it.
			throw new IllegalStateException(e);
		}
	}
}
