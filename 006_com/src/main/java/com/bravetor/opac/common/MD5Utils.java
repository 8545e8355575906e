package com.bravetor.opac.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制串。
 */
public class MD5Utils {

	/**
	 * 按 UTF-8 取字节后做 MD5
	 */
	public static String encode(String str) {
		return md5Hex(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 按给定字符集取字节后做 MD5；字符集为空时用平台默认字符集
	 */
	public static String MD5Encode(String str, String charsetname) {
		Charset charset = (charsetname == null || charsetname.trim().isEmpty()) ? Charset.defaultCharset() : Charset.forName(charsetname);
		return md5Hex(str.getBytes(charset));
	}

	private static String md5Hex(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
