/*
 * Hashes bytes with SHA-1 and hex-encodes the 20-byte digest with Character.forDigit, two digits
 * per byte.
 */
package com.bravetor.opac.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要（微信接入签名用），结果为 40 位小写十六进制串。
 */
public class SHA1 {

	public static String getDigestOfString(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder(40);
			for (byte b : digest) {
				// The & 0xF masks drop sign extension: byte -85 (0xAB) gives a high half of 10 and
				// a low half of 11, written as ab.
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
