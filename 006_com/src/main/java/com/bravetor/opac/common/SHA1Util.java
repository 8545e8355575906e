/*
 * Encodes a string as UTF-8 and hands the bytes to SHA1, so equal text always gives the same
 * 40-digit hex digest.
 */
package com.bravetor.opac.common;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * 微信 JS-SDK 签名：对 UTF-8 字节做 SHA-1，结果为小写十六进制串。
 */
public class SHA1Util {

	public static String digest(String str) throws NoSuchAlgorithmException {
		return SHA1.getDigestOfString(str.getBytes(StandardCharsets.UTF_8));
	}
}
